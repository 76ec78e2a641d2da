/*
 * Stand-in for Tencent XG push's config (a push service is not rebuilt here): the device token
 * is made once per install and kept.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {

	static SharedPreferences store(Context context) {
		return context.getApplicationContext().getSharedPreferences("xgpush_stub", Context.MODE_PRIVATE);
	}

	public static String getToken(Context context) {
		SharedPreferences store = store(context);
		String token = store.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			store.edit().putString("token", token).commit();
		}
		return token;
	}
}
