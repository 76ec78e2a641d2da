/*
 * Collects a case's customer summary counts and rank positions in public integer fields and turns
 * them into titled display rows. Callers assign the fields directly, then call
 * parseConculudeDetail, which appends one CaseConculudeItem per figure to mCaseConculudeItemList.
 * Every count starts at 0 and the list starts empty.
 */
package cn.caldetro.emc.market.bean;

import java.util.ArrayList;

public class CaseCustomerConculude
{
	public int mTodayVisitNum;
	public int mTodayTrackNum;
	public int mThisWeekTouchNum;
	public int mThisMonthTouchNum;
	public int mIndentificationChipNum;
	public int mOrderNum;
	public int mSignNum;
	public int mRankNumInWeek;
	public int mRankNumInMonth;
	/**
	 * Public and created in the constructor, so it is non-null unless reassigned, and callers can
	 * clear it before parsing again.
	 */
	public ArrayList<CaseConculudeItem> mCaseConculudeItemList;
	
	public CaseCustomerConculude()
	{
		mTodayVisitNum = 0;
		mTodayTrackNum = 0;
		mThisWeekTouchNum = 0;
		mThisMonthTouchNum = 0;
		mIndentificationChipNum = 0;
		mOrderNum = 0;
		mSignNum = 0;
		mRankNumInWeek = 0;
		mRankNumInMonth = 0;
		mCaseConculudeItemList = new ArrayList<CaseConculudeItem>();
	}
	
	/**
	 * A non-static inner class, so each item holds a reference to its enclosing instance;
	 * parseConculudeDetail creates them through the implicit this.
	 */
	public class CaseConculudeItem
	{
		public String mConculudeTitle;
		public String mConculudeContent;
		
		public CaseConculudeItem()
		{
			mConculudeTitle = "";
			mConculudeContent = "";
		}
	}
	
	/**
	 * Appends nine rows in a fixed order and never clears the list, so a second call yields
	 * eighteen. Set the counts first, because values are copied into strings at call time.
	 */
	public void parseConculudeDetail()
	{
		CaseConculudeItem todayVisit = new CaseConculudeItem();
		todayVisit.mConculudeTitle = "今日到访";
		// Count rows are the number followed by a unit suffix; for example, mTodayVisitNum = 5
		// gives "5组".
		todayVisit.mConculudeContent = mTodayVisitNum + "组";
		mCaseConculudeItemList.add(todayVisit);
		
		CaseConculudeItem todayTrack = new CaseConculudeItem();
		todayTrack.mConculudeTitle = "今日跟进";
		todayTrack.mConculudeContent = mTodayTrackNum + "组";
		mCaseConculudeItemList.add(todayTrack);
		
		CaseConculudeItem week_touch_num = new CaseConculudeItem();
		week_touch_num.mConculudeTitle = "本周接触客户数量";
		week_touch_num.mConculudeContent = mThisWeekTouchNum + "组";
		mCaseConculudeItemList.add(week_touch_num);
		
		CaseConculudeItem month_touch_num = new CaseConculudeItem();
		month_touch_num.mConculudeTitle = "本月接触客户数量";
		month_touch_num.mConculudeContent = mThisMonthTouchNum + "组";
		mCaseConculudeItemList.add(month_touch_num);
		
		CaseConculudeItem identification = new CaseConculudeItem();
		identification.mConculudeTitle = "认筹客户";
		identification.mConculudeContent = mIndentificationChipNum + "组";
		mCaseConculudeItemList.add(identification);
		
		CaseConculudeItem order_num = new CaseConculudeItem();
		order_num.mConculudeTitle = "定购客户";
		order_num.mConculudeContent = mOrderNum + "组";
		mCaseConculudeItemList.add(order_num);
		
		CaseConculudeItem sign_num = new CaseConculudeItem();
		sign_num.mConculudeTitle = "签约客户";
		sign_num.mConculudeContent = mSignNum + "组";
		mCaseConculudeItemList.add(sign_num);
		
		CaseConculudeItem rank_week_num = new CaseConculudeItem();
		rank_week_num.mConculudeTitle = "7天内签单排名";
		// Rank rows wrap the number in a prefix and a suffix; for example, 2 gives "第2名", and the
		// default 0 gives "第0名".
		rank_week_num.mConculudeContent = "第" + mRankNumInWeek + "名";
		mCaseConculudeItemList.add(rank_week_num);
		
		CaseConculudeItem rank_month_num = new CaseConculudeItem();
		rank_month_num.mConculudeTitle = "30天内签单排名";
		rank_month_num.mConculudeContent = "第" + mRankNumInMonth + "名";
		mCaseConculudeItemList.add(rank_month_num);	
	}
	
}
