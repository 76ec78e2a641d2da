/*
 * Serializable value object for one customer list entry. The six-argument constructor fixes every
 * field except the call direction, which starts at -1 and changes only through setClientType; the
 * no-argument constructor leaves strings null and numbers 0.
 */
package cn.caldetro.emc.market.bean;

import java.io.Serializable;

/**
 * One customer row: name, phone, "(address)", the day label of its group and the group id that
 * the sticky headers join on. clientType is the call direction (0 out, 1 in); -1 shows no icon.
 */
public class CustomerEnity implements Serializable {
	/**
	 * An explicit serialVersionUID keeps deserialization from failing over a recomputed default
	 * id.
	 */
	private static final long serialVersionUID = 1L;
	private String mName;
	private String mPhone;
	private String mAddress;
	private String mDate;
	private int mId;
	private int mGroupId;
	private int mClientType = -1;

	public CustomerEnity() {
	}

	public CustomerEnity(String name, String phone, String address, String date, int id, int groupId) {
		this.mName = name;
		this.mPhone = phone;
		this.mAddress = address;
		this.mDate = date;
		this.mId = id;
		this.mGroupId = groupId;
	}

	public String getmName() {
		return mName;
	}

	public String getmPhone() {
		return mPhone;
	}

	public String getmAddress() {
		return mAddress;
	}

	public String getmDate() {
		return mDate;
	}

	public int getmGroupId() {
		return mGroupId;
	}

	public int getClientType() {
		return mClientType;
	}

	public void setClientType(int clientType) {
		this.mClientType = clientType;
	}
}
