/*
 * Stand-in for Tencent XG push's manager (a push service is not rebuilt here): registering
 * records the account the device was registered under.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context, String account) {
		XGPushConfig.store(context).edit().putString("account", account).commit();
	}
}
