/*
 * Holds customer counters set one by one and, on construct(Context), turns them into six titled
 * GeneralSituationEntity rows named by position from the customer_generalsituation string array.
 * The header list reuses two of those row objects in a different order than the main list, so both
 * lists share state for them. Setters must come before construct, which copies the int values at
 * that moment; until construct has run, both list getters return null.
 */
package cn.caldetro.emc.market.bean.customerbean;

import android.content.Context;

import cn.caldetro.emc.market.bean.GeneralSituationEntity;
import cn.caldetro.emc.market.bean.IGeneralSituationEntity;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

public class CustomerGeneralSituation implements IGeneralSituationEntity {

    private int mCurDayAddCustomer = 0;
    private int mTotalCustomer = 0;
    private int mConfessToRaiseCustomer = 0;
    private int mOrderCustomer = 0;
    private int mSigningCustomer = 0;
    private int mCurActiveCustomer = 0;
    private String mCurrentTimeMills = "";
    /**
     * Null before the first construct; each call builds new lists, so references from an earlier
     * call keep the old rows.
     */
    private ArrayList<GeneralSituationEntity> mCustomerEntityList = null;
    private ArrayList<GeneralSituationEntity> mHeaderEntityList = null;

    public void setCurDayAddCustomer(int customer) {
        mCurDayAddCustomer = customer;
    }

    public int getCurDayAddCustomer() {
        return mCurDayAddCustomer;
    }

    public void setTotalCustomer(int customer) {
        mTotalCustomer = customer;
    }

    public int getTotalCustomer() {
        return mTotalCustomer;
    }

    public void setConfessToRaiseCustomer(int customer) {
        mConfessToRaiseCustomer = customer;
    }

    public int getConfessToRaiseCustomer() {
        return mConfessToRaiseCustomer;
    }

    public void setOrderCustomer(int customer) {
        mOrderCustomer = customer;
    }

    public int getOrderCustomer() {
        return mOrderCustomer;
    }

    public void setSigningCustomer(int customer) {
        mSigningCustomer = customer;
    }

    public int getSiginingCustomer() {
        return mSigningCustomer;
    }

    public void setCurActiveCustomer(int customer) {
        mCurActiveCustomer = customer;
    }

    public int getCurActiveCustomer() {
        return mCurActiveCustomer;
    }

    @Override
    public void construct(Context context) {
        mCustomerEntityList = new ArrayList<GeneralSituationEntity>();
        // Needs at least six items, read by index 0 to 5; fewer makes construct throw
        // ArrayIndexOutOfBoundsException.
        String[] titleNameArray = context.getResources().getStringArray(R.array.customer_generalsituation);
        GeneralSituationEntity totalCustomer = new GeneralSituationEntity();
        totalCustomer.setTitleName(titleNameArray[0]);
        totalCustomer.setTitleNum(mTotalCustomer);
        mCustomerEntityList.add(totalCustomer);
        GeneralSituationEntity confessToRaiseCustomer = new GeneralSituationEntity();
        confessToRaiseCustomer.setTitleName(titleNameArray[1]);
        confessToRaiseCustomer.setTitleNum(mConfessToRaiseCustomer);
        mCustomerEntityList.add(confessToRaiseCustomer);
        GeneralSituationEntity orderCustomer = new GeneralSituationEntity();
        orderCustomer.setTitleName(titleNameArray[2]);
        orderCustomer.setTitleNum(mOrderCustomer);
        mCustomerEntityList.add(orderCustomer);
        GeneralSituationEntity signingCustomer = new GeneralSituationEntity();
        signingCustomer.setTitleName(titleNameArray[3]);
        signingCustomer.setTitleNum(mSigningCustomer);
        mCustomerEntityList.add(signingCustomer);
        // The day's new customers sit at index 4 here, after total, confess, order and signing,
        // while the header list below puts this row first.
        GeneralSituationEntity dayNewAddCustomer = new GeneralSituationEntity();
        dayNewAddCustomer.setTitleName(titleNameArray[4]);
        dayNewAddCustomer.setTitleNum(mCurDayAddCustomer);
        mCustomerEntityList.add(dayNewAddCustomer);
        GeneralSituationEntity activeCustomer = new GeneralSituationEntity();
        activeCustomer.setTitleName(titleNameArray[5]);
        activeCustomer.setTitleNum(mCurActiveCustomer);
        mCustomerEntityList.add(activeCustomer);

        // Header index 0 is the day's new-customer row and index 1 the total row, the reverse of
        // their order in the main list; for example with 5 added and 120 total, the header reads 5
        // then 120.
        mHeaderEntityList = new ArrayList<GeneralSituationEntity>();
        mHeaderEntityList.add(dayNewAddCustomer);
        mHeaderEntityList.add(totalCustomer);
    }

    /**
     * Returns the stored list, not a copy.
     */
    @Override
    public ArrayList<GeneralSituationEntity> getGeneralSituationEntityList() {
        return mCustomerEntityList;
    }

    @Override
    public ArrayList<GeneralSituationEntity> getSituationHeaderEntityList() {
        return mHeaderEntityList;
    }

    /**
     * Kept as given; construct does not read it.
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
