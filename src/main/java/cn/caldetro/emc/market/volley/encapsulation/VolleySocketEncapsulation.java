/*
 * Mutable request description: the url and flag are fixed at construction, and parameters are
 * added one key at a time, with a repeated key replacing the earlier value.
 */
package cn.caldetro.emc.market.volley.encapsulation;

import java.util.HashMap;
import java.util.Map;

/**
 * One request's url and its form parameters; VolleyEncapsulation reads both when it posts.
 */
public class VolleySocketEncapsulation {

	private String mVolleyUrl;
	private boolean mFlag;
	private Map<String, String> mDataHashMap = new HashMap<String, String>();

	public VolleySocketEncapsulation(String url, boolean flag) {
		mVolleyUrl = url;
		mFlag = flag;
	}

	/**
	 * A null value is sent as an empty string.
	 */
	public void putSingleData(String key, String value) {
		mDataHashMap.put(key, value == null ? "" : value);
	}

	public String getVolleyUrl() {
		return mVolleyUrl;
	}

	public Map<String, String> getDataHashMap() {
		// Returns the live map, not a copy.
		return mDataHashMap;
	}
}
