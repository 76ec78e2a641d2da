/*
 * Loads a client's profile and shows it as a list with sticky section headers. onCreateView reads
 * the client and color from the arguments. onActivityCreated builds the list and, when a client is
 * present, sends a GET request built from its client id. A response whose result code is "0"
 * becomes a fixed sequence of label/value rows in three groups (basic info, contact and notes,
 * purchase intention). The fragment then stores the consultant id on the client and writes the
 * client back into its own arguments, where the hosting activity reads it; pausing and resuming
 * clears the rows and fetches them again.
 */
package cn.caldetro.emc.market.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.CustormerDetailAdapter;
import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.bean.CustomerDetailEntity;
import cn.caldetro.emc.market.utils.Log;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;
import com.android.volley.Request;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 用户详情界面
 */
public class CustomerDetailFragment extends Fragment implements
		VolleyEncapsulation.IVolleyEncapsulationListener {
	private View view;
	private Context mActivity;
	private StickyListHeadersListView mListView;
	private List<CustomerDetailEntity> mData;
	/**
	 * Built over mData with this fragment's color, so rows appended to mData appear after a
	 * notify.
	 */
	private CustormerDetailAdapter mAdapter;
	private String mBgColor = "#2da8e1";
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	private TextView mNoData;
	private CustomerClientEntity mIntentEntity = null;// 上一个页面传过来的实体类

	public static Fragment newInstance(CustomerClientEntity mEntity,
			String bgcolor) {

		CustomerDetailFragment fragment = new CustomerDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", mEntity);
		bundle.putString("bgcolor", bgcolor);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Set in onPause and reset in onCreateView; onResume reloads only after a pause.
	 */
	private boolean isBack = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		Bundle args = getArguments();
		mIntentEntity = (CustomerClientEntity) args.getSerializable("entity");
		mBgColor = args.getString("bgcolor");
		if (TextUtils.isEmpty(mBgColor)) {
			mBgColor = "#2da8e1";
		}
		isBack = false;// 初始化为false

		view = inflater.inflate(R.layout.customer_detail_detail, container,
				false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity = getActivity();
		// initView runs here, once the activity exists, so the adapter gets a non-null context.
		initView();
	}

	private void initView() {
		mListView = (StickyListHeadersListView) view
				.findViewById(R.id.customer_detail_lvi);
		mData = new ArrayList<CustomerDetailEntity>();
		mAdapter = new CustormerDetailAdapter(mActivity, mData, mBgColor);

		mListView.setAdapter(mAdapter);

		Log.v("devtag", "正在准备获取客户的详细的信息");
		// 从网络中获取到客户的详细的信息
		if (mIntentEntity != null) {

			// Without a client no request is sent and the list stays empty.
			requestNetwork();
		}

		mNoData = (TextView) view.findViewById(R.id.nodataTxt);

		mListView
				.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {

					@Override
					public void onStickyHeaderChanged(
							StickyListHeadersListView l, View header,
							int itemPosition, long headerId) {
						// 隐藏最上面的一个粗的分割线
						header.findViewById(R.id.view_top).setVisibility(
								View.GONE);

					}
				});

	}

	private void requestNetwork() {
		mSocketEncapsulation = new VolleySocketEncapsulation("https://sales-monitor.api.example/client/clientMsg/clientId/"
				+ mIntentEntity.getClientId(),
				true);

		// Logs the same address built above.
		Log.v("devtag", "当前获取客户信息的地址  = https://sales-monitor.api.example/client/clientMsg/clientId/"
				+ mIntentEntity.getClientId());

		mEncapsulation = new VolleyEncapsulation(getActivity(),
				mSocketEncapsulation, Request.Method.GET);

		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();

	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		try {
			Log.v("devtag", "当前返回信息  = " + jsonObject.toString());
			// Both result and data are read before the code is checked, so a reply missing either
			// one throws and shows the no-data text, even when its code is not "0".
			JSONObject resultJsonObject = jsonObject.getJSONObject("result");

			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			String code = resultJsonObject.getString("code");
			// Only the code "0" fills the list; any other code shows the no-data text with no
			// toast.
			if ("0".equals(code)) {
				mNoData.setVisibility(View.GONE);

				// 填充信息
				// 第一列基本信息
				String name = dataJsonObject.getString("name");
				// Rows are appended in display order as (label, value, group); group 1 holds the
				// nine basic-info rows.
				CustomerDetailEntity object = new CustomerDetailEntity("姓名",
						name, 1);
				mData.add(object);
				String mobile = dataJsonObject.getString("mobile");
				CustomerDetailEntity objectm = new CustomerDetailEntity("手机号",
						mobile, 1);
				mData.add(objectm);
				String genderName = dataJsonObject.getString("genderName");
				CustomerDetailEntity objectg = new CustomerDetailEntity("性别",
						genderName, 1);
				mData.add(objectg);
				String consultantName = dataJsonObject
						.getString("consultantName");
				CustomerDetailEntity objectcon = new CustomerDetailEntity(
						"置业顾问", consultantName, 1);
				mData.add(objectcon);
				String sourceClientName = dataJsonObject
						.getString("sourceClientName");
				CustomerDetailEntity objects = new CustomerDetailEntity("客户来源",
						sourceClientName, 1);
				mData.add(objects);
				String isVisitName = dataJsonObject.getString("isVisitName");
				CustomerDetailEntity objecti = new CustomerDetailEntity(
						"到访情况", isVisitName, 1);
				mData.add(objecti);

				// intentionLevelName
				String intentionLevelName = dataJsonObject
						.getString("intentionLevelName");
				CustomerDetailEntity objectt = new CustomerDetailEntity(
						"意向级别", intentionLevelName, 1);
				mData.add(objectt);
				// clientTypeName
				String clientTypeName = dataJsonObject
						.getString("clientTypeName");
				CustomerDetailEntity objectc = new CustomerDetailEntity(
						"状态分类", clientTypeName, 1);
				mData.add(objectc);
				// sourceDataName
				String sourceDataName = dataJsonObject
						.getString("sourceDataName");
				CustomerDetailEntity objectso = new CustomerDetailEntity(
						"数据来源", sourceDataName, 1);
				mData.add(objectso);

				// 第二部分 联系方式
				String phone = dataJsonObject.getString("phone");
				// Group 2 starts here and has five rows: phone, household registration, payment
				// plan, custom group and remark.
				CustomerDetailEntity objectp = new CustomerDetailEntity("电话",
						phone, 2);
				mData.add(objectp);

				// censusName

				String censusName = dataJsonObject.getString("censusName");
				CustomerDetailEntity objectce = new CustomerDetailEntity("户口",
						censusName, 2);
				mData.add(objectce);

				// paymentMethodName
				String paymentMethodName = dataJsonObject
						.getString("paymentMethodName");
				CustomerDetailEntity objectpn = new CustomerDetailEntity(
						"计划付款方式", paymentMethodName, 2);
				mData.add(objectpn);
				// groupTitle
				String groupTitle = dataJsonObject.getString("groupTitle");
				CustomerDetailEntity objectgt = new CustomerDetailEntity(
						"自定义分组", groupTitle, 2);
				mData.add(objectgt);

				// comment
				String comment = dataJsonObject.getString("comment");
				CustomerDetailEntity objectco = new CustomerDetailEntity("备注",
						comment, 2);
				mData.add(objectco);

				// 意向区域
				// region

				String region = dataJsonObject.getString("region");
				// Group 3 holds the five intention rows: region, area, average price, down payment
				// and house type.
				CustomerDetailEntity objectre = new CustomerDetailEntity(
						"意向区域", region, 3);
				mData.add(objectre);
				// area
				String area = dataJsonObject.getString("areaName");
				CustomerDetailEntity objectar = new CustomerDetailEntity(
						"意向面积", area, 3);
				mData.add(objectar);
				String avgPrice = dataJsonObject.getString("avgPriceName");
				CustomerDetailEntity objectav = new CustomerDetailEntity(
						"意向均价", avgPrice, 3);
				mData.add(objectav);
				// downPaymentName
				String downPayment = dataJsonObject
						.getString("downPaymentName");
				CustomerDetailEntity objectdo = new CustomerDetailEntity(
						"意向首付", downPayment, 3);
				mData.add(objectdo);
				// houseTypeName
				String houseTypeName = dataJsonObject
						.getString("houseTypeName");
				// This row is created here but added only after the arguments are written, so it
				// stays the last of the 19 rows.
				CustomerDetailEntity objectho = new CustomerDetailEntity(
						"意向户型", houseTypeName, 3);
				// 置业顾问id
				mIntentEntity.setConsultantId(dataJsonObject.getInt("consultantId"));

				// 写回本页的参数，供所在页面重新读取客户信息
				getArguments().putSerializable("entity", mIntentEntity);
				// The color written back is the one already defaulted in onCreateView.
				getArguments().putString("bgcolor", mBgColor);

				mData.add(objectho);

				// The adapter is notified once, after all 19 rows are in mData.
				mAdapter.notifyDataSetChanged();
			} else {

				// 没有数据
				mNoData.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			mNoData.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks the pause so that the next onResume reloads.
		isBack = true;

	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume after onCreateView skips the reload because isBack is false, and so
		// does any resume while mData is empty. After a full load of 19 rows, a later resume
		// clears them and fetches again; without the clear, each return would append another 19
		// rows.
		if (isBack && mData.size() > 0) {
			mData.clear();
			// mData being non-empty means an earlier successful load, which needed mIntentEntity,
			// so the client is non-null here.
			requestNetwork();
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
		// Logs the raw error body before trying to parse it.
		Log.v("devtag", "当前的出错的信息  = " + errorStr);
		try {
			// A body that is not a JSON object lands in the catch and shows a generic
			// network-error toast.
			JSONObject errorJson = new JSONObject(errorStr);

			if (errorJson.has("result")) {
				JSONObject resultJson = errorJson.getJSONObject("result");
				SysUtils.showToastWithErrorCode(getActivity(),
						resultJson.getString("code"));
			}

		} catch (Exception e) {
			SysUtils.showToast(getActivity(), "网络异常，请稍后重试!");
		}

		// The no-data text is shown after every error, with or without a toast.
		mNoData.setVisibility(View.VISIBLE);
	}
}
