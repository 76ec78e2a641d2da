/*
 * Gathers phone-call and visit counters through setters and, on construct(Context), turns them
 * into six titled GeneralSituationEntity rows named by position from the case_generalsituation
 * string array. The header list holds no separate entities: it reuses the today-call-in row and
 * the today-visit row, so a change made to either entity through one list is visible through the
 * other. Setters must run before construct, which copies the int values at that moment, and both
 * list getters return null until construct has run.
 */
package cn.caldetro.emc.market.bean.casebean;

import android.content.Context;

import cn.caldetro.emc.market.bean.GeneralSituationEntity;
import cn.caldetro.emc.market.bean.IGeneralSituationEntity;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

public class CaseGeneralSituation implements IGeneralSituationEntity {

    private int mTotalPhoneCallNum = 0;
    private int mTotalPhoneCallOutNum = 0;
    private int mTodayPhoneCallInNum = 0;
    private int mTodayPhoneCallOutNum = 0;
    private int mTotalVisitNum = 0;
    private int mTodayVisitNum = 0;
    private String mCurrentTimeMills = "";
    /**
     * Null until construct runs; each construct call replaces both lists with new ones, leaving
     * old references on the old rows.
     */
    private ArrayList<GeneralSituationEntity> mCaseEntityList = null;
    private ArrayList<GeneralSituationEntity> mHeaderEntityList = null;

    public void setTotalPhoneCallNum(int totalphonecall) {
        mTotalPhoneCallNum = totalphonecall;
    }

    public int getTotalPhoneCallNum() {
        return mTotalPhoneCallNum;
    }

    public void setTotalPhoneCallOutNum(int totalphonecallout) {
        mTotalPhoneCallOutNum = totalphonecallout;
    }

    public int getTotalPhoneCallOut() {
        return mTotalPhoneCallOutNum;
    }

    public void setTodayPhoneCallInNum(int todayphonecallin) {
        mTodayPhoneCallInNum = todayphonecallin;
    }

    public int getTodayPhoneCallInNum() {
        return mTodayPhoneCallInNum;
    }

    public void setTodayPhoneCallOutNum(int todayphonecallout) {
        mTodayPhoneCallOutNum = todayphonecallout;
    }

    public int getTodayPhoneCallOutNum() {
        return mTodayPhoneCallOutNum;
    }

    public void setTotalVisitNum(int totalvisitnum) {
        mTotalVisitNum = totalvisitnum;
    }

    public int getTotalVisitNum() {
        return mTotalVisitNum;
    }

    public void setTodayVisitNum(int todayvisitnum) {
        mTodayVisitNum = todayvisitnum;
    }

    public int getTodayVisitNum() {
        return mTodayVisitNum;
    }

    @Override
    public void construct(Context context) {
        mCaseEntityList = new ArrayList<GeneralSituationEntity>();
        // The resource array is indexed 0 to 5, so it needs at least six items or construct throws
        // ArrayIndexOutOfBoundsException.
        String[] caseGenerationTitleArray = context.getResources().getStringArray(R.array.case_generalsituation);
        // Row order fixes the display order: with mTotalPhoneCallNum 40 and mTodayVisitNum 2,
        // index 0 shows title 0 with 40 and index 5 shows title 5 with 2.
        GeneralSituationEntity totalPhoneEntity = new GeneralSituationEntity();
        totalPhoneEntity.setTitleName(caseGenerationTitleArray[0]);
        totalPhoneEntity.setTitleNum(mTotalPhoneCallNum);
        mCaseEntityList.add(totalPhoneEntity);
        GeneralSituationEntity totalPhoneOutEntity = new GeneralSituationEntity();
        totalPhoneOutEntity.setTitleName(caseGenerationTitleArray[1]);
        totalPhoneOutEntity.setTitleNum(mTotalPhoneCallOutNum);
        mCaseEntityList.add(totalPhoneOutEntity);
        GeneralSituationEntity todayPhoneCallInEntity = new GeneralSituationEntity();
        todayPhoneCallInEntity.setTitleName(caseGenerationTitleArray[2]);
        todayPhoneCallInEntity.setTitleNum(mTodayPhoneCallInNum);
        mCaseEntityList.add(todayPhoneCallInEntity);
        GeneralSituationEntity todayPhoneCallOutEntity = new GeneralSituationEntity();
        todayPhoneCallOutEntity.setTitleName(caseGenerationTitleArray[3]);
        todayPhoneCallOutEntity.setTitleNum(mTodayPhoneCallOutNum);
        mCaseEntityList.add(todayPhoneCallOutEntity);
        GeneralSituationEntity totalVisitEntity = new GeneralSituationEntity();
        totalVisitEntity.setTitleName(caseGenerationTitleArray[4]);
        totalVisitEntity.setTitleNum(mTotalVisitNum);
        mCaseEntityList.add(totalVisitEntity);
        GeneralSituationEntity todayVisitEntity = new GeneralSituationEntity();
        todayVisitEntity.setTitleName(caseGenerationTitleArray[5]);
        todayVisitEntity.setTitleNum(mTodayVisitNum);
        mCaseEntityList.add(todayVisitEntity);

        // Header entries are the same objects as rows 2 and 5 above, not copies, and appear in
        // that order: today's call-ins first, then today's visits.
        mHeaderEntityList = new ArrayList<GeneralSituationEntity>();
        mHeaderEntityList.add(todayPhoneCallInEntity);
        mHeaderEntityList.add(todayVisitEntity);
    }

    /**
     * The stored list is returned directly, so edits by the caller change this object's state.
     */
    @Override
    public ArrayList<GeneralSituationEntity> getGeneralSituationEntityList() {
        return mCaseEntityList;
    }

    @Override
    public ArrayList<GeneralSituationEntity> getSituationHeaderEntityList() {
        return mHeaderEntityList;
    }

    /**
     * Stored unchanged and not used in construct.
     */
    @Override
    public void setCurrentTimeMills(String timemills) {
        mCurrentTimeMills = timemills;
    }

    @Override
    public String getCurrentTimeMills() {
        return mCurrentTimeMills;
    }

}
