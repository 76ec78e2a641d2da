/*
 * Serializable value object for a consultant's profile, with every field reached through a plain
 * getter and setter pair. The constructor sets each string to "" and the validity flag to true, so
 * a fresh instance returns no nulls and reads as valid until a setter says otherwise.
 */
package cn.caldetro.emc.market.bean;

import java.io.Serializable;

public class CaseConsultant implements Serializable
{
	private String mSexName;
	private String mSexCode;
	private String mValidTag;
	private String mConsultantName;
	private String mMobileNum;
	/**
	 * The boolean and mValidTag are stored separately, and no method here keeps them in step;
	 * setting one leaves the other unchanged.
	 */
	private boolean mIsValid;
	private String mName;
	private String mConsultantId;
	
	public CaseConsultant()
	{
		mSexName = "";
		mSexCode = "";
		mValidTag = "";
		mConsultantName = "";
		mMobileNum = "";
		mIsValid = true;
		mName = "";
		mConsultantId = "";
	}
	
	public void setSexCode(String sexcode)
	{
		mSexCode = sexcode;
	}
	
	public String getSexCode()
	{
		return mSexCode;
	}

	
	public void setSexName(String sexname)
	{
		mSexName = sexname;
	}
	
	public String getSexName()
	{
		return mSexName;
	}

	
	public void setValidTag(String validtag)
	{
		mValidTag = validtag;
	}
	
	public String getValidTag()
	{
		return mValidTag;
	}

	public void setConsultantName(String consultantname)
	{
		mConsultantName = consultantname;
	}
	
	public String getConsultantName()
	{
		return mConsultantName;
	}
	
	public void setMobileNum(String mobilenum)
	{
		mMobileNum = mobilenum;
	}
	
	public String getMobileNum()
	{
		return mMobileNum;
	}
	
	public void setIsValid(boolean isvalid)
	{
		mIsValid = isvalid;
	}
	
	public boolean getIsValid()
	{
		return mIsValid;
	}
	public void setName(String name)
	{
		mName = name;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public void setConsultantId(String consultantid)
	{
		mConsultantId = consultantid;
	}
	
	public String getConsultantId()
	{
		return mConsultantId;
	}
}
