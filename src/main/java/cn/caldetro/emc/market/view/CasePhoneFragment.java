/*
 * Pages through call records from one of two backend endpoints and appends them to the base
 * class's mCustomerList. index is the page number in the URL. flag decides whether the next
 * response replaces (true) or extends (false) the list. mBaseUrl and mType select the endpoint and
 * the call filter. getDataCustomerType, selectType and resetParam set these fields before calling
 * requestServer, and a footer click requests the next page. The success callback assigns group ids
 * by date, advances index only after a full page, and switches the footer and no-data views.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.bean.CustomerEnity;
import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.utils.SharedPreUtil;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CasePhoneFragment extends BaseCustomerListFragment implements VolleyEncapsulation.IVolleyEncapsulationListener {
    
    private static final String TAG = "CasePhoneFragment";

	/**
	 * The page number is sent as "/page/N". It is set back to 0 whenever the list restarts and
	 * goes up by one after each full page.
	 */
	private int index = 0;	
	/**
	 * The page size. A response with fewer than 20 rows is treated as the last page.
	 */
	private int limit = 20;	
	/**
	 * gid is the next group id to hand out, and map links each formatted date to its group id.
	 * Neither is reset when the list restarts, so a date seen before keeps its earlier id.
	 */
	private int gid = 0;	
	/**
	 * When true, the next successful response clears the list before adding its rows. When false,
	 * the rows are appended.
	 */
	private boolean flag = false;	
	private boolean isRest = false;
	
	private String mBaseUrl = "http://backend.example/building/cloudPhone";	
	private String mType = "/callWay/1";	
	private HashMap<String,Integer> map = new HashMap<String,Integer>();
	private VolleyEncapsulation mEncapsulation;	
	private VolleySocketEncapsulation mSocketEncapsulation;
	
	private View mFooterLine;
	
	public CasePhoneFragment() {
		super(BaseCustomerListFragment.FragmentType.CASEClOUDPHONE);
	}
	

	@Override
	public void getDataCustomerType() {
		index = 0;		
		flag = true;
		// mFootView and mListView must already be set by the base class when this runs.
		mFooterLine = mFootView.findViewById(R.id.foot_line);
		Drawable divider = getResources().getDrawable(R.drawable.listview_divider_case);
		mListView.setDivider(divider);	
		requestServer();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
	       	public void onItemClick(AdapterView<?> parent, View view,
		              int position, long id) {
			      CustomerEnity intentEntity = mCustomerList.get(position);
                  Intent intent = new Intent(mContext,CustomerDetailActivity.class);
                  intent.putExtra("intentEntity", intentEntity);
                  intent.putExtra("bgcolor", "#DA5C4E");
                  startActivity(intent);	
                  SysUtils.goIn(getActivity());
			}
			
		});
		
		mFooterTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appending keeps the current rows. index was already advanced by the last full
				// page.
				flag = false;
				requestServer();
			}
		});

	}
	
    private void requestServer() {
    	SharedPreUtil sharedPreUtil = SharedPreUtil.getInstance(mContext);
    	// This is checked on every request. When the stored value is 0, the 400 endpoint with no
    	// callWay segment is used, even right after selectType or resetParam chose the cloud
    	// endpoint.
    	if ((sharedPreUtil.select("hasCloudCall", 0) != null) && 
    			((Integer)sharedPreUtil.select("hasCloudCall", 0)) == 0) {
    		mBaseUrl = "http://backend.example/building/400Phone";
    		mType = "";
    		
    	}
    	
    	
		// For example, the cloud endpoint with CALLIN at page 2 gives
		// ".../cloudPhone/callWay/3/page/2".
		String url = mBaseUrl + mType + "/page/" + index;
		mSocketEncapsulation = new VolleySocketEncapsulation(url, false);
		mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation, Request.Method.GET);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}


	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		try {
			JSONObject dataJson = jsonObject.getJSONObject("data");
			JSONArray listJson = dataJson.getJSONArray("list");
			int cnt = listJson.length();
			List<CustomerEnity> arrayList = new ArrayList<CustomerEnity>(cnt);
			for (int i = 0; i < cnt; i++) {
				JSONObject detailJson = listJson.getJSONObject(i);
				String phone = detailJson.getString("phone");
				String address = detailJson.getString("address");
				String clientName = detailJson.getString("clientName");
				// The seconds value is converted to milliseconds. getLong makes this a long
				// multiplication.
				long dateTime = detailJson.getLong("dateTime")*1000;
				int clientId = detailJson.getInt("clientId");
				String date = SysUtils.getStrTime(dateTime);
				// A row without a "direction" key keeps -1.
				int callDirection = -1;
				if (detailJson.has("direction")){
					callDirection = detailJson.getInt("direction");
				}
				// The first row with a new date takes the next gid. Dates A, A, B starting from
				// gid 0 give groups 0, 0, 1 and leave gid at 2.
				if (!map.containsKey(date)) {
					map.put(date, gid);
					gid++;
				}
				int groupId = map.get(date);
				phone = SysUtils.formatPhone(phone);
				// A non-empty address is wrapped, so "X" becomes "(X)". An empty address stays
				// empty.
				if (!address.equals("")) {
					address = "("+address+")";	
				}
				CustomerClientEntity client = new CustomerClientEntity(clientName, phone, address, date, clientId, groupId);
				client.setClientType(callDirection);
				arrayList.add(client);
			}
			// All rows are parsed before the list is cleared, so the clear happens only after the
			// whole page has been read.
			if (flag) {
				mCustomerList.clear();
			}
			Log.e(TAG, "cnt = " + cnt);
			// A full page of 20 rows shows the footer and advances index. If the last page holds
			// exactly 20 rows, the footer still appears, and the next click gets an empty page
			// that hides it.
			if (cnt < limit) {
				mFooterTxt.setVisibility(View.GONE);
			} else {
				mFooterTxt.setVisibility(View.VISIBLE);
				mFooterLine.setVisibility(View.VISIBLE);
				index++;
			}
			mCustomerList.addAll(arrayList);	
			Log.e(TAG, "mCustomerList.size() = " + mCustomerList.size());
			mCustomerAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException empties the whole list, even when a page was being appended.
			mCustomerList.clear();
			mCustomerAdapter.notifyDataSetChanged();
		}
		// This runs after both the success path and the catch block, so an empty list always shows
		// mNoData.
		if (mCustomerList.size() == 0) {
			mFooterLine.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);	
		} else {
			mNoData.setVisibility(View.GONE);
		}
	}


	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
		try {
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
	public void selectType(TrendencyEntity.ChildTrendType childTrendType, TrendencyEntity.CallType callType, boolean needRequestServer) {
		// The previous wrapper's request queue is stopped before the endpoint fields change.
		if (mEncapsulation != null) {
			RequestQueue requestQueue = mEncapsulation.getRequestQueue();
            if  (requestQueue != null) {
                requestQueue.stop();
            }
		}
		flag = true;
		index = 0;	
		switch (childTrendType) {
		case CASE_CLOUDPHONE:
			mBaseUrl = "http://backend.example/building/cloudPhone";
			// Call types map to callWay segments: all to 1, out to 2, in to 3, in-today to 4 and
			// out-today to 5. Any other call type leaves mType unchanged.
			switch (callType) {
			    case CALLALL:
		        	mType = "/callWay/1";
		        	break;
			    case CALLIN:
		        	mType = "/callWay/3";
			        break;
			    case CALLOUT:
		        	mType = "/callWay/2";
			        break;
			    case CALLIN_TOUDAY:
                    mType = "/callWay/4";
                    break;
                case CALLOUT_TOUDAY:
                    mType = "/callWay/5";
                    break;
		        default:
			        break;
			}
			break;
		case CASE_400_PHONE:
			mBaseUrl = "http://backend.example/building/400Phone";
			// The 400 list has no callWay segment.
			mType = "";
			break;
		default:
			break;
		}
		// When this is false, only the fields change. The next requestServer call uses them and
		// restarts from page 0, replacing the list.
		if (needRequestServer) {
			requestServer();
		} 
	
	}


	/**
	 * Returns to the cloud endpoint's all-calls filter at page 0 and reloads, replacing the list.
	 */
	public void resetParam() {
		index = 0;
		mBaseUrl = "http://backend.example/building/cloudPhone";
		mType = "/callWay/1";
		flag = true;
		requestServer();
	}

}
