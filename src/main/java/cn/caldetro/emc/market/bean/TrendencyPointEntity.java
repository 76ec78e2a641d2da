/*
 * One point of a chart: a text label for the horizontal axis, a numeric value, a colour, a percent
 * and an angle, a type, a month and a day, and an old-year flag. All values start at null, 0 or
 * false until set.
 */
package cn.caldetro.emc.market.bean;

import android.graphics.Color;

public class TrendencyPointEntity {
	private String mHorizontalAxisValue = null;
	private double mVerticalAxisValue = 0;
	private int mShowColor = 0;
	private double mPercent = 0;
	private double mTotalAngle = 0;
	private int mType = 0;

	public void setType(int type) {
		this.mType = type;
	}

	public int getType() {
		return this.mType;
	}

	public void setHorizontalAxisValue(String value) {
		this.mHorizontalAxisValue = value;
	}

	public String getHorizontalAxisValue() {
		return this.mHorizontalAxisValue;
	}

	public void setVerticalAxisValue(double value) {
		this.mVerticalAxisValue = value;
	}

	public double getVerticalAxisValue() {
		return this.mVerticalAxisValue;
	}

	/**
	 * Color.parseColor turns a string such as "#FF0000" into the packed ARGB int 0xFFFF0000, and
	 * throws IllegalArgumentException for a colour string it does not recognise.
	 */
	public void setColor(String colorstr) {
		this.mShowColor = Color.parseColor(colorstr);
	}

	public int getColor() {
		return this.mShowColor;
	}

	public void setTotalPercent(double totalpercent) {
		this.mPercent = totalpercent;
	}

	public double getTotalPercent() {
		return this.mPercent;
	}

	public void setTotalAngle(double angle) {
		this.mTotalAngle = angle;
	}

	public double getTotalAngle() {
		return this.mTotalAngle;
	}

	private int mMonth = 0;

	public void setMonth(int month) {
		mMonth = month;
	}

	public int getMonth() {
		return this.mMonth;
	}

	private int mDay = 0;

	public void setDay(int day) {
		this.mDay = day;
	}

	public int getDay() {
		return this.mDay;
	}

	private boolean mIsOldYearData = false;

	public void setIsOldYearData(boolean isold) {
		this.mIsOldYearData = isold;
	}

	public boolean getIsOldYearData() {
		return mIsOldYearData;
	}
}
