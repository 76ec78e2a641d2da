/*
 * Screen where the user types feedback text and posts it to the server. submit trims the input and
 * shows a prompt if nothing is left. Otherwise it sends the text as the content field of a POST
 * request with this activity as listener. The reply comes back through the listener methods, which
 * clear the input on success or show an error toast.
 */
package cn.caldetro.emc.market.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation.IVolleyEncapsulationListener;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation.VolleyErrorType;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements OnClickListener,IVolleyEncapsulationListener{
	private RelativeLayout mTitleRel;
	private ImageView mTitleRightImg;
	private TextView mTitleTxt;
	private EditText mContentTxt;
	private Button mSubmitBtn;
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
	}

	private void initView() {
		mTitleRel = (RelativeLayout) findViewById(R.id.rootView);
		mTitleRel.setBackgroundColor(Color.parseColor("#da5c4f"));
		mTitleRightImg = (ImageView) findViewById(R.id.head_right);
		mTitleRightImg.setOnClickListener(this);
		mTitleTxt = (TextView)findViewById(R.id.titleTxt);
		mTitleTxt.setText("意见反馈");
		mContentTxt = (EditText) findViewById(R.id.content);
		mSubmitBtn=(Button) findViewById(R.id.submit);
		mSubmitBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The close image in the title bar goes back, and the submit button sends the text.
		switch (v.getId()) {
		case R.id.head_right:
			back();
			break;
		case R.id.submit:
			submit();
			break;
		default:
			break;
		}
	}
	private void submit() {
		String content = mContentTxt.getText().toString().trim();
		// Whitespace-only input counts as empty because of the trim above.
		if(!content.equals("")){
			mSocketEncapsulation=new VolleySocketEncapsulation("http://sales-monitor.api.example/other/feedback", true);
			mSocketEncapsulation.putSingleData("content", content);
			mEncapsulation=new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.POST);
			mEncapsulation.setIVolleyEncapsulationListener(this);
			mEncapsulation.postVolleyParam();
		}else{
			SysUtils.showToast(this, "请填写反馈内容");
		}
	}
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		SysUtils.showToast(this, "发送成功");
		// The box is cleared only on success, so after an error the typed text stays for another
		// try.
		mContentTxt.setText("");
	}
	@Override
	public void onVolleyResponseError(VolleyErrorType error, String errorStr) {
		try {
			// The error body is expected to be JSON: if it has no result key nothing is shown, and
			// if it can't be parsed the generic network message appears instead.
			JSONObject errorJson = new JSONObject(errorStr);
			if (errorJson.has("result")) {
				SysUtils.showToastWithErrorCode(this,
						errorJson.getJSONObject("result").getString("code"));
			}
		} catch (Exception e) {
			SysUtils.showToast(this, "网络异常请稍后重试");

		}
	}
	
}
