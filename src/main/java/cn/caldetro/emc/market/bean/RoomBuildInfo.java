/*
 * Mutable holder filled through setters; id and content start as empty strings, not null, so their
 * getters return a string even when never set. The type has a setter only.
 */
package cn.caldetro.emc.market.bean;

/**
 * A block (type 0) or cell (type 1) of the sales-control chart: its id and the text shown.
 */
public class RoomBuildInfo {
	private String mId = "";
	private String mContent = "";
	private int mType;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public void setType(int type) {
		this.mType = type;
	}
}
