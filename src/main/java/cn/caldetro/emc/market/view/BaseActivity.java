/*
 * Gives subclasses one close step: finish first, then SysUtils.backOut on this activity.
 */
package cn.caldetro.emc.market.view;

import android.app.Activity;

import cn.caldetro.emc.market.utils.SysUtils;

/**
 * Base of the plain screens: back() closes the screen with the slide-back animation.
 */
public class BaseActivity extends Activity {

	protected void back() {
		finish();
		SysUtils.backOut(this);
	}
}
