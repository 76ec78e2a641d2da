/*
 * Holds one title and its count, starting as an empty name and 0 so the getters return those until
 * set.
 */
package cn.caldetro.emc.market.bean;

public class GeneralSituationEntity {
	private String mTitleName = "";
	private int mTitleNum = 0;
	public void setTitleName(String titlename) {
		mTitleName = titlename;
	}	
	public String getTitleName() {
		return mTitleName;
	}	
	public void setTitleNum(int titlenum) {
		mTitleNum = titlenum;
	}	
	public int getTitleNum() {
		return mTitleNum;
	}	
}
