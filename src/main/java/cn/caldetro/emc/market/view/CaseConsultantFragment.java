/*
 * Fetches a list of consultants from a backend endpoint, shows it in a list, and opens a detail
 * screen for the tapped entry. onCreateView wires an adapter to mCaseConsultantList and sends the
 * first request, and onResume sends it again each time the fragment resumes. The success callback
 * clears and refills that same list in place, switches between the content and empty views, and
 * notifies the adapter. The error callback reads a result code from the error body to choose which
 * toast to show.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.caldetro.emc.market.adapter.CaseConsultantAdapter;
import cn.caldetro.emc.market.bean.CaseConsultant;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseConsultantFragment extends Fragment implements VolleyEncapsulation.IVolleyEncapsulationListener {
	
	/**
	 * The adapter is built from this list instance, and the list is cleared and refilled in place
	 * before each notify, so the rows and click positions come from the same object.
	 */
	private ArrayList<CaseConsultant> mCaseConsultantList = new ArrayList<CaseConsultant>();
	
	private ListView mCaseConsultantListView = null;
	
	private CaseConsultantAdapter mCaseConsultantAdapter = null;
	
	private View mRootView = null;
	
	private VolleyEncapsulation mEncapsulation = null;

	private VolleySocketEncapsulation mSocketEncapsulation = null;
	
	/**
	 * Request code passed to startActivityForResult when the detail screen is opened.
	 */
	public static final int GOTO_SHOW_CONSULTANT_CODE = 0x100;
	
	@Override
        public View onCreateView(LayoutInflater inflater,
                            ViewGroup container, Bundle savedInstanceState) {
    		// mRootView must be set before any response arrives, because checkDataIsEmpty finds
    		// its views through it.
    		mRootView = inflater.inflate(R.layout.case_consultant_fragment, null);
    		mCaseConsultantListView = (ListView) mRootView.findViewById(R.id.consultant_list);
    		mCaseConsultantAdapter = new CaseConsultantAdapter(getActivity(), mCaseConsultantList);
    		mCaseConsultantListView.setAdapter(mCaseConsultantAdapter);
    		getCaseConsultantList();
    		mCaseConsultantListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
				Intent gotoDetailIntent = new Intent(getActivity(), CaseConsultantDetail.class);
				// The position is used directly as an index into mCaseConsultantList. Passing a
				// CaseConsultant to putExtra only compiles if it is Serializable or Parcelable.
				gotoDetailIntent.putExtra("consultant", mCaseConsultantList.get(position));
				startActivityForResult(gotoDetailIntent, GOTO_SHOW_CONSULTANT_CODE);
			}
    			
    		});
    		return mRootView;
    		
    }  
	
	/**
	 * 获取案场顾问列表信息
	 */
	public void getCaseConsultantList() {
		// Each call builds a new request wrapper and registers this fragment as its listener, so
		// the result arrives in onVolleyResponseSuccess or onVolleyResponseError.
		mSocketEncapsulation = new VolleySocketEncapsulation("http://backend.example/building/consultantList", true);
		mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation, Request.Method.GET);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		try {
			// The list is cleared before any parsing. A missing "result" or "data" key throws, and
			// the catch block then shows the empty view.
			mCaseConsultantList.clear();		
			// org.json's getJSONObject throws rather than returning null when the key is missing,
			// so that case is handled by the catch block.
			JSONObject resultJson = jsonObject.getJSONObject("result");
			JSONObject dataJson = jsonObject.getJSONObject("data");
			if (resultJson != null && resultJson.has("code")) {
				String code = resultJson.getString("code");
				// Only the code "0" counts as success. Any other code shows the network error
				// toast.
				if ("0".equals(code)) {
					JSONArray consultantArray = dataJson.getJSONArray("list");
					if (consultantArray != null && consultantArray.length() > 0) {
						for (int i = 0; i < consultantArray.length(); i++) {
							JSONObject consultantJson = consultantArray.getJSONObject(i);
							CaseConsultant caseConsultant = new CaseConsultant();
							caseConsultant.setConsultantId(consultantJson.getString("consultantId"));
							caseConsultant.setConsultantName(consultantJson.getString("consultantName"));
							caseConsultant.setMobileNum(consultantJson.getString("mobile"));
							// An isValid of "0" gives false. Any other string, such as "1", gives
							// true.
							if ("0".equals(consultantJson.getString("isValid"))) {
								caseConsultant.setIsValid(false);
							} else {
								caseConsultant.setIsValid(true);
							}
							caseConsultant.setValidTag(consultantJson.getString("validName"));
							caseConsultant.setSexCode(consultantJson.getString("gender"));
							caseConsultant.setSexName(consultantJson.getString("genderName"));
							mCaseConsultantList.add(caseConsultant);
						}
						// Both branches switch the visible views and notify the adapter. An empty
						// "list" array such as [] shows the empty view.
						checkDataIsEmpty(mCaseConsultantList);
						if (mCaseConsultantAdapter != null) {
							mCaseConsultantAdapter.notifyDataSetChanged();
						}
						
					} else {
						checkDataIsEmpty(mCaseConsultantList);
						if (mCaseConsultantAdapter != null) {
							mCaseConsultantAdapter.notifyDataSetChanged();
						}
					}
				} else {
					Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}	
			} else {
				Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The list was cleared above, so the view follows it.
			checkDataIsEmpty(mCaseConsultantList);
			if (mCaseConsultantAdapter != null) {
				mCaseConsultantAdapter.notifyDataSetChanged();
			}
	    }
	}
	
	/**
	 * 检查数据是否为空
	 */
	public void checkDataIsEmpty(ArrayList<CaseConsultant> caseConsultantList) {
		View contentView = mRootView.findViewById(R.id.contentView);
		View emptyView = mRootView.findViewById(R.id.emptyDataView);
		// A null or empty list shows emptyView. INVISIBLE hides a view but still keeps its layout
		// space.
		if (caseConsultantList != null && !caseConsultantList.isEmpty()) {
			contentView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.INVISIBLE);
		} else {
			contentView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
		try {
			// If errorStr is not valid JSON, the constructor throws and the generic toast is
			// shown. Valid JSON without a "result" key shows nothing.
			JSONObject errorJson = new JSONObject(errorStr);
			if (errorJson.has("result")) {
				JSONObject resultJson = errorJson.getJSONObject("result");
				SysUtils.showToastWithErrorCode(getActivity(), resultJson.getString("code"));
			} 
		} catch (Exception e) {
			SysUtils.showToast(getActivity(), "网络异常，请稍后重试!");
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // onResume already runs on the main thread, and runOnUiThread runs the action at once when
        // called from that thread.
        getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				getCaseConsultantList();
			}
		});
	}
}
