/*
 * Serializable record of one communication entry. It holds text for contact name, time, type,
 * phone, call duration and remark, plus numeric ids for the client, the local record, the
 * consultant and the group. The three constructors each fill more text fields than the last,
 * adding call duration and then a string communication id; everything else is set through setters.
 * Fields declared with defaults return "", 0 or false before any setter runs. Fields that the
 * chosen constructor skips stay null or 0.
 */
package cn.caldetro.emc.market.bean;

import java.io.Serializable;

/**
 * 沟通记录
 */
public class Communication implements Serializable
{

    private static final long serialVersionUID = 1L;
    private String mName;
    private String mTime;
    private String mType;
    private String mPhoneNum;
    private String callDuration;
    private String mRemark;
    /**
     * A String id, kept separately from the int mLocalCommunicationId; no method here links the
     * two.
     */
    private String mCommunicationId;
    private int mClientId;
    private int mLocalCommunicationId;
    private String mDate;
    /**
     * Defaults to 0 and is only changed through setProgress.
     */
    private int mProgress = 0;
    
    private int consultantId = 0;
    private int mGroupId = 0;
    private String mUrl = "";
    private String mTimeStamp = "";
    private String mConsultantName = "";
    private String mClientName = "";
    /**
     * Selection state carried in the record itself; false until setIsCurrentItemSelect(true).
     */
    private boolean mIsCurrentItemSelect = false;
    
    /**
     * Leaves every field without a declared default at null or 0, for callers that fill the record
     * through setters.
     */
    public Communication()
    {
    }

    /**
     * Fills five text fields; callDuration and mCommunicationId remain null.
     */
    public Communication(String type, String name, String phone, String time,
            String remark)
    {
        super();
        this.mType = type;
        this.mName = name;
        this.mPhoneNum = phone;
        this.mTime = time;
        this.mRemark = remark;
    }

    /**
     * Same as the five-argument form, but also stores callDuration; mCommunicationId remains null.
     */
    public Communication(String type, String name, String phone, String time,
            String callDuration, String remark)
    {
        super();
        this.mType = type;
        this.mName = name;
        this.mPhoneNum = phone;
        this.mTime = time;
        this.callDuration = callDuration;
        this.mRemark = remark;
    }

    /**
     * The communication id is the first parameter, ahead of the fields shared with the other
     * constructors.
     */
    public Communication(String communicationId, String type, String name,
            String phone, String time, String callDuration, String remark)
    {
        super();
        this.mCommunicationId = communicationId;
        this.mType = type;
        this.mName = name;
        this.mPhoneNum = phone;
        this.mTime = time;
        this.callDuration = callDuration;
        this.mRemark = remark;
    }

    public String getDate()
    {
        return mDate;
    }

    public void setDate(String date)
    {
        this.mDate = date;
    }

    public int getClientId()
    {
        return mClientId;
    }

    public void setClientId(int clientId)
    {
        this.mClientId = clientId;
    }
    
    public int getLocalCommunicationId()
    {
        return mLocalCommunicationId;
    }

    public void setLocalCommunicationId(int localCommunicationId)
    {
        this.mLocalCommunicationId = localCommunicationId;
    }

    public String getCommunicationId()
    {
        return mCommunicationId;
    }

    public void setCommunicationId(String communicationId)
    {
        this.mCommunicationId = communicationId;
    }

    public String getTime()
    {
        return mTime;
    }

    public void setTime(String time)
    {
        this.mTime = time;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    public String getType()
    {
        return mType;
    }

    public void setType(String type)
    {
        this.mType = type;
    }

    public String getPhoneNum()
    {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum)
    {
        this.mPhoneNum = phoneNum;
    }

    public String getCallDuration()
    {
        return callDuration;
    }

    public void setCallDuration(String callDuration)
    {
        this.callDuration = callDuration;
    }

    public String getRemark()
    {
        return mRemark;
    }

    public void setRemark(String remark)
    {
        this.mRemark = remark;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public void setUrl(String mUrl)
    {
        this.mUrl = mUrl;
    }

    public String getTimeStamp()
    {
        return mTimeStamp;
    }

    public void setTimeStamp(String mTimeStamp)
    {
        this.mTimeStamp = mTimeStamp;
    }

    public int getProgress()
    {
        return mProgress;
    }

    public void setProgress(int progress)
    {
        this.mProgress = progress;
    }

    /**
     * Returns the selection flag under this getter name; the matching setter is
     * setIsCurrentItemSelect.
     */
    public boolean isIsCurrentItemSelect()
    {
        return mIsCurrentItemSelect;
    }

    public void setIsCurrentItemSelect(boolean mIsCurrentItemSelect)
    {
        this.mIsCurrentItemSelect = mIsCurrentItemSelect;
    }

    public String getConsultantName()
    {
        return mConsultantName;
    }

    public void setConsultantName(String mConsultantName)
    {
        this.mConsultantName = mConsultantName;
    }

    /**
     * Returns 0 until setConsultantId is called, as the field is initialised to 0.
     */
    public int getConsultantId()
    {
        return consultantId;
    }

    public void setConsultantId(int consultantId)
    {
        this.consultantId = consultantId;
    }

    public String getClientName()
    {
        return mClientName;
    }

    public void setClientName(String mClientName)
    {
        this.mClientName = mClientName;
    }

    public int getGroupId()
    {
        return mGroupId;
    }

    public void setGroupId(int mGroupId)
    {
        this.mGroupId = mGroupId;
    }
    
}
