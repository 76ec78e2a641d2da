/*
 * Singleton over one private preferences file: add writes an Integer, Boolean or string and
 * commits synchronously, and select reads back with the getter picked by a sample value's type.
 * The sample must therefore match the stored type.
 */
package cn.caldetro.emc.market.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the "market" preferences file, which the module fragments also read directly.
 */
public class SharedPreUtil {

	private static SharedPreUtil mInstance;
	private Context mContext;
	private SharedPreferences mPreferences;

	private SharedPreUtil(Context context) {
		// Keeping the application context stops the singleton from holding on to an activity.
		mContext = context.getApplicationContext();
		mPreferences = mContext.getSharedPreferences("market", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreUtil getInstance(Context context) {
		if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
			mInstance = new SharedPreUtil(context);
		}
		return mInstance;
	}

	/**
	 * Stores an Integer, Boolean or String (anything else as its text).
	 */
	public void add(String key, Object value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// A null value also lands here and is stored through putString.
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	/**
	 * Returns null when the key was never stored; otherwise the value read as the sample's type.
	 */
	public Object select(String key, Object typeSample) {
		if (!mPreferences.contains(key)) {
			return null;
		}
		if (typeSample instanceof Integer) {
			// The 0 and false defaults never reach a caller, since contains was checked first; a
			// value stored as another type makes the getter throw ClassCastException.
			return mPreferences.getInt(key, 0);
		} else if (typeSample instanceof Boolean) {
			return mPreferences.getBoolean(key, false);
		}
		return mPreferences.getString(key, null);
	}

	public void clear() {
		mPreferences.edit().clear().commit();
	}
}
