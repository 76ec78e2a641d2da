/*
 * Shows a short toast with the given text through the supplied context.
 */
package cn.caldetro.emc.market.toast;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
