/*
 * Collects bargain counters through plain setters and, on construct(Context), turns them into two
 * display lists of GeneralSituationEntity rows. The six titled rows take their names by position
 * from the bargain_generalsituation string array and their numbers from the customer and
 * new-bargain counters. The two header rows carry only the weekly and total group counts. Setters
 * must run before construct, because construct copies the int values at that moment, and the list
 * getters return null until construct has run once.
 */
package cn.caldetro.emc.market.bean.bargainbean;

import android.content.Context;

import cn.caldetro.emc.market.bean.GeneralSituationEntity;
import cn.caldetro.emc.market.bean.IGeneralSituationEntity;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

public class BargainGeneralSituation implements IGeneralSituationEntity {

    /**
     * The first two counters go only to the header list; the other six go only to the titled rows
     * built in construct.
     */
    private int mWeekBargainGroup = 0;
    private int mTotalBargainGroup = 0;
    private int mTotalCustomer = 0;
    private int mConfessCustomer = 0;
    private int mOrderCustomer = 0;
    private int mSignCustomer = 0;
    private int mTodayNewBargain = 0;
    private int mYesterdayNewBargain = 0;
    private String mCurrentTimeMills = "";
    /**
     * Both lists start as null and are replaced by fresh lists on every construct call, so any
     * reference a caller kept from an earlier call stays on the old rows.
     */
    private ArrayList<GeneralSituationEntity> mBargainEntityList = null;
    private ArrayList<GeneralSituationEntity> mHeaderEntityList = null;

    public void setWeekBargainGroup(int weekbargaingroup) {
        mWeekBargainGroup = weekbargaingroup;
    }

    public int getWeekBargainGroup() {
        return mWeekBargainGroup;
    }

    public void setTotalBargainGroup(int totalbargaingroup) {
        mTotalBargainGroup = totalbargaingroup;
    }

    public int getTotalBargainGroup() {
        return mTotalBargainGroup;
    }

    public void setTotalCustomer(int totalcustomer) {
        mTotalCustomer = totalcustomer;
    }

    public int getTotalCustomer() {
        return mTotalCustomer;
    }

    public void setConfessCustomer(int confesscustomer) {
        mConfessCustomer = confesscustomer;
    }

    public int getConfessCustomer() {
        return mConfessCustomer;
    }

    public void setOrderCustomer(int ordercustomer) {
        mOrderCustomer = ordercustomer;
    }

    public int getOrderCustomer() {
        return mOrderCustomer;
    }

    public void setSignCustomer(int signcustomer) {
        mSignCustomer = signcustomer;
    }

    public int getSignCustomer() {
        return mSignCustomer;
    }

    public void setTodayNewBargain(int todaybargain) {
        mTodayNewBargain = todaybargain;
    }

    public int getTodayNewBargain() {
        return mTodayNewBargain;
    }

    public void setYesterdayNewBargain(int yesterdaybargain) {
        mYesterdayNewBargain = yesterdaybargain;
    }

    public int getYesterdayNewBargain() {
        return mYesterdayNewBargain;
    }

    @Override
    public void construct(Context context) {
        mBargainEntityList = new ArrayList<GeneralSituationEntity>();
        // Titles are read by fixed index 0 to 5, so the resource array needs at least six items or
        // this throws ArrayIndexOutOfBoundsException; reordering the array renames rows without
        // moving their numbers.
        String[] bargainStringArray = context.getResources().getStringArray(R.array.bargain_generalsituation);
        // Rows are added in display order: for example, with mTotalCustomer 12 and mSignCustomer
        // 3, index 0 holds title 0 with 12 and index 3 holds title 3 with 3.
        GeneralSituationEntity totalBargainEntity = new GeneralSituationEntity();
        totalBargainEntity.setTitleName(bargainStringArray[0]);
        totalBargainEntity.setTitleNum(mTotalCustomer);
        mBargainEntityList.add(totalBargainEntity);
        GeneralSituationEntity confessBargainEntity = new GeneralSituationEntity();
        confessBargainEntity.setTitleName(bargainStringArray[1]);
        confessBargainEntity.setTitleNum(mConfessCustomer);
        mBargainEntityList.add(confessBargainEntity);
        GeneralSituationEntity orderEntity = new GeneralSituationEntity();
        orderEntity.setTitleName(bargainStringArray[2]);
        orderEntity.setTitleNum(mOrderCustomer);
        mBargainEntityList.add(orderEntity);
        GeneralSituationEntity signEntity = new GeneralSituationEntity();
        signEntity.setTitleName(bargainStringArray[3]);
        signEntity.setTitleNum(mSignCustomer);
        mBargainEntityList.add(signEntity);
        GeneralSituationEntity todayBargainEntity = new GeneralSituationEntity();
        todayBargainEntity.setTitleName(bargainStringArray[4]);
        todayBargainEntity.setTitleNum(mTodayNewBargain);
        mBargainEntityList.add(todayBargainEntity);
        GeneralSituationEntity yesterdayBargainEntity = new GeneralSituationEntity();
        yesterdayBargainEntity.setTitleName(bargainStringArray[5]);
        yesterdayBargainEntity.setTitleNum(mYesterdayNewBargain);
        mBargainEntityList.add(yesterdayBargainEntity);

        // Header rows get a number but no title name, unlike the six rows above; index 0 is the
        // weekly group count and index 1 the total group count.
        mHeaderEntityList = new ArrayList<GeneralSituationEntity>();
        GeneralSituationEntity weekBargainEntity = new GeneralSituationEntity();
        weekBargainEntity.setTitleNum(mWeekBargainGroup);
        mHeaderEntityList.add(weekBargainEntity);
        GeneralSituationEntity headerTotalBargainEntity = new GeneralSituationEntity();
        headerTotalBargainEntity.setTitleNum(mTotalBargainGroup);
        mHeaderEntityList.add(headerTotalBargainEntity);
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes what
     * later calls see.
     */
    @Override
    public ArrayList<GeneralSituationEntity> getGeneralSituationEntityList() {
        return mBargainEntityList;
    }

    @Override
    public ArrayList<GeneralSituationEntity> getSituationHeaderEntityList() {
        return mHeaderEntityList;
    }

    /**
     * The value is kept as given and never read by construct, so it does not affect either list.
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
