/*
 * Shows one client's flow history as a timeline list. newInstance stores the client entity in the
 * fragment arguments, and onCreateView reads it back, builds the adapter over mData and sends one
 * GET for that client's id. The success callback parses each list item into a FlowEntity, appends
 * it to mData and refreshes the adapter. An empty list, a result code other than "0", a parse
 * failure or a request error shows the no-data label instead.
 */
package cn.caldetro.emc.market.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.utils.CommonAdapter;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.utils.ViewHolder;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户流转情况
 */
public class CustomerFlowFragment extends Fragment implements VolleyEncapsulation.IVolleyEncapsulationListener{

    private ListView mListView;
    private View mRootView;
    private Context mActivity;
    private ArrayList<FlowEntity> mData = null;
    
    private CommonAdapter<FlowEntity> mAdapter;
    
    /** 在Fragment 传递数据 */
    private CustomerClientEntity mIntentEntity;
    private VolleyEncapsulation mEncapsulation = null;
    private VolleySocketEncapsulation mSocketEncapsulation = null;
    /**客户流程情况 无数据  */
    private TextView mNoData;
    
    /**
     * The client entity is stored under the "entity" key as a Serializable, so it survives
     * fragment re-creation. onCreateView reads the same key, so the two must change together.
     */
    public static Fragment newInstance(CustomerClientEntity entity) {
    	CustomerFlowFragment fragment = new CustomerFlowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.customer_detail_flow, container, false);
        mActivity = getActivity();
        // Assumes the fragment was built through newInstance. Without arguments, getArguments()
        // returns null and this line throws.
        mIntentEntity = (CustomerClientEntity) getArguments().getSerializable("entity");
        initView();
        return mRootView;
    }

    private void initView() {
        mListView = (ListView) mRootView.findViewById(R.id.customer_flow_lvi);
        // This same list object is handed to the adapter, so later updates only append to mData
        // and call notifyDataSetChanged rather than giving the adapter a new list.
        mData = new ArrayList<>();
        mAdapter = new CommonAdapter<FlowEntity>(mActivity, mData,
		             R.layout.customer_detail_flow_item) {
	        @Override
	        public void convert(ViewHolder helper, FlowEntity object, int position) {
	        	helper.setText(R.id.flow_type, object.getTypeName());
	        	helper.setText(R.id.flow_time, object.getAddTime());
	        	helper.setText(R.id.flow_desc, object.getComment());
	        	
	        	// The description view is hidden when the comment is null or empty, so a row
	        	// without a comment leaves no blank gap.
	        	String des = object.getComment();
	        	if (! TextUtils.isEmpty(des)) {
	        		helper.getView(R.id.flow_desc).setVisibility(View.VISIBLE);
	        	} else {
	        		helper.getView(R.id.flow_desc).setVisibility(View.GONE);
	        	}
	        	
	        	// Timeline connectors: the first row shows the top line, the last row shows the
	        	// bottom line, and middle rows show neither. A single row is both first and last,
	        	// so it shows both.
	        	if(position==0){
	        		helper.getView(R.id.view_top).setVisibility(View.VISIBLE);
	        		if(mData.size()==1){
	        			helper.getView(R.id.view_bottom).setVisibility(View.VISIBLE);
	        		}else{
	        			helper.getView(R.id.view_bottom).setVisibility(View.GONE);
	        		}
	        	}else if(position==mData.size()-1){
	        		helper.getView(R.id.view_bottom).setVisibility(View.VISIBLE);
	        		helper.getView(R.id.view_top).setVisibility(View.GONE);
	        	}else{
	        		helper.getView(R.id.view_top).setVisibility(View.GONE);
	        		helper.getView(R.id.view_bottom).setVisibility(View.GONE);
	        	}
	        }
        };
        mListView.setAdapter(mAdapter);
        requestNetwork();
        mNoData = (TextView)mRootView.findViewById(R.id.nodataTxt);
    }
    
    private void requestNetwork(){
    	
    	// The client id is appended as the last path segment, and the second argument is true
    	// here, while the list, overview and trend screens pass false.
    	mSocketEncapsulation = new VolleySocketEncapsulation(
                "https://api.example/client/clientFlow/clientId/" + mIntentEntity.getClientId(),
                true);
        
        mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation, Request.Method.GET);
        // The listener is registered before the request is posted, so the response reaches the two
        // callbacks below.
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.postVolleyParam();
    }

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		try {
			// Both "result" and "data" are read before the code is checked. A response missing
			// either object throws JSONException and lands in the catch, which shows the no-data
			// label.
			JSONObject resultJsonObject = jsonObject.getJSONObject("result");
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			String code = resultJsonObject.getString("code");
			if("0".equals(code))
			{
				JSONArray listJson = dataJsonObject.getJSONArray("list");
				int cnt = listJson.length();
				// With 0 rows the adapter is not notified and only the label changes. With 3 rows,
				// all three are appended before a single notifyDataSetChanged.
				if (cnt > 0) {
					mNoData.setVisibility(View.GONE);
					for (int i = 0; i < cnt; i++) {
						JSONObject detailObject = listJson.getJSONObject(i);
						
						// getString throws JSONException when a key is absent, which sends control
						// to the catch and the no-data label.
						String typename = detailObject.getString("flowTypeName");
						String comment = detailObject.getString("comment");
						String addTime = detailObject.getString("addTime");
						
						mData.add(new FlowEntity(typename, comment,addTime));
					}
				      mAdapter.notifyDataSetChanged();

				} else {
					mNoData.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				mNoData.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mNoData.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
		
		// The no-data label is shown first, whatever the error body turns out to hold.
		mNoData.setVisibility(View.VISIBLE);
		//请求网络失败时调用
		try {
			// A non-JSON body, or a "result" without "code", falls to the catch and shows the
			// generic network toast. A JSON body without "result" shows no toast at all.
			JSONObject errorJson = new JSONObject(errorStr);
			if(errorJson.has("result"))
			{
				JSONObject resultJson = errorJson.getJSONObject("result");
				SysUtils.showToastWithErrorCode(getActivity(), resultJson.getString("code"));
			}
		} catch (Exception e) {
			SysUtils.showToast(getActivity(), "网络异常，请稍后重试!");
		}
	}
	
	/**
	 * Inner class holding one timeline row. Its fields start as empty strings, but the constructor
	 * overwrites them with whatever is passed, null included.
	 */
	class FlowEntity{
    	private String mTypeName = "";
    	private String mComment = "";
    	private String mAddTime = "";
    	
    	public FlowEntity(String typename,String comment,String addtime){
    		mTypeName = typename;
    		mComment = comment;
    		mAddTime = addtime;
    	}

		public String getTypeName() {
			return mTypeName;
		}

		public void setTypeName(String mTypeName) {
			this.mTypeName = mTypeName;
		}

		public String getComment() {
			return mComment;
		}

		public void setComment(String mComment) {
			this.mComment = mComment;
		}

		public String getAddTime() {
			return mAddTime;
		}

		public void setAddTime(String mAddTime) {
			this.mAddTime = mAddTime;
		}
    }
}
