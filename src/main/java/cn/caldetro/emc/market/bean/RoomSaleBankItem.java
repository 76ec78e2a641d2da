/*
 * Holds one consultant entry: id, name, avatar URL, a sign figure as text, a number and a type
 * string, each changed only through its setter.
 */
package cn.caldetro.emc.market.bean;

public class RoomSaleBankItem {
	/**
	 * -1 until setConsultantNum is called.
	 */
	private int mConsultantNum = -1;	
	private String mConsultantId = "";
	private String mSignNum = "";
	private String mConsultantName = "";
	private String mAvatarUrl = "";
	/**
	 * The type starts as the string "0", not as an empty string like the other text fields.
	 */
	private String mCurType = "0";
	public void setCurType(String type) {
		mCurType = type;
	}
	public String getCurType() {
		return mCurType;
	}
	public void setAvatarUrl(String avatarUrl) {
		mAvatarUrl = avatarUrl;
	}
	public String getAvatarUrl() {
		return mAvatarUrl;
	}	
	public void setConsultantNum(int consultantnum) {
		mConsultantNum = consultantnum;
	}
	public int getConsultantNum() {
		return mConsultantNum;
	}	
	public void setConsultantId(String consultantid) {
		mConsultantId = consultantid;
	}
	public String getConsultantId() {
		return mConsultantId;
	}	
	public void setSignNum(String signnum) {
		mSignNum = signnum;
	}
	public String getSignNum() {
		return mSignNum;
	}	
	public void setConsultantName(String consultantname) {
		mConsultantName = consultantname;
	}
	public String getConsultantName() {
		return mConsultantName;
	}
}
