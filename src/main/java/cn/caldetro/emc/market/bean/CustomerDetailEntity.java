/*
 * Detail record for one customer entry. It is built from a type and a source passed to the base
 * class, plus a group id. It also holds call fields (direction, date, inbound duration), a URL, a
 * selection flag, a progress value and a number, which are set through plain setters after
 * construction.
 */
package cn.caldetro.emc.market.bean;

public class CustomerDetailEntity extends CommonDetailEntity {
	private String mCallDirection;
    private String mCallDate;
    private String mCallInDuration;
    private String mUrl;
    /**
     * Starts unselected, and only setIsCurrentItemSelect changes it.
     */
    private boolean mIsCurrentItemSelect=false;
	private int mProgress = 0;
	/**
	 * This field is public, so callers can write it directly as well as through setGroupId.
	 */
	public int mGroupId;

    public CustomerDetailEntity(String type, String source,int mGroupId) {
        super(type, source);
		this.mGroupId=mGroupId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String pUrl) {
        mUrl = pUrl;
    }

    public String getCallDirection() {
        return mCallDirection;
    }

    public void setCallDirection(String pCallDirection) {
        mCallDirection = pCallDirection;
    }

    public String getCallDate() {
        return mCallDate;
    }

    public void setCallDate(String pCallDate) {
        mCallDate = pCallDate;
    }

    public String getCallInDuration() {
        return mCallInDuration;
    }

    public void setCallInDuration(String pCallInDuration) {
        mCallInDuration = pCallInDuration;
    }

	public int getGroupId() {
		return mGroupId;
	}

	public void setGroupId(int mGroupId) {
		this.mGroupId = mGroupId;
	}

	public boolean isCurrentItemSelect() {
		return mIsCurrentItemSelect;
	}

	public void setIsCurrentItemSelect(boolean mIsCurrentItemSelect) {
		this.mIsCurrentItemSelect = mIsCurrentItemSelect;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		this.mProgress = progress;
	}

	/**
	 * Always returns null, since this class keeps no client id of its own.
	 */
	public String getClientId() {
		return null;
	}
	private int mNumber;

	public int getNumber() {
		return mNumber;
	}

	public void setNumber(int mNumber) {
		this.mNumber = mNumber;
	}
}
