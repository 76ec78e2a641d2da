/*
 * Customer record that adds a client id and a consultant id to the base customer fields, and can
 * be serialized.
 */
package cn.caldetro.emc.market.bean;

import java.io.Serializable;

public class CustomerClientEntity extends CustomerEnity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int mClientId;
	private int mConsultantId;
	public CustomerClientEntity(){

	}
	public CustomerClientEntity( String name, String phone, String address,
								 String date, int id, int groupId) {
		super( name, phone, address, date, id, groupId);
		// The id given to the base constructor also becomes the client id. The consultant id stays
		// 0 until setConsultantId is called.
		this.mClientId = id;
	}

	public int getClientId() {
		return mClientId;
	}
	public void setClientId(int mId) {
		this.mClientId = mId;
	}

	public int getConsultantId() {
		return mConsultantId;
	}

	public void setConsultantId(int mConsultantId) {
		this.mConsultantId = mConsultantId;
	}
}
