/*
 * Login screen that checks the typed credentials and posts them together with device details. On
 * success it stores the user and project values in shared preferences and opens
 * SlidingMainActivity. checkUsernamePassword fills mUserNameStr and mPasswordStr, which
 * submitLoginData then sends, so it must run first. The server reply comes back through
 * onVolleyResponseSuccess or onVolleyResponseError. The back key is turned into a jump to the home
 * screen, and onStart and onStop report visibility to the application state monitor.
 */
package cn.caldetro.emc.market.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import cn.caldetro.emc.market.utils.Log;
import cn.caldetro.emc.market.utils.SharedPreUtil;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.view.slidingmenu.SlidingMainActivity;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation.IVolleyEncapsulationListener;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation.VolleyErrorType;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.android.tpush.XGPushConfig;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class LoginActivity extends Activity implements OnClickListener,
		IVolleyEncapsulationListener {
	private static final String TAG = "LoginActivity";
	private Button mLoginBtn;
	private EditText mUserNameEdtTxt;
	private EditText mPasswordEdtTxt;
	/**
	 * Filled by checkUsernamePassword with trimmed field text; starts empty rather than null.
	 */
	private String mUserNameStr = "";
	private String mPasswordStr = "";
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
	}

	private void initView() {
		mUserNameEdtTxt = (EditText) findViewById(R.id.edttxt_loging_username);
		mPasswordEdtTxt = (EditText) findViewById(R.id.edttxt_loging_password);
		mLoginBtn = (Button) findViewById(R.id.btn_login);
		mLoginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			submitLoginData();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void submitLoginData() {
		// Nothing is sent when either field is empty; the check has already shown its toast.
		if (checkUsernamePassword()) {
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int width = mDisplay.getWidth();
			int height = mDisplay.getHeight();
			mSocketEncapsulation = new VolleySocketEncapsulation(
					"https://sales-monitor.api.example/site/login", false);
			mSocketEncapsulation.putSingleData("username", mUserNameStr);
			mSocketEncapsulation.putSingleData("password", mPasswordStr);
			// The device token comes from the push configuration for the application context.
			mSocketEncapsulation.putSingleData("deviceToken",
					XGPushConfig.getToken(getApplicationContext()));
			mSocketEncapsulation.putSingleData("deviceBrand",
					android.os.Build.PRODUCT);
			mSocketEncapsulation.putSingleData("deviceModel",
					android.os.Build.MODEL);
			mSocketEncapsulation.putSingleData("deviceSystem",
					android.os.Build.VERSION.RELEASE);
			// Sent as width*height in pixels of the default display, for example "1080*1920".
			mSocketEncapsulation.putSingleData("deviceResolution", width + "*" + height);
			mEncapsulation = new VolleyEncapsulation(this,
					mSocketEncapsulation, Request.Method.POST);
			mEncapsulation.setIVolleyEncapsulationListener(LoginActivity.this);
			mEncapsulation.postVolleyParam();
		}
	}

	public boolean checkUsernamePassword() {
		boolean isValid = false;
		// Both fields are trimmed, so a password with leading or trailing spaces is sent without
		// them.
		mUserNameStr = mUserNameEdtTxt.getText().toString().trim();
		mPasswordStr = mPasswordEdtTxt.getText().toString().trim();
		// The username is checked first, so when both fields are empty only the username message
		// appears.
		if (mUserNameStr.length() < 1) {
			SysUtils.showToast(LoginActivity.this, getResources().getString(
					R.string.username_err));
		} else if (mPasswordStr.length() < 1) {
			SysUtils.showToast(LoginActivity.this, getResources().getString(
					R.string.password_err));
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		Log.e(TAG, "正确返回值：" + jsonObject.toString());
		SharedPreUtil mSharedPreUtil = SharedPreUtil.getInstance(this);
		try {
			// All seven values must be present with the right types; a missing key or a
			// non-integer id throws before the main screen is started, leaving any values already
			// added to be cleared below.
			JSONObject dataJson = jsonObject.getJSONObject("data");

			// main参数
			mSharedPreUtil.add("uid", dataJson.getInt("companyUserId"));
			mSharedPreUtil.add("companyId", dataJson.getInt("companyId"));
			mSharedPreUtil.add("username", dataJson.getString("username"));
			mSharedPreUtil.add("name", dataJson.getString("name"));
			mSharedPreUtil.add("projectName", dataJson.getString("buildingName"));
			mSharedPreUtil.add("projectId", dataJson.getInt("currentBuilding"));
			mSharedPreUtil.add("hasCloudCall", dataJson.getInt("hasCloudCall"));
		} catch (JSONException e1) {
			e1.printStackTrace();
			// Without the user and project settings the main screen can't work, so none is kept.
			mSharedPreUtil.clear();
			SysUtils.showToast(this, "网络异常请稍后重试");
			return;
		}
		Intent intent = new Intent(LoginActivity.this,
				SlidingMainActivity.class);
		startActivity(intent);
		// Finishing removes the login screen, so pressing back on the main screen does not return
		// here.
		finish();
		SysUtils.goIn(LoginActivity.this);
	}

	@Override
	public void onVolleyResponseError(VolleyErrorType error, String errorStr) {
		try {
			JSONObject errorJson = new JSONObject(errorStr);
			// With no result key nothing is shown, and a body that can't be parsed falls through
			// to the generic network message.
			if (errorJson.has("result")) {
				SysUtils.showToastWithErrorCode(this,
						errorJson.getJSONObject("result").getString("code"));
			}
		} catch (Exception e) {
			SysUtils.showToast(this, "网络异常请稍后重试");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the home screen in a new task instead of closing this activity; returning
			// true consumes the key, so the default handling never runs.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with activityStopped in onStop, so the monitor sees when this screen is shown and
	    // hidden.
	    NBSApplicationStateMonitor.getInstance().activityStarted();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    NBSApplicationStateMonitor.getInstance().activityStopped();
	}
}
