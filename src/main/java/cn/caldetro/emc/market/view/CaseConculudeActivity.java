/*
 * Shows one consultant's customer summary as a list and lets each of the first seven rows open the
 * matching customer list. onCreate reads the CaseConsultant passed in the intent, sets the title,
 * wires the close button and row clicks, then calls concludeCustomer to start a GET request. The
 * response is parsed in onVolleyResponseSuccess into a CaseCustomerConculude, which becomes the
 * list's adapter. The list therefore stays empty until that callback runs. Error responses only
 * raise a toast.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.CaseConculudeAdapter;
import cn.caldetro.emc.market.bean.CaseConsultant;
import cn.caldetro.emc.market.bean.CaseCustomerConculude;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import org.json.JSONObject;

public class CaseConculudeActivity extends BaseActivity implements VolleyEncapsulation.IVolleyEncapsulationListener{
	
	private TextView mTitleInfoTextView = null;
	private ListView mCaseConculudeListView = null;
	private CaseConsultant mCaseConsultant = null;
	private CaseCustomerConculude mCaseConculudeDetail = null;
	private CaseConculudeAdapter mCaseConculudeAdapter = null;
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.case_customer_conculude);
		// The launching intent must carry a CaseConsultant under "consultant", because the title,
		// the row clicks and the request URL all read its name or id.
		mCaseConsultant = (CaseConsultant) getIntent().getSerializableExtra("consultant");
		mTitleInfoTextView = (TextView) findViewById(R.id.titleTxt);
		mTitleInfoTextView.setText(mCaseConsultant.getConsultantName() + "·盘点客户");
		mCaseConculudeListView = (ListView) findViewById(R.id.customer_conculude);
		findViewById(R.id.head_right).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mCaseConculudeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Only rows 0 to 6 lead anywhere; a tap on any later row opens nothing.
				if(pos > 6) {
					return;
				}
				Intent gotoCustomerIntent = new Intent(CaseConculudeActivity.this, CaseConsultantConsutomerActivity.class);
				gotoCustomerIntent.putExtra("consultantId", mCaseConsultant.getConsultantId());
				// Rows map to clientType codes out of order, for example row 1 sends 6 and row 4
				// sends 1, so reordering the adapter's rows must be matched here.
				switch (pos) {
				case 0:
					gotoCustomerIntent.putExtra("clientType", 7);
					break;
				case 1:
					gotoCustomerIntent.putExtra("clientType", 6);
					break;
				case 2:
					gotoCustomerIntent.putExtra("clientType", 8);
					break;
				case 3:
					gotoCustomerIntent.putExtra("clientType", 9);
					break;
				case 4:
					gotoCustomerIntent.putExtra("clientType", 1);
					break;
				case 5:
					gotoCustomerIntent.putExtra("clientType", 2);
					break;
				case 6:
					gotoCustomerIntent.putExtra("clientType", 3);
					break;
				default:
					break;
				}
				startActivity(gotoCustomerIntent);
			}
			
		});
		// The request starts only after the listeners are set; the adapter is created later,
		// inside the success callback.
		concludeCustomer();
	}
	
	public void concludeCustomer() {
		String url = "http://sales-monitor.api.example/building/consultantCheckClient?consultantId=" + mCaseConsultant.getConsultantId();
		mSocketEncapsulation = new VolleySocketEncapsulation(url, true);
		// The listener is set before postVolleyParam so that the reply reaches this activity's
		// callbacks.
		mEncapsulation = new VolleyEncapsulation(CaseConculudeActivity.this, mSocketEncapsulation, Request.Method.GET);
		mEncapsulation.setIVolleyEncapsulationListener(CaseConculudeActivity.this);
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject json) {
		try {
			JSONObject resultJSON = json.getJSONObject("result");
			int errorCode = resultJSON.getInt("code");
			// A nonzero code leaves the list unchanged and shows no message.
			if( 0 == errorCode ){
				JSONObject jsonDatas = json.getJSONObject("data");
				mCaseConculudeDetail = new CaseCustomerConculude();
				mCaseConculudeDetail.mTodayTrackNum = jsonDatas.getInt("followUpToday");
				mCaseConculudeDetail.mTodayVisitNum = jsonDatas.getInt("visitToday");
				mCaseConculudeDetail.mThisWeekTouchNum = jsonDatas.getInt("weekTouchClient");
				mCaseConculudeDetail.mThisMonthTouchNum = jsonDatas.getInt("monthTouchClient");
				mCaseConculudeDetail.mIndentificationChipNum = jsonDatas.getInt("clientIdentificationChips");
				mCaseConculudeDetail.mOrderNum = jsonDatas.getInt("clientOrder");
				mCaseConculudeDetail.mSignNum = jsonDatas.getInt("clientSign");
				// The two ranking keys may be missing: each failure is only logged and leaves that
				// field unset. A missing key among the seven above aborts the whole parse in the
				// outer catch, and no adapter is set.
				try{
					mCaseConculudeDetail.mRankNumInWeek = jsonDatas.getInt("sevenSignRanking");
				}catch(Exception e) {
					e.printStackTrace();
				}
				try{
					mCaseConculudeDetail.mRankNumInMonth = jsonDatas.getInt("thirtySignRanking");
				}catch(Exception e) {
					e.printStackTrace();
				}
				// Runs after every field is filled and before the adapter is built from the detail
				// object.
				mCaseConculudeDetail.parseConculudeDetail();
				mCaseConculudeAdapter = new CaseConculudeAdapter(this, mCaseConculudeDetail);
				mCaseConculudeListView.setAdapter(mCaseConculudeAdapter);
			}
		}catch( Exception e ){
			e.printStackTrace();
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
		try{
			// errorStr is parsed as JSON. With a "result" object, its code goes to
			// showToastWithErrorCode; without one, nothing is shown; if the text is not JSON, the
			// generic network toast appears instead.
			JSONObject errorJson = new JSONObject(errorStr);
			if (errorJson.has("result")) {
				JSONObject resultJSON = errorJson.getJSONObject("result");
				SysUtils.showToastWithErrorCode(CaseConculudeActivity.this, resultJSON.getString("code"));
			}
		}catch(Exception e ){
			SysUtils.showToast(CaseConculudeActivity.this, "网络异常，请稍后重试!");
		}
	}
	
	

}
