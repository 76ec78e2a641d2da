/*
 * Help screen that shows a server-hosted help page in a WebView, with a button that opens
 * FeedBackActivity. netInitWebview loads the page only when SysUtils reports a network and enables
 * JavaScript and zoom. It also keeps link navigation inside the view, except for phone links,
 * which go to the dialer.
 */
package cn.caldetro.emc.market.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.utils.SysUtils;

public class HelpActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout mTitleRel;
	private ImageView mTitleRightImg;
	private TextView mTitleTxt;
	private WebView mWebView;
	private Button mFeedBackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		initView();
	}

	private void initView() {
		mTitleRel = (RelativeLayout) findViewById(R.id.head);
		mTitleRel.setBackgroundColor(Color.parseColor("#da5c4f"));
		mTitleRightImg = (ImageView) findViewById(R.id.head_right);
		mTitleRightImg.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.titleTxt);
		mTitleTxt.setText("帮助和反馈");
		
		/*
		 * 帮助和反馈界面WebView 
		 */
		mWebView = (WebView) findViewById(R.id.webView);
		netInitWebview();
		mFeedBackBtn=(Button) findViewById(R.id.feedBackBtn);
		mFeedBackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			back();
			break;
		case R.id.feedBackBtn:
			// SysUtils.goIn is called right after the feedback activity is started.
			startActivity(new Intent(HelpActivity.this,FeedBackActivity.class));
			SysUtils.goIn(HelpActivity.this);
            break;
		default:
			break;
		}
	}
	
	/*WebView*/
	@SuppressLint("SetJavaScriptEnabled") private void netInitWebview(){
		
		// Without a network the page is never loaded and only a toast is shown, though the
		// settings and client below are still applied.
		if (SysUtils.isNetAvailable(this)) {
			SysUtils.getIMEI(this);
			mWebView.loadUrl("http://sales-monitor.api.example/public/help/deviceType/1");
		}else {
			SysUtils.showToast(this, "网络异常");
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			};
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links open the dialer with the number filled in instead of being loaded as
				// a page.
				if (url.startsWith("tel:")) {
					startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri
							.parse(url)));
				} else {
					view.loadUrl(url);
				}
				// Returning true tells the WebView the URL was handled here, so every other link
				// is loaded by the view.loadUrl call above, in the same view.
				return true;
			}
		});
	}
}
