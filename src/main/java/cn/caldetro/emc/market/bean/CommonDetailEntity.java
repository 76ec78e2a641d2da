/*
 * Immutable pair of strings set once in the constructor; BarginDetailAdapter shows type as the key
 * text and source as the value.
 */
package cn.caldetro.emc.market.bean;

/**
 * A detail row: the label on the left (type) and its value on the right (source).
 */
public class CommonDetailEntity {
	private String mType;
	private String mSource;

	public CommonDetailEntity(String type, String source) {
		this.mType = type;
		this.mSource = source;
	}

	public String getType() {
		return mType;
	}

	public String getSource() {
		return mSource;
	}
}
