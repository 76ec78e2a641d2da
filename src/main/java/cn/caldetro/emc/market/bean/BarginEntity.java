/*
 * Holds one deal record as strings plus an integer deal id, and is Serializable so it can be
 * written out or passed along as a whole. The constructor fills ten fields. Comment and deal
 * status are set only through setters: status starts as an empty string and comment as null.
 */
package cn.caldetro.emc.market.bean;

import java.io.Serializable;

public class BarginEntity implements Serializable
{
	/**
	 * A fixed serialVersionUID lets Java serialization accept instances written before compatible
	 * edits to this class.
	 */
	private static final long serialVersionUID = 1L;
	private String mType;
	private String mClientName;
	private String mPhone;
	private String mPrice;
	private String mAddress;
	private String mBuildingNumber;
	private String mHouseNumber;
	private String mConsultantName;
	private String mDateTime;
	private String mComment;
	private int mDealId = 0;
	
	/**
	 * Starts as "" rather than null, so getDealStatus returns a non-null value until setDealStatus
	 * is called.
	 */
	private String mDealStatus = "";
	
	/**
	 * Parameters come in the order client, phone, address, type, building, house, consultant,
	 * price, date-time, deal id, which is not the field order. Since nine of them are Strings,
	 * swapping two still compiles and silently fills the wrong fields.
	 */
	public BarginEntity(String client, String phone, String address,
			String type, String buildingNumber, String houseNumber, String consultant,
			String price, String dateTime, int dealId)
	{
		this.mType = type;
		this.mPhone = phone;
		this.mPrice = price;
		this.mAddress = address;
		this.mDealId = dealId;
		this.mDateTime = dateTime;
		this.mClientName = client;
		this.mHouseNumber = houseNumber;
		this.mBuildingNumber = buildingNumber;
		this.mConsultantName = consultant;
	}
	
	public String getDealStatus()
	{
		return mDealStatus;
	}
	public void setDealStatus(String mDealStatus)
	{
		this.mDealStatus = mDealStatus;
	}
	public String getClientName()
	{
		return mClientName;
	}
	public void setClientName(String mClientName)
	{
		this.mClientName = mClientName;
	}
	public String getPhone()
	{
		return mPhone;
	}
	public void setPhone(String mPhone)
	{
		this.mPhone = mPhone;
	}
	public String getAddress()
	{
		return mAddress;
	}
	public void setAddress(String mAddress)
	{
		this.mAddress = mAddress;
	}
	public String getType()
	{
		return mType;
	}
	public void setType(String mType)
	{
		this.mType = mType;
	}
	public String getBuildingNumber()
	{
		return mBuildingNumber;
	}
	public void setBuildingNumber(String mBuildingNumber)
	{
		this.mBuildingNumber = mBuildingNumber;
	}
	public String getHouseNumber()
	{
		return mHouseNumber;
	}
	public void setHouseNumber(String mHouseNumber)
	{
		this.mHouseNumber = mHouseNumber;
	}
	public String getConsultantName()
	{
		return mConsultantName;
	}
	public void setConsultantName(String mConsultantName)
	{
		this.mConsultantName = mConsultantName;
	}
	public String getPrice()
	{
		return mPrice;
	}
	public void setPrice(String mPrice)
	{
		this.mPrice = mPrice;
	}
	public String getDateTime()
	{
		return mDateTime;
	}
	public void setDateTime(String mDateTime)
	{
		this.mDateTime = mDateTime;
	}
	public String getComment()
	{
		return mComment;
	}
	public void setComment(String mComment)
	{
		this.mComment = mComment;
	}

	public int getDealId()
	{
		return mDealId;
	}

	public void setDealId(int mDealId)
	{
		this.mDealId = mDealId;
	}
}
