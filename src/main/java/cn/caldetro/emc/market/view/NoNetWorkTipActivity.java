/*
 * Tip screen shown when there is no network. Its title-bar close button finishes the activity, and
 * the settings text opens the system airplane-mode settings screen. onStart and onStop report
 * visibility to the application state monitor.
 */
package cn.caldetro.emc.market.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NoNetWorkTipActivity extends Activity {

	private ImageView mTitleRightImg;
	private TextView mTitleTxt;
	private TextView mSettingTextView = null;
	private RelativeLayout mTitleRootView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_network_tip);
		initViewComponents();
	}

	public void initViewComponents() {
		mTitleRootView = (RelativeLayout) findViewById(R.id.head);
		mTitleRootView.setBackgroundColor(Color.parseColor("#DA5C4E"));
		mTitleRightImg = (ImageView) findViewById(R.id.head_right);
		mTitleTxt = (TextView) findViewById(R.id.titleTxt);
		mTitleRightImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishing returns to whichever activity started this tip.
				NoNetWorkTipActivity.this.finish();
			}
		});
		mTitleTxt.setText("网络异常");
		mSettingTextView = (TextView) findViewById(R.id.setting_btn);
		mSettingTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// No extra data is attached; the settings screen opens on top of this tip, which
				// stays in the back stack underneath.
				Intent wifiSettingsIntent = new Intent(
						Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				NoNetWorkTipActivity.this.startActivity(wifiSettingsIntent);
			}
		});
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Every start is paired with the stop call in onStop, so the monitor sees both when this
	    // screen appears and when it leaves.
	    NBSApplicationStateMonitor.getInstance().activityStarted();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    NBSApplicationStateMonitor.getInstance().activityStopped();
	}
}
