/*
 * Runs the settings screen shown in the sliding menu's content area. onCreateView only inflates
 * the layout. onActivityCreated then fills the header, project name and user name from stored
 * preferences and wires each row to an activity or action. The logout row and the version check
 * share one confirm dialog, and the mSureType field decides what its positive button does. Each
 * time the screen resumes it asks the server whether any notification is unread and shows or hides
 * a red dot. The project label is refreshed from the project picker's result and again on every
 * resume after a pause.
 */
package cn.caldetro.emc.market.view.slidingmenu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.global.Global;
import cn.caldetro.emc.market.service.DownlodeApkService;
import cn.caldetro.emc.market.utils.SharedPreUtil;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.view.AboutUsActivity;
import cn.caldetro.emc.market.view.HelpActivity;
import cn.caldetro.emc.market.view.LoginActivity;
import cn.caldetro.emc.market.view.ProjectSelectActivity;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.view.SetPasswordActivity;
import cn.caldetro.emc.market.view.SettingMessageAlterActivity;
import cn.caldetro.emc.market.view.SystemNotificitionCenterActivity;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends Fragment implements View.OnClickListener{
	//headview
	private RelativeLayout mHeadView;					// 	头部
	private ImageView mLeftImg;						//	返回按钮
	private TextView mTitleTxt;						//	头部文字
	private View view;								//  根布局
	/**
	 * Stays null until onActivityCreated runs, so no method that touches it may run before then.
	 */
	protected Context mContext = null;
	private TextView mProjectName;					//	项目名称
	private TextView mUserName;						//	用户名称
	private SharedPreUtil mSharedPreUtil;	
	private RelativeLayout mSelectProjectRel;		//	切换项目
	private RelativeLayout mAccountRel;				//	切换账号
	private RelativeLayout mSetPasswordRel;			//	设置密码
	private RelativeLayout mHelpRel;				//	帮助	
	private RelativeLayout mAboutRel;				//	关于
	private RelativeLayout mUpdateVersion;			//	检测更新
	private RelativeLayout mMessageRel;				//	消息提醒设置
	private RelativeLayout mNotificationRel;		//  通知中心
	/**
	 * Shared by onClick, the version-check callback and the dialog listener, and read only when
	 * the dialog is confirmed. A value of 1 makes confirm start the APK download, and any other
	 * value makes confirm log the user out.
	 */
	private int mSureType = -1;						//	确定按钮类型
	/**
	 * Passed to startActivityForResult for the project picker and matched again in
	 * onActivityResult.
	 */
	private int PROJECTREQUESTCODE = 325;			//	请求码
	/**
	 * Empty until a version-check response arrives; the download service receives whatever value
	 * it holds when the update dialog is confirmed.
	 */
	private String downloadUrl = "";
	/**
	 * False until the first onPause. This keeps the first onResume, which follows
	 * onActivityCreated, from re-reading the project name that initView has just set.
	 */
	private boolean isBack = false;	
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	private ImageView mNotifyDotImageView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// The root view is kept in a field because initView looks up every child through it.
		view = inflater.inflate(R.layout.setting, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		// The context and preference helper must be set before initView, which reads stored values
		// through them.
		mContext = getActivity();
		mSharedPreUtil = SharedPreUtil.getInstance(mContext);
		initView();
		// onResume also calls this after onActivityCreated, so the first display of the screen
		// sends the unread check twice.
		getIsHaveUnReadNotification();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		mHeadView = (RelativeLayout) view.findViewById(R.id.head_root);
		mHeadView.setBackgroundColor(Color.parseColor("#DA5C4F"));
		mLeftImg = (ImageView) view.findViewById(R.id.left_iv);
		mLeftImg.setOnClickListener(this);
		mTitleTxt = (TextView) view.findViewById(R.id.tv_left);
		mTitleTxt.setText("设置");
		
		mProjectName = (TextView) view.findViewById(R.id.project_id_txt);
		// The second argument is the default handed to select. The label is only overwritten when
		// select returns non-null.
		if(mSharedPreUtil.select("projectName", "项目名称") != null){
			mProjectName.setText((String)mSharedPreUtil.select("projectName", "项目名称"));
		}
		mUserName = (TextView) view.findViewById(R.id.username_txt);
		// The "name" key wins; "username" is consulted only when select returns null for "name".
		if(mSharedPreUtil.select("name", "") != null){
			mUserName.setText((String)mSharedPreUtil.select("name", ""));
		}else if (mSharedPreUtil.select("username", "") != null) {
			mUserName.setText((String)mSharedPreUtil.select("username", ""));
		}
		
		
		mSelectProjectRel = (RelativeLayout) view.findViewById(R.id.selectProject);
		mSelectProjectRel.setOnClickListener(this);
		mAccountRel = (RelativeLayout) view.findViewById(R.id.setting_account);
		mAccountRel.setOnClickListener(this);
		mSetPasswordRel = (RelativeLayout) view.findViewById(R.id.setPasswordRel);
		mSetPasswordRel.setOnClickListener(this);
		mHelpRel = (RelativeLayout) view.findViewById(R.id.helpRel);
		mHelpRel.setOnClickListener(this);
		mAboutRel = (RelativeLayout) view.findViewById(R.id.aboutRel);
		mAboutRel.setOnClickListener(this);
		mUpdateVersion = (RelativeLayout) view.findViewById(R.id.updateVersion);
		mUpdateVersion.setOnClickListener(this);
		mMessageRel = (RelativeLayout) view.findViewById(R.id.messageRel);
		mMessageRel.setOnClickListener(this);
		mNotificationRel = (RelativeLayout) view.findViewById(R.id.notification_rel);
		// This row gets its own listener instead of going through the shared onClick switch.
		mNotificationRel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 跳转到通知页面
				Intent goNotificationIntent = new Intent(mContext , SystemNotificitionCenterActivity.class);
				startActivity(goNotificationIntent);
				SysUtils.goIn(getActivity());
			}
		});
		// The unread-check callback toggles this view, so it must be found before any response can
		// arrive.
		mNotifyDotImageView = (ImageView) view.findViewById(R.id.red_dot);
		
	}
	
	@Override
	public void onClick(View v) {
		Intent goIntent = null;
		switch (v.getId()) {
		case R.id.selectProject:
			goIntent = new Intent(mContext, ProjectSelectActivity.class);
			// Started for a result so that onActivityResult can put the newly chosen project name
			// on the label.
			startActivityForResult(goIntent,PROJECTREQUESTCODE);
			SysUtils.goIn(getActivity());
			break;
		case R.id.setting_account:
			String content = mContext.getResources().getString(R.string.setting_dialog_content);
			// Reset to -1 so that confirming this dialog logs out, even if an earlier version
			// check left the value at 1.
			mSureType = -1;
			showDialog(content);
			break;
		case R.id.setPasswordRel:
			goIntent = new Intent(mContext, SetPasswordActivity.class);
			startActivity(goIntent);
			SysUtils.goIn(getActivity());
			break;
		case R.id.messageRel:
			goIntent = new Intent(mContext, SettingMessageAlterActivity.class);
			startActivity(goIntent);
			SysUtils.goIn(getActivity());
			break;
		case R.id.updateVersion:
			updateVersion();
			break;
		case R.id.helpRel:
			goIntent = new Intent(mContext, HelpActivity.class);
			startActivity(goIntent);
			SysUtils.goIn(getActivity());
			break;
		case R.id.aboutRel:
			goIntent = new Intent(mContext, AboutUsActivity.class);
			startActivity(goIntent);
			SysUtils.goIn(getActivity());
			break;
		case R.id.left_iv:
			// Uses the activity reference that SlidingMainActivity.onCreate stores in Global.
			Global.slidingMainActivity.showSecondaryMenu();
			break;
		default:
			break;
		}
	}
    
    
	/**
	 * 弹出对话框
	 */
	private void showDialog(String content){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Because mSureType is read here, at click time, the dialog's meaning follows the
				// latest assignment to it.
				if(mSureType == 1){
					Intent service = new Intent(mContext, DownlodeApkService.class);
					service.putExtra("downloadUrl", downloadUrl);
					mContext.startService(service);
				}else {
					// Clears every value kept by this preference helper, including the stored
					// project and user names, before the login screen opens.
					mSharedPreUtil.clear();
					startActivity(new Intent(mContext,LoginActivity.class));
					SysUtils.goIn(getActivity());
				}
			}
		};
		
		DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		
		Resources resources = mContext.getResources();
		String title = resources.getString(R.string.setting_dialog_tips);
		String sure = resources.getString(R.string.setting_dialog_sure);
		String cancel = resources.getString(R.string.setting_dialog_cancel);
		// The negative listener and the cancel text come before the positive listener and the sure
		// text in the argument list.
		SysUtils.alertDialog(listenerNegative, listener, mContext, title, content, cancel, sure);	
	}
	/**
	 * 普通版本检测
	 */
	private void updateVersion(){
		// The current version name is appended to the request path.
		final String url = "https://api.sales.example/other/findNewVersion/deviceVersion/" + SysUtils.getVersionName(mContext);
		VolleySocketEncapsulation socketEncapsulation = new VolleySocketEncapsulation(url, false);
		VolleyEncapsulation encapsulation = new VolleyEncapsulation(getActivity(), socketEncapsulation, Request.Method.GET);
		encapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {			
			@Override
			public void onVolleyResponseSuccess(JSONObject jsonobject) {
				try {
					JSONObject dataJson = jsonobject.getJSONObject("data");
					String content = dataJson.getString("versionContent");
					// Stored before the version comparison, so it is set even when no update is
					// offered.
					downloadUrl = dataJson.getString("downloadUrl");
					String latestVesion = dataJson.getString("latestVesion");
					// Any difference between the strings offers the update, not only an older
					// version. For example, "1.2" against "1.3" shows the dialog, and "1.3"
					// against "1.3" shows the toast.
					if(!SysUtils.getVersionName(mContext).equals(latestVesion)){
						mSureType = 1;
						showDialog(content);
					}else{
						SysUtils.showToast(mContext, "已经是最新版本了！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					SysUtils.showToast(mContext, "网络异常请稍后重试");
				}				
			}
			@Override
			public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
				try {
					// If the error body parses and holds "result", a toast for its code is shown.
					// If it parses without "result", nothing is shown. If it does not parse, the
					// generic toast is shown.
					JSONObject errorJson = new JSONObject(errorStr);
					if(errorJson.has("result")){
						JSONObject resultJson = errorJson.getJSONObject("result");
						SysUtils.showToastWithErrorCode(mContext, resultJson.getString("code"));
					}
				} catch (Exception e) {
					SysUtils.showToast(mContext, "网络异常请稍后重试");
				}
			}
		});
		encapsulation.postVolleyParam();
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the request code and a non-null intent are checked; the result code is not looked
    	// at.
    	if(requestCode == PROJECTREQUESTCODE && data != null){
    		String projectName = data.getStringExtra("projectName");
    		mProjectName.setText(projectName);
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	//修改了项目再回到本页面
    	if (isBack && mSharedPreUtil.select("projectName", "项目名称") != null) {
    		mProjectName.setText((String)mSharedPreUtil.select("projectName", "项目名称"));
		}
    	//获取系统通知是否有未读消息过来
    	getIsHaveUnReadNotification();
    	
    }

    @Override
    public void onPause() {
    	super.onPause();
    	isBack = true;
    }
    public void getIsHaveUnReadNotification(){
    	// With no network the request is skipped and the dot keeps its previous visibility.
    	if(SysUtils.isNetAvailable(getActivity())){
    		mSocketEncapsulation = new VolleySocketEncapsulation("http://api.sales.example/user/allNotificationIsRead", false);
    		mEncapsulation = new VolleyEncapsulation(getActivity() , mSocketEncapsulation , Request.Method.GET);
    		mEncapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {
    			
    			@Override
    			public void onVolleyResponseSuccess(JSONObject jsonobject) {
    				try{
    					JSONObject dataJsonObject = jsonobject.getJSONObject("data");
	    				Log.v("devtag" , "当前返回的消息  = " + dataJsonObject.toString());
    					int isRead = dataJsonObject.getInt("isRead");
    					// Only 0 shows the dot; any other value hides it. INVISIBLE keeps the
    					// dot's space in the layout.
    					if(isRead == 0){ //有未读消息
    						mNotifyDotImageView.setVisibility(View.VISIBLE);
    					}else{
    						mNotifyDotImageView.setVisibility(View.INVISIBLE);
    					}
    				}catch(Exception e){
    					// A missing key or a non-integer "isRead" lands here and leaves the dot
    					// unchanged.
    					e.printStackTrace();
    				}
    			}
    			
    			@Override
    			public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
    				
    			}
    		});
    		mEncapsulation.postVolleyParam();
    	}
    }
}
