/*
 * A titleless dialog whose whole content is the view_tips_loading layout on a transparent window
 * background; callers show and dismiss it themselves.
 */
package cn.caldetro.emc.market.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import cn.caldetro.emc.market.view.R;

/**
 * The small modal "loading" dialog shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_tips_loading);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
}
