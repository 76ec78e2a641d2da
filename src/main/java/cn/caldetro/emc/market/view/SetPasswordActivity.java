/*
 * Lets the user change their password: onClick sends the submit button to submit, which checks the
 * three fields locally and then posts the old and new password to the change-password endpoint.
 * The activity is both the click listener and the network listener, so a request made in submit
 * ends in onVolleyResponseSuccess, which opens the login screen on result code 0, or in
 * onVolleyResponseError, which shows a toast.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener, VolleyEncapsulation.IVolleyEncapsulationListener{

	private Button mSubmitBtn;
	private ImageView mTitleRightImg;
	private TextView mOldPassword,mNewPassword,mSurePassword;
	private TextView mTitleTxt;
	private RelativeLayout mTitleRel;
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		initView();
	}
	
	private void initView(){
		mTitleRel = (RelativeLayout) findViewById(R.id.rootView);
		mTitleRel.setBackgroundColor(Color.parseColor("#da5c4f"));
		mTitleRightImg = (ImageView) findViewById(R.id.head_right);
		mTitleRightImg.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.titleTxt);
		mTitleTxt.setText("设置密码");
		mOldPassword = (EditText) findViewById(R.id.oldPassword);
		mNewPassword = (EditText) findViewById(R.id.newPassword);
		mSurePassword = (EditText) findViewById(R.id.surePassword);
		mSubmitBtn = (Button) findViewById(R.id.submitBtn);
		mSubmitBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.head_right:
			back();
			break;
		//提交
		case R.id.submitBtn:
			submit();
			break;
		default:
			break;
		}
	}
	
	public void submit(){
		// Inputs are trimmed, so a field of only spaces counts as empty, and both passwords are
		// sent without surrounding spaces.
		String newpwd = mNewPassword.getText().toString().trim();
		String surpwd = mSurePassword.getText().toString().trim();
		String oldpwd = mOldPassword.getText().toString().trim();
		// Each failing check overwrites tips, so the last failing check decides the message: with
		// an empty old password and mismatched new passwords, only the old-password prompt is
		// shown. An empty new password with an empty confirmation still fails the first check.
		boolean flag = true;
		String tips = "";
		if(newpwd.equals("")){
			flag = false;
			tips = "请输入新密码";
		}
		if(!newpwd.equals(surpwd)){
			flag = false;
			tips = "两次输入的密码不一致";
		}
		if(oldpwd.equals("")){
			flag = false;
			tips = "请输入原密码";
		}
		
		if(flag){
			// A new request pair is built on every valid submit and stored in the fields,
			// replacing any earlier one.
			mSocketEncapsulation = new VolleySocketEncapsulation("https://api.market.example/user/changePassword", true);
			//添加Post/Get 请求参数的关键字值对
			mSocketEncapsulation.putSingleData("oldPassword", oldpwd);
			mSocketEncapsulation.putSingleData("newPassword", newpwd);

			mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.POST);
			mEncapsulation.setIVolleyEncapsulationListener(this);

			//发起网络请求，当网络请求返回的结果时会进入相关的处理处理分支
			mEncapsulation.postVolleyParam();
		}else{
			SysUtils.showToast(this, tips);
		}
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		
		try {
			JSONObject resObject = jsonObject.getJSONObject("result");
			int code = resObject.getInt("code");
			// On code 0 the login screen is started, but this activity is not finished here.
			if(code == 0){
				startActivity(new Intent(this,LoginActivity.class));
			}else{
				SysUtils.showToast(this, "再重试一次");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SysUtils.showToast(this, "再重试一次");
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
		Log.v("dev_user", "msg = " + errorStr);
		// The error body is parsed as JSON; if it has a result object, its code is passed on for a
		// matching toast, a JSON body without result shows nothing, and any body that fails to
		// parse falls back to the toast asking for the correct old password.
		try {
			JSONObject object = new JSONObject(errorStr);
			if(object.has("result")){
				SysUtils.showToastWithErrorCode(this, object.getJSONObject("result").getString("code"));
			}
		}catch(Exception e){
			SysUtils.showToast(this, "请输入正确的原密码");
		}
		Log.e("***", "错误返回值：" + errorStr);
	}

}
