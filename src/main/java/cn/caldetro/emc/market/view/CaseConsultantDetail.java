/*
 * Shows one consultant's details. The CaseConsultant passed under "consultant" supplies the id for
 * a GET request, and the success callback builds a ConsultantDetail from the JSON and binds it to
 * the list through ConsultantDetailAdapter. That detail object is what the edit action forwards,
 * so before the first response arrives it forwards null. When the edit screen returns
 * GOBACK_PARENT_PAGE_CODE the request runs again, and finish always reports
 * RETURN_GOBACK_PARENT_CODE to the caller.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.ConsultantDetailAdapter;
import cn.caldetro.emc.market.bean.CaseConsultant;
import cn.caldetro.emc.market.bean.ConsultantDetail;
import cn.caldetro.emc.market.bean.ProjectEnitity;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：置业顾问详情界面
 */
public class CaseConsultantDetail extends BaseActivity implements View.OnClickListener,
		VolleyEncapsulation.IVolleyEncapsulationListener {

	/**
	 * Request code for the edit screen, though onActivityResult here switches on the result code
	 * and never checks this value.
	 */
	public static final int REQUEST_EDIT_DETAILINFO_CODE = 513;
	/**
	 * Result code that finish sets on every exit through it.
	 */
	public static final int RETURN_GOBACK_PARENT_CODE = 514;

	/**
	 * The summary from the caller; its consultant id drives the detail request, the customer lists
	 * and the commission screen.
	 */
	private CaseConsultant mCaseConsultant = null;
	/**
	 * Replaced with a new instance on every successful response and passed as-is to the edit
	 * screen.
	 */
	private ConsultantDetail mCurConsultantDetail = null;
	private ListView mConsultantListView = null;
	private TextView mCalculateButton = null;
	private ConsultantDetailAdapter mConsultantAdapter = null;

	private TextView mTitleTextView = null;
	private TextView mEditTextView = null;
	private VolleyEncapsulation mEncapsulation = null;
    private VolleySocketEncapsulation mSocketEncapsulation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultant_detail);
		initViewComponents();
		getConsultantDetailInfo();
	}

	public void initViewComponents() {
		// Must run before getConsultantDetailInfo, which reads the consultant id from this object.
		mCaseConsultant = (CaseConsultant) getIntent().getSerializableExtra("consultant");
		mTitleTextView = (TextView) findViewById(R.id.titleTxt);
		mEditTextView = (TextView) findViewById(R.id.title_right);

		mTitleTextView.setText("置业顾问");
		mEditTextView.setText("修改");

		mEditTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 调转到编辑界面
				Intent gotoEditIntent = new Intent(CaseConsultantDetail.this,
						CaseConsultantEditActivity.class);
				gotoEditIntent.putExtra("consultant", mCurConsultantDetail);
				startActivityForResult(gotoEditIntent, REQUEST_EDIT_DETAILINFO_CODE);

			}
		});

		mCalculateButton = (TextView) findViewById(R.id.conculde_btn);
		mConsultantListView = (ListView) findViewById(R.id.consultant_detail);

		mConsultantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// 处理每项的点击时间

				if (pos > 6) {
					// 跳转到对应的客户的列表
					Intent gotoCustomerIntent = new Intent(CaseConsultantDetail.this,
							CaseConsultantConsutomerActivity.class);
					// Only rows after position 6 navigate; clicks on rows 0 to 6 do nothing.
					gotoCustomerIntent.putExtra("consultantId",
							mCaseConsultant.getConsultantId());

					// Position 7 sends clientType 6, and positions 8 to 11 send 0 to 3; a position
					// above 11 opens the list with no clientType extra.
					switch (pos) {

					case 7:
						gotoCustomerIntent.putExtra("clientType", 6);
						break;
					case 8:
						gotoCustomerIntent.putExtra("clientType", 0);
						break;
					case 9:
						gotoCustomerIntent.putExtra("clientType", 1);
						break;
					case 10:
						gotoCustomerIntent.putExtra("clientType", 2);
						break;
					case 11:
						gotoCustomerIntent.putExtra("clientType", 3);
						break;
					}
					startActivity(gotoCustomerIntent);

				}
			}
		});

		mCalculateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 跳转到提成记录界面
				Intent gotoConcludeIntent = new Intent(CaseConsultantDetail.this,
						CaseConculudeActivity.class);
				// Passes the original summary, not the fetched detail.
				gotoConcludeIntent.putExtra("consultant", mCaseConsultant);
				startActivity(gotoConcludeIntent);
			}
		});

		findViewById(R.id.head_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Required by View.OnClickListener; every click is handled by the anonymous listeners set in
	 * initViewComponents.
	 */
	@Override
	public void onClick(View v) {

	}
	
	public void getConsultantDetailInfo()
	{
		// The consultant id goes in as a query parameter, and the response arrives in
		// onVolleyResponseSuccess or onVolleyResponseError on this activity.
		mSocketEncapsulation = new VolleySocketEncapsulation("http://api.sample-market.example/building/consultantMsg?consultantId=" + mCaseConsultant.getConsultantId(),true);
		mEncapsulation = new VolleyEncapsulation(this,mSocketEncapsulation,Request.Method.GET);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}
		

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		
			try {
				mCurConsultantDetail = new ConsultantDetail();
				// The status code is read from "result", but the payload is read from the
				// top-level "data", not from inside "result".
				JSONObject consultantJson = jsonObject.getJSONObject("result");
				Log.v("devlog", "信息  = " + jsonObject.toString());
				int code = consultantJson.getInt("code");
		        // On a nonzero code the list keeps its old adapter, but mCurConsultantDetail has
		        // already been replaced by an empty instance.
		        if(code == 0){
		        	
		        	JSONObject dataJsonObject = jsonObject.getJSONObject("data");
		        	mCurConsultantDetail.setConsultantName(dataJsonObject.getString("consultantName"));
		        	mCurConsultantDetail.setSexCode(dataJsonObject.getString("gender"));
		        	mCurConsultantDetail.setIdentificationChips(dataJsonObject.getInt("clientIdentificationChips"));	
		        	
		        	// isValid arrives as an integer, and only 1 counts as valid.
		        	mCurConsultantDetail.setIsValid(1 == dataJsonObject.getInt("isValid"));
		        	
		        	mCurConsultantDetail.setValidTag(dataJsonObject.getString("validName"));
		        	mCurConsultantDetail.setLastActiveTime(dataJsonObject.getString("actionTime"));
		        	mCurConsultantDetail.setMobile(dataJsonObject.getString("mobile"));
		        	mCurConsultantDetail.setOrderNum(dataJsonObject.getInt("clientOrder"));
		        	mCurConsultantDetail.setRegisterTime(dataJsonObject.getString("registerTime"));
		        	mCurConsultantDetail.setSexTag(dataJsonObject.getString("genderName"));
		        	mCurConsultantDetail.setSignNum(dataJsonObject.getInt("clientSign"));
		        	mCurConsultantDetail.setConsultantId(dataJsonObject.getString("consultantId"));
		        	
		        	mCurConsultantDetail.setTodayTrackCustomerNum(dataJsonObject.getInt("clientFollow"));
		        	mCurConsultantDetail.setTotalCustomerNum(dataJsonObject.getInt("clientTotal"));
		        	
		        	// The projects sit at buildingName.list, each entry with buildingName and
		        	// buildingId.
		        	JSONArray buildingJsonArray = dataJsonObject.getJSONObject("buildingName").getJSONArray("list");
		        	for(int i = 0; i < buildingJsonArray.length(); i++){
		    			JSONObject buildingJson = buildingJsonArray.getJSONObject(i);
		    			// Each entry has its own try, so one bad building entry is skipped and the
		    			// rest are still added.
		    			try {
							
		    				mCurConsultantDetail.addProjectEntity(new ProjectEnitity(buildingJson.getString("buildingName"),buildingJson.getInt("buildingId"),true));
		    			} catch (Exception e) {
		    				e.printStackTrace();
						}
			    	}
		        	
		        	// Runs after all projects are added, the same order the edit screen uses when
		        	// it changes the project list.
		        	mCurConsultantDetail.parseConsultantDetail();
		        	
		        	// A new adapter on each response, so a refetch replaces the whole list.
		        	mConsultantAdapter = new ConsultantDetailAdapter(CaseConsultantDetail.this, mCurConsultantDetail);
					mConsultantListView.setAdapter(mConsultantAdapter);
					
		        }	
				
				
			} catch (Exception e) {
				// Any missing key or wrong type stops parsing here and only prints the stack
				// trace.
				e.printStackTrace();
			}
			
		
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
		try {
			// A code under "result" goes to showToastWithErrorCode, a JSON body without "result"
			// shows nothing, and a body that does not parse shows the generic network toast.
			JSONObject errorJson = new JSONObject(errorStr);
			if(errorJson.has("result")){
				SysUtils.showToastWithErrorCode(CaseConsultantDetail.this, errorJson.getJSONObject("result").getString("code"));
			}
		} catch (Exception e) {
			SysUtils.showToast(CaseConsultantDetail.this, "网络异常，请稍后重试!");
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 接收从编辑界面传递过来的置业顾问中员信息
		super.onActivityResult(requestCode, resultCode, data);
		// Only GOBACK_PARENT_PAGE_CODE triggers a refetch, and the edit screen sends it only after
		// a successful save; backing out of the edit screen changes nothing.
		switch(resultCode){
		case CaseConsultantEditActivity.GOBACK_PARENT_PAGE_CODE:
			
			Log.v("devlog","重新获取置业顾问的详细的资料");
			// onActivityResult already runs on the main thread, so runOnUiThread runs this at
			// once.
			runOnUiThread(new Runnable() {
			@Override
				public void run() {
					getConsultantDetailInfo();
				}
			});			
			break;	
		default:
			break;
		}
	}
	/**
	 * Every exit through finish, including the head_right button, reports
	 * RETURN_GOBACK_PARENT_CODE.
	 */
	@Override
	public void finish() {
		// the result must be set before finishing to reach the caller
		setResult(RETURN_GOBACK_PARENT_CODE);	
		super.finish();
	}

}
