/*
 * Serializable description of one room: building, floor and room numbers, block name, a current
 * state code with its description and background colour, free-text content, and unit and total
 * prices. Every value is held as a String and starts empty rather than null, so the getters return
 * "" for anything not yet set. Prices and colour are not parsed here.
 */
package cn.caldetro.emc.market.bean;

import java.io.Serializable;

public class RoomDetailInfo  implements Serializable{
    private static final long serialVersionUID = 1L;
    private String mBuildNo = "";
    private String mFloorNo = "";
    private String mRoomNo = "";
    /**
     * The state code, its description and the background colour are separate fields. Setting one
     * does not update the others, so callers must keep the three consistent.
     */
    private String mCurState = "";
    private String mBackColor = "";
    private String mCurStateDesc = "";
    private String mRoomContent = "";
    private String mRoomNumber = "";
    private String mBlockName = "";
    /**
     * Prices are stored as given, with no formatting or arithmetic, so the total is not derived
     * from the unit price.
     */
    private String mRoomUnitPrice = "";
    private String mRoomTotalPrice = "";
	public void setRoomUnitPrice(String unitprice) {
		mRoomUnitPrice = unitprice;
	}
	public String getRoomUnitPrice() {
		return mRoomUnitPrice;
	}
	public void setRoomTotalPrice(String totalprice) {
		mRoomTotalPrice = totalprice;
	}
	public String getRoomTotalPrice() {
		return mRoomTotalPrice;
	}
	public void setBlockName(String blockName) {
		mBlockName = blockName;
	}
	public String getBlockName() {
		return mBlockName;
	}
    public void setRoomContent(String pRoomContent) {
        mRoomContent = pRoomContent;
    }
    public String getRoomContent() {
        return mRoomContent;
    }    
    public void setBuildNo(String pBuildNo) {
        mBuildNo = pBuildNo;
    }
    public String getBuildNo() {
        return mBuildNo;
    }
    public void setFloorNo(String pFloorNo) {
        mFloorNo = pFloorNo;
    }
    public String getFloorNo() {
        return mFloorNo;
    }
    public void setRoomNo(String pRoomNo) {
        mRoomNo = pRoomNo;
    }
    public String getRoomNo() {
        return mRoomNo;
    }
    public void setRoomNumber(String pRoomNum) {
        mRoomNumber = pRoomNum;
    }
    public String getRoomNumber() {
        return mRoomNumber;
    }
    public void setCurState(String pCurState) {
        mCurState = pCurState;
    }
    public String getCurState() {
        return mCurState;
    }
    public void setBackColor(String pBackColor) {
        mBackColor = pBackColor;
    }
    public String getBackColor() {
        return mBackColor;
    }
    public void setCurStateDesc(String pStateDesc) {
        mCurStateDesc = pStateDesc;
    }
    public String getCurStateDesc() {
        return mCurStateDesc;
    }   		    		
}
