/*
 * Fades in a splash image over 1.5 seconds after starting and registering the push service, then
 * opens the login screen or the main sliding screen depending on whether a uid is stored, and
 * finishes itself.
 */
package cn.caldetro.emc.market.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.caldetro.emc.market.utils.Log;
import cn.caldetro.emc.market.utils.SharedPreUtil;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.view.slidingmenu.SlidingMainActivity;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class SplashActivity extends BaseActivity{

	private ImageView mSplash;
	private SharedPreUtil mSharedPreUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		mSharedPreUtil = SharedPreUtil.getInstance(this);
		/**
		 * 启动信鸽
		 */
		Context context = getApplicationContext();
		// The push service is started and registration is requested before the animation, so this
		// happens on every launch, whichever screen follows.
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);
		Log.e("main", "imei=" + XGPushConfig.getToken(context));
		XGPushManager.registerPush(context, XGPushConfig.getToken(context));
		mSplash = (ImageView) findViewById(R.id.splash);
		// Alpha goes from 0.3 to 1.0 over 1500 ms, and routing waits for onAnimationEnd.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1500);
		mSplash.startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// A null uid is treated as not yet logged in; any stored uid goes straight to the
				// main screen.
				if(mSharedPreUtil.select("uid", 0) == null){		//登陆之前
					startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				}else{	//已经登陆
					startActivity(new Intent(SplashActivity.this, SlidingMainActivity.class));
				}
				// The splash finishes right after the next screen starts, so Back from that screen
				// does not return here.
				SplashActivity.this.finish();
				SysUtils.goIn(SplashActivity.this);
			}
		});
		
	}

}
