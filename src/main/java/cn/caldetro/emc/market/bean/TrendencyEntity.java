/*
 * Describes one chart series: a parent category, a finer child category, a date range and a graph
 * shape, each chosen from the nested enums. It also holds an ordered list of points that are added
 * one at a time. All four type fields start as null until their setters run, and the point list
 * starts empty.
 */
package cn.caldetro.emc.market.bean;

import java.util.ArrayList;

public class TrendencyEntity {
	@SuppressWarnings("unused")
	public enum ParentTrendType {
		CASE, CUSTOMER_TREND, CUSTOMER_SOURCE, BARGAIN
	}

	public enum ChildTrendType {
		BARGAIN_ALL, BARGAIN_CONFESS_TORAISE, BARGAIN_ORDER, BARGAIN_SIGN, BARGAIN_FUND, BARGAIN_YESTERDAY, BARGAIN_TODAY, CUSTOMER_TREND, CUSTOMER_SOURCE_CUSTOMER, CUSTOMER_SOURCE_DATA, CASE_CLOUDPHONE, CASE_400_PHONE, CASE_VISIT
	}

	@SuppressWarnings("unused")
	public enum DateType {
		WEEK, MONTH, TOTAL
	}

	@SuppressWarnings("unused")
	public enum GraphType {
		LINE,
		CIRCLE,
		RECTANGULAR
	}

	@SuppressWarnings("unused")
	public enum CallType { // 区别电话类型
		CALLALL, CALLIN, CALLOUT, CALLIN_TOUDAY, CALLOUT_TOUDAY
	}

	private ParentTrendType mParentType = null;
	private ChildTrendType mChildTrendType = null;
	private DateType mDateType = null;
	private GraphType mGraphType = null;
	/**
	 * getTrendencyPointList returns this list itself, so changes made by callers affect the
	 * entity. Points keep the order in which addTrendencyPoint added them.
	 */
	private ArrayList<TrendencyPointEntity> mTrendencyPointList = new ArrayList<TrendencyPointEntity>();

	public void setParentTrendType(ParentTrendType partenttype) {
		mParentType = partenttype;
	}

	public ParentTrendType getParentTrendType() {
		return mParentType;
	}

	public void setChildTrendType(ChildTrendType childtrendtype) {
		mChildTrendType = childtrendtype;
	}

	public ChildTrendType getChildTrendType() {
		return mChildTrendType;
	}

	public void setDateType(DateType datetype) {
		mDateType = datetype;
	}

	public DateType getDateType() {
		return mDateType;
	}

	public void setGraphType(GraphType graphtype) {
		mGraphType = graphtype;
	}

	public GraphType getGraphType() {
		return mGraphType;
	}

	public void addTrendencyPoint(TrendencyPointEntity pointentity) {
		this.mTrendencyPointList.add(pointentity);
	}

	public ArrayList<TrendencyPointEntity> getTrendencyPointList() {
		return this.mTrendencyPointList;
	}

}
