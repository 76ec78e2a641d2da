/*
 * Shows one client's deals as a list. newInstance puts the client entity and a background color
 * into the fragment arguments, and onCreateView reads them back. initView then builds an empty
 * list with its adapter and sends a GET request built from the client id. The response arrives in
 * onVolleyResponseSuccess, which turns each item of data.list into a BarginEntity appended to
 * mData, or in onVolleyResponseError, which may show a toast. Both callbacks set the visibility of
 * the no-data text, and tapping a row opens the deal detail screen with that row's entity and the
 * color.
 */
package cn.caldetro.emc.market.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.BarginListAdpater;
import cn.caldetro.emc.market.bean.BarginEntity;
import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the request listener, so both response callbacks below run on this
 * instance.
 */
public class CustomerDealFragment extends Fragment implements
		VolleyEncapsulation.IVolleyEncapsulationListener {

	private View view;
	private Context mActivity;
	private ListView mListView = null;

	private BarginListAdpater mAdapter;
	private TextView mNoData;
	// 更换背景颜色
	private String mBgColor = "#2da8e1";
	/**
	 * Backing list shared by the adapter and the click listener; responses only append to it and
	 * nothing in this class clears it.
	 */
	private List<BarginEntity> mData = null;
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	/**
	 * Comes from the arguments; its client id forms the request path, so requestNetwork needs it
	 * non-null.
	 */
	private CustomerClientEntity mIntentEntity;

	/**
	 * Values go through the arguments bundle so the framework can recreate the fragment with the
	 * same client and color.
	 */
	public static Fragment newInstance(CustomerClientEntity entity, String bgcolor) {
		CustomerDealFragment fragment = new CustomerDealFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", entity);
		bundle.putString("bgcolor", bgcolor);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.customer_detail_deal, container, false);

		mActivity = getActivity();

		Bundle args = getArguments();
		mIntentEntity = (CustomerClientEntity) args.getSerializable("entity");
		mBgColor = args.getString("bgcolor");
		// A missing or empty color, e.g. null or "", falls back to the same default as the field
		// initializer.
		if (TextUtils.isEmpty(mBgColor)) {
			mBgColor = "#2da8e1";
		}
		initView();
		return view;
	}

	private void initView() {

		mData = new ArrayList<BarginEntity>();
		// The adapter gets its own fixed color string, not mBgColor.
		mAdapter = new BarginListAdpater(mActivity, mData, "#1000000");

		mListView = (ListView) view.findViewById(R.id.customer_deal_lvi);
		mListView.setAdapter(mAdapter);

		requestNetwork();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes mData directly.
				BarginEntity entity = mData.get(position);

				Intent intent = new Intent(mActivity,
						BargainDetailActivity.class);

				intent.putExtra("BarginEntity", entity);
				intent.putExtra("bgColor", mBgColor);

				startActivity(intent);
				SysUtils.goIn(getActivity());
			}
		});
		mNoData = (TextView) view.findViewById(R.id.nodataTxt);

	}

	private void requestNetwork() {

		// Builds the request address by appending the client id to the deals endpoint.
		mSocketEncapsulation = new VolleySocketEncapsulation("https://sales-monitor.api.example/client/clientDeals/clientId/"
				+ mIntentEntity.getClientId(), true);

		mEncapsulation = new VolleyEncapsulation(getActivity(),
				mSocketEncapsulation, Request.Method.GET);

		mEncapsulation.setIVolleyEncapsulationListener(this);
		// Sends the request; the outcome comes back through onVolleyResponseSuccess or
		// onVolleyResponseError.
		mEncapsulation.postVolleyParam();


	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		try {

			// A missing data object or list throws JSONException, and the catch shows the no-data
			// text.
			JSONObject dataJson = jsonObject.getJSONObject("data");
			JSONArray listJson = dataJson.getJSONArray("list");

			int cnt = listJson.length();
			// An empty list shows the no-data text and leaves the adapter untouched.
			if (cnt > 0) {
				mNoData.setVisibility(View.GONE);
				for (int i = 0; i < cnt; i++) {
					JSONObject detailJson = listJson.getJSONObject(i);
					String clientName = detailJson.getString("clientName");

					String phone = detailJson.getString("phone");
					phone = SysUtils.formatPhone(phone);
					String dateTime = detailJson.getString("dateTime");
					String address = detailJson.getString("address");
					// Non-empty addresses are wrapped for display; an empty one stays empty.
					if(!address.equals("")){

						address = " ("+address+")";
					}
					String consultantName = detailJson
							.getString("consultantName");
					// The price column is filled from the hasReceiptMoney field.
					String price = detailJson.getString("hasReceiptMoney");
					String houseNumber = detailJson.getString("houseNumber");
					String buildingNumber = detailJson.getString("blockName");
					// Any missing key, or a non-numeric dealId, throws and ends the loop; entries
					// added before that stay in mData.
					int dealId = detailJson.getInt("dealId");

					String dealStatusName = detailJson.getString("dealStatusName");
					String dealType = detailJson.getString("dealTypeName");
					BarginEntity barginEntity = new BarginEntity(clientName,
							phone, address, dealType,
							buildingNumber,
							houseNumber, consultantName, price,
							dateTime, dealId);
					barginEntity.setDealStatus(dealStatusName);


					mData.add(barginEntity);
				}
				// The adapter is notified once, after the whole batch has been added.
				mAdapter.notifyDataSetChanged();
			} else {
				mNoData.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			//error processing
			e.printStackTrace();
			mNoData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {

		try {
			// If errorStr is not a JSON object, the catch shows a generic network-error toast
			// instead.
			JSONObject errorJson = new JSONObject(errorStr);

			// A JSON body without a result object shows no toast at all.
			if (errorJson.has("result")) {
				JSONObject resultJson = errorJson.getJSONObject("result");
				SysUtils.showToastWithErrorCode(getActivity(),
						resultJson.getString("code"));
			}

		} catch (Exception e) {
			SysUtils.showToast(getActivity(), "网络异常，请稍后重试!");
		}

		// The no-data text is shown after every error, whether or not a toast appeared.
		mNoData.setVisibility(View.VISIBLE);
	}

}
