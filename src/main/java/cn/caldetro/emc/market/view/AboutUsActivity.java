/*
 * Shows an about page in a WebView, loaded from the server only when the network is available;
 * otherwise a toast is shown. The title-bar right image and the hardware back key both step back
 * through the WebView's page history first, and only leave the activity once there is no earlier
 * page. Links the page opens are loaded in the same WebView, except tel: links, which open the
 * dialer.
 */
package cn.caldetro.emc.market.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.utils.SysUtils;

/**  关于
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
	private WebView mWebView;
	
	private ImageView mTitleRightImg;
	private TextView mTitleTxt;
	private RelativeLayout mTitleRel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView() ;
	}

	private void initView() {
		mTitleRel = (RelativeLayout) findViewById(R.id.head) ;
		mTitleRel.setBackgroundColor(Color.parseColor("#da5c4f")) ;
		 mTitleRightImg = (ImageView) findViewById(R.id.head_right) ;
		 mTitleRightImg.setOnClickListener(this) ;
		 mTitleTxt = (TextView) findViewById(R.id.titleTxt) ;
		 mTitleTxt.setText("关于我们的") ;
		 mWebView = (WebView) findViewById(R.id.webView) ;
		 // netInitWebview dereferences mWebView for the load, the settings and the client, so the
		 // WebView must be looked up before this call.
		 netInitWebview();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.head_right:
			// Steps back through page history first; back() only runs when the WebView has no
			// earlier page to show.
			if(mWebView.canGoBack())
			{
				mWebView.goBack();
			}
			else
			{		
				back() ;
			}
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {    
               //按返回键的时候,webview可以后退 
               if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){    
            	   mWebView.goBack();
                   // Returning true consumes the back key, so the activity stays open while there
                   // is history.
                   return true;    
               }     
         // Any other key, or back with no page history, falls through to the default handling.
         return super.onKeyDown(keyCode, event);    
    }  
	
	@SuppressLint("SetJavaScriptEnabled") 	 
	private void netInitWebview()
	{		
		
		    // Only the page load depends on connectivity; the settings and client below are
		    // applied either way.
		    if(SysUtils.isNetAvailable(this))
			{
				SysUtils.getIMEI(this) ;
				mWebView.loadUrl("http://api.market.example/public/aboutUs/deviceType/1") ;
			}
			else
			{
				SysUtils.showToast(this, "网络异常") ;
			}
		
		
		//WebSetting主要负责对webview的基本信息进行配置
		mWebView.getSettings().setJavaScriptEnabled(true) ; 	//设置是否支持js代码,
		mWebView.getSettings().setSupportZoom(true) ;   	//支持缩放
		
		// Returning true from shouldOverrideUrlLoading keeps every followed link inside this
		// WebView instead of passing it to another app.
		mWebView.setWebViewClient(new WebViewClient()
			{
			    /**
			     *  接收到错误信息的回调
			     * @param view
			     * @param errorCode  错误的参数
			     * @param description 描述
			     * @param failingUrl  相关联的链接地址
			     */
			    @Override
			    public void onReceivedError(WebView view, int errorCode,
			    		String description, String failingUrl)
			    {
			    	super.onReceivedError(view, errorCode, description, failingUrl);
			    }
			    
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					//跳转拨打电话界面
					if(url.startsWith("tel:"))
					{
						// tel: URLs go to the dialer with ACTION_DIAL, which shows the number for
						// the user to confirm rather than placing the call.
						startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse(url)));
					}
					else 
					{
						view.loadUrl(url);	
					}
					return true;		
				}
					
			});
	}
	
}
