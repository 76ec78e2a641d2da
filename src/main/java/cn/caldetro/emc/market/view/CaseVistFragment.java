/*
 * A paged list of visiting customers. getDataCustomerType starts from page 0, sends the request
 * and wires two clicks: a row opens CustomerDetailActivity and the footer loads the next page.
 * requestServer builds the URL from index and visitType. The success callback turns each item into
 * a CustomerClientEntity grouped by date string, and it advances index only after a full page.
 * getVistByDifferentType and resetParam reset the paging, but only resetParam sends a request.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.bean.CustomerEnity;
import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseVistFragment extends BaseCustomerListFragment implements VolleyEncapsulation.IVolleyEncapsulationListener{

	private final static String TAG = "CaseVistFragment";
	
    private VolleyEncapsulation mEncapsulation;
    private VolleySocketEncapsulation mSocketEncapsulation;
    /**
     * URL path value for the visit type; resetParam sets it back to 0.
     */
    private int visitType = 0;
    /**
     * Page number for the next request; the success callback increments it only when a full page
     * arrives.
     */
    private int index = 0;
    /**
     * Page size used to detect the last page: fewer rows than this hides the footer.
     */
    private int limit = 20;
    /**
     * Next group id to assign to a date not yet seen in map.
     */
    private int gid = 0;
    /**
     * Date string to group id. Nothing in this class clears it, so ids stay the same across
     * refreshes and type changes.
     */
    private HashMap<String, Integer> map = new HashMap<String, Integer>();
    private String mBaseUrl = "";    								// 地址
	public CaseVistFragment() {
		super(BaseCustomerListFragment.FragmentType.CASEVIST);
	}
	/**
	 * 请求第一页数据并设置列表和加载更多的点击事件
	 */
	@Override
	public void getDataCustomerType() {
		
        index = 0;
		requestServer();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	// The clicked position indexes mCustomerList directly, so the list and the adapter
            	// must stay in the same order.
            	CustomerEnity intentEntity = mCustomerList.get(position);
                Intent intent = new Intent(mContext, CustomerDetailActivity.class);
                intent.putExtra("intentEntity", intentEntity);
                intent.putExtra("bgcolor", "#DA5C4E");
                startActivity(intent);
                SysUtils.goIn(getActivity());
            }
		});
		mFooterTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // Asks for the page at the current index, which the last full page has already
                // advanced.
                requestServer();
			}
		});
		
	}
	
    private void requestServer(){
        
        mBaseUrl = "http://backend.example/building/visit/"
                +"page/" + index
                +"/visitType/" + visitType;
        
        mSocketEncapsulation = new VolleySocketEncapsulation(mBaseUrl,
                false);
        mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation,
                Request.Method.GET);
        
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.postVolleyParam();
    }
    
    //for VolleyEncapsulation interface
    @Override
    public void onVolleyResponseSuccess(JSONObject responseJson) {
        try {
            // A first page (a refresh, a new type) replaces the rows; later pages append.
            if (index == 0) {
                mCustomerList.clear();
            }
            JSONObject dataJson = responseJson.getJSONObject("data");
            JSONArray listJson = dataJson.getJSONArray("list");
            int cnt = listJson.length();
            List<CustomerEnity> arrayList = new ArrayList<CustomerEnity>(cnt);
            for (int i = 0; i < cnt; i++) {
                JSONObject detailJson = listJson.getJSONObject(i);
                String phone = detailJson.getString("phone");
                String address = detailJson.getString("address");
                String clientName = detailJson.getString("clientName");
                // The server sends seconds, and getStrTime is given milliseconds.
                long dateTime = detailJson.getLong("dateTime")*1000L;
                int clientId = detailJson.getInt("clientId");
                String date = SysUtils.getStrTime(dateTime);
                // Example: three rows on one date and one on the next, on a first load, get group
                // ids 0, 0, 0, 1.
                if (!map.containsKey(date)) {
                    map.put(date, gid);
                    gid++;
                }
                int groupId = map.get(date);
                phone = SysUtils.formatPhone(phone);
                // A non-empty address is shown in parentheses; an empty one stays empty.
                if(!address.equals("")) {
                    address = "(" + address + ")";
                }
                arrayList.add(new CustomerClientEntity(clientName, phone, address, date, clientId, groupId));
            }
            
            // With 20 rows the footer shows and index goes from 0 to 1; with 7 rows the footer
            // hides and index stays.
            if (cnt < limit) {
                mFooterTxt.setVisibility(View.GONE);
            }else{
                mFooterTxt.setVisibility(View.VISIBLE);
                index++;
            }
            mCustomerList.addAll(arrayList);
            mCustomerAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // A malformed reply also drops the rows from earlier pages.
            mCustomerList.clear();
            mCustomerAdapter.notifyDataSetChanged();
            mNoData.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
        // With no rows at all, the footer's text is hidden and the no-data label is shown.
        if (mCustomerList.size() == 0) {
            mFooterTxt.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mNoData.setVisibility(View.GONE);
        }
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String errorMsg) {
        // A non-JSON errorMsg gives the generic toast, and JSON without "result" shows nothing.
        try {
            JSONObject errorJson = new JSONObject(errorMsg);
            if (errorJson.has("result")) {
                JSONObject resultJson = errorJson.getJSONObject("result");
                SysUtils.showToastWithErrorCode(getActivity(), resultJson
                        .getString("code"));
            }
        } catch (Exception e) {
            SysUtils.showToast(getActivity(), "网络异常，请稍后重试!");
        }
    }
	/**
	 * Empty, so a type change from the parent has no effect here.
	 */
	@Override
	public void selectType(TrendencyEntity.ChildTrendType curTrendType, TrendencyEntity.CallType curCallType,
			boolean isRequestServer) {
		
	}
	/**
	 * Clears the rows and switches the type but sends no request, so the list stays empty until a
	 * later request.
	 */
	public void getVistByDifferentType(int type) {
        if (mCustomerList != null) {
            mCustomerList.clear();
        }
        index = 0;
		visitType = type;
	}
	
	/**
	 * Resets paging and type and requests again; the first page replaces the rows shown.
	 */
	public void resetParam(){
		index = 0;
		visitType = 0;
		requestServer();
	}
}
