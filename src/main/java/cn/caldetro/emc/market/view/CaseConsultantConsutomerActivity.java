/*
 * Shows a paged customer list for one consultant and client type, with rows grouped under sticky
 * date headers. onCreate reads consultantId and clientType, then runs initView before
 * getDataCustomerType, because the latter uses the footer and list views that initView creates.
 * getDataCustomerType resets to page 0 and calls requestServer. Each successful reply appends a
 * page to mCustomerList, the same list the adapter displays, and advances mIndex only when a full
 * page arrived. Choosing a type from the title popup and pulling to refresh both restart from page
 * 0 through getDataCustomerType, while mHandler times the refresh indicator.
 */
package cn.caldetro.emc.market.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.CustormerListAdapter;
import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.bean.CustomerEnity;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;
import cn.caldetro.emc.market.widget.TrendPopUpWindow;
import com.android.volley.Request;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseConsultantConsutomerActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, VolleyEncapsulation.IVolleyEncapsulationListener,
		TrendPopUpWindow.ITrendPopItemSelectListener {

	private RelativeLayout mHeadLayout = null;
	private ImageView mBackImageArrow = null;
	private TrendPopUpWindow mTrendPopupWindow = null;
	private TextView mMiddleTitleTextView = null;

	/**
	 * Message codes for mHandler: the first ends a pull-to-refresh, the second hides the
	 * refresh-time row one second later.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	private static final int REFRESH_COMPLETE2 = 0X112;

	private SwipeRefreshLayout mSwipeLayout;

	private StickyListHeadersListView mListView;

	private CustormerListAdapter mCustomerAdapter;

	private VolleySocketEncapsulation mSocketEncapsulation;
	private VolleyEncapsulation mEncapsulation;

	private TextView mNoData;

	private TextView mRefreshTimeTxt, mRefreshDownTxt;

	private View mFootView;
	private TextView mFooterTxt;

	private LinearLayout mRefreshLine, mRefreshTime;
	private ImageView mArrow;
	private RotateAnimation mAnimation;

	private List<CustomerEnity> mCustomerList = new ArrayList<CustomerEnity>(); // 客户信息链表/

	private Context mContext = null;

	private ArrayList<String> mTitleStringContentList = new ArrayList<String>();
	private String[] mCustomerType = null;
	public BaseCustomerListFragment.FragmentType mSwitchState = BaseCustomerListFragment.FragmentType.CUSTOMERCLIENT;

	private String mConsultantId = "";

	/**
	 * Also used as an index into the customer_generalsituation_extend array for the title and as
	 * the popup position, so a passed-in type must be a valid index there.
	 */
	private int mClientType = 0;
	// 页码
	private int mIndex = 0;
	// A date keeps its sticky-header group across pages; each new date takes the next id.
	private HashMap<String, Integer> hashData = new HashMap<String, Integer>();

	// 每页显示多少条数据
	private int mLimit = 20;

	// 基础请求URL
	private String mBaseUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_list);
		findViewById(R.id.customer_list_layout).setBackgroundColor(
				Color.parseColor("#da5c4e"));
		// The arrow turns 0 to -180 degrees about its centre in 250 ms, and fillAfter keeps it
		// turned until the handler calls clearAnimation.
		mAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);

		mContext = this;
		mConsultantId = getIntent().getStringExtra("consultantId");
		mClientType = getIntent().getIntExtra("clientType", 0);
		initView();
		getDataCustomerType();
	}

	public void getDataCustomerType() {
		// The list is emptied before the request so old rows are not mixed with page 0;
		// notifyDataSetChanged is needed because the adapter holds this same list.
		if (mCustomerList.size() > 0) {
			mCustomerList.clear();
			mCustomerAdapter.notifyDataSetChanged();
		}
		mIndex = 0;
		mFooterTxt.setVisibility(View.GONE);
		requestServer();

		/************************ 监听 ********************************/
		// 条目监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mCustomerList directly, since the footer was added as
				// non-selectable.
				CustomerEnity intentEntity = mCustomerList.get(position);
				// 意向客户
				Intent intent = new Intent(mContext,
						CustomerDetailActivity.class);
				intent.putExtra("intentEntity", intentEntity);
				intent.putExtra("bgcolor", "#da5c4e");
				startActivity(intent);
				SysUtils.goIn(CaseConsultantConsutomerActivity.this);
			}
		});

		// 尾部刷新监听
		mFooterTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for page mIndex, which the previous full page has already moved forward.
				requestServer();
			}
		});
	}

	private void requestServer() {
		// The URL carries the current page, client type and consultant id as path segments, for
		// example page 2 and type 7 give .../page/2/clientType/7/consultantId/<id>.
		mClientType = getClientType();
		mBaseUrl = "https://sales-monitor.api.example/client/list/page/"
				+ mIndex + "/clientType/" + mClientType+"/consultantId/"+mConsultantId;
		Log.v("clientlist", "当前获取客户的地址  = " + mBaseUrl);
		mSocketEncapsulation = new VolleySocketEncapsulation(mBaseUrl, false);
		mEncapsulation = new VolleyEncapsulation(
				CaseConsultantConsutomerActivity.this, mSocketEncapsulation,
				Request.Method.GET);
		mEncapsulation
				.setIVolleyEncapsulationListener(CaseConsultantConsutomerActivity.this);
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject json) {
		try {
			JSONObject jsonDatas = json.getJSONObject("data");
			JSONArray array = jsonDatas.getJSONArray("list");

			// 如果小于有限制条目了
			int length = array.length();

			// 不满足
			if (length < mLimit) {
				// A short page is taken as the last one. With mLimit 20, a reply of 13 hides the
				// footer and keeps mIndex, while a reply of 20 shows the footer and moves mIndex
				// from 0 to 1.
				mFooterTxt.setVisibility(View.GONE);
			} else {
				mFooterTxt.setVisibility(View.VISIBLE);
				mIndex++;
			}

			ArrayList<CustomerEnity> listBasicUser = new ArrayList<CustomerEnity>(
					length);

			for (int i = 0; i < length; i++) {
				JSONObject clientJson = array.getJSONObject(i);

				String phone = clientJson.getString("phone");
				String address = clientJson.getString("address");
				String clientName = clientJson.getString("clientName");
				// dateTime arrives in seconds; the 1000L multiplier does the math in long, giving
				// milliseconds for getStrTime.
				long dateTime = clientJson.getLong("dateTime") * 1000L;
				int clientId = clientJson.getInt("clientId");

				String date = SysUtils.getStrTime(dateTime);

				if (!hashData.containsKey(date)) {
					// The id is the map size before insertion, so dates get 0, 1, 2 in the order
					// they first appear.
					hashData.put(date, hashData.size());
				}

				int groupId = hashData.get(date);
				// 格式化电话
				phone = SysUtils.formatPhone(phone);
				// A non-empty address is wrapped in parentheses; an empty one stays empty.
				if (!address.equals("")) {
					address = "(" + address + ")";
				}

				listBasicUser.add(new CustomerClientEntity(
						clientName, phone, address, date, clientId, groupId));
			}
			// A page is appended only after the whole array parsed; a JSONException partway
			// through drops that page.
			mCustomerList.addAll(listBasicUser);

			mCustomerAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse failure every row is cleared, not just the current page.
			mCustomerList.clear();
			mCustomerAdapter.notifyDataSetChanged();
		}

		// With no rows at all, the placeholder shows and the footer hides, so there is nothing to
		// load more from.
		if (mCustomerList.size() == 0) {
			mFooterTxt.setVisibility(View.GONE);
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
				JSONObject jsonResult = errorJson.getJSONObject("result");
				SysUtils.showToastWithErrorCode(
						CaseConsultantConsutomerActivity.this,
						jsonResult.getString("code"));
			}
		} catch (Exception e) {
			SysUtils.showToast(CaseConsultantConsutomerActivity.this,
					"网络异常，请稍后重试!");
		}

		// After a failed request, rows from earlier pages stay; the placeholder shows only if none
		// were loaded.
		if (mCustomerList.size() == 0) {
			mFooterTxt.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		} else {
			mNoData.setVisibility(View.GONE);
		}
	}

	public int getClientType() {
		return mClientType;
	}

	public void setClientType(int type) {
		this.mClientType = type;
	}

	public void requestCustomerListByType(int type, boolean isRequest) {
		// Clears rows and resets paging before switching type, so a later request starts at page 0
		// of the new type; the adapter check allows calls before initView.
		if (mCustomerList != null) {
			mCustomerList.clear();
			if (mCustomerAdapter != null) {
				mCustomerAdapter.notifyDataSetChanged();
				mFooterTxt.setVisibility(View.GONE);
			}
		}
		mIndex = 0;
		this.mClientType = type;
		if (isRequest) {
			requestServer();
		}
	}

	/**
	 * mCustomerList is not cleared here, so the page-0 reply is appended to whatever rows are
	 * showing.
	 */
	public void resetParam() {
		mClientType = 0;
		mIndex = 0;
		requestServer();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs 500 ms after onRefresh: it swaps the arrow for the time row, stops the spinner
			// and reloads from page 0, then schedules the second message.
			case REFRESH_COMPLETE:
				mArrow.setVisibility(View.GONE);
				mArrow.clearAnimation();
				mRefreshTime.setVisibility(View.VISIBLE);
				mRefreshDownTxt.setVisibility(View.GONE);
				mRefreshTimeTxt.setText(SysUtils.getStrTime(System.currentTimeMillis(),
								"yyyy-MM-dd HH:mm:ss"));

				mSwipeLayout.setRefreshing(false);
				mFooterTxt.setVisibility(View.GONE);
				getDataCustomerType();
				mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE2, 1000);
				break;
			case REFRESH_COMPLETE2:
				mRefreshTime.setVisibility(View.GONE);
				break;
			}
		}

	};

	@Override
	public void onRefresh() {
		mRefreshLine.setVisibility(View.VISIBLE);
		mRefreshTime.setVisibility(View.GONE);
		// 显示箭头
		mArrow.setVisibility(View.VISIBLE);
		mRefreshDownTxt.setVisibility(View.VISIBLE);
		// 清除动画
		mArrow.clearAnimation();
		// 设置动画
		mArrow.startAnimation(mAnimation);
		// The reload is delayed 500 ms so the arrow animation can play first.
		mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 500);
	}

	/***************************************************
	 * 初始化视图
	 * 
	 * @return void
	 **************************************************/
	public void initView() {
		/********** 中间标题 ***********/
		mMiddleTitleTextView = (TextView) findViewById(R.id.tv_left);
		mMiddleTitleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popSelectTypePopupWindow();
			}
		});

		findViewById(R.id.down_arrow).setVisibility(View.VISIBLE);
		mCustomerType = getResources().getStringArray(
				R.array.customer_generalsituation_extend);

		/********** 返回箭头 ***********/
		mBackImageArrow = (ImageView) findViewById(R.id.left_iv);
		mBackImageArrow.setImageResource(R.drawable.title_left_jiantou);

		/******************************* 初始化组件 ********************************/
		mHeadLayout = (RelativeLayout) findViewById(R.id.head_root);
		mHeadLayout.setVisibility(View.VISIBLE);
		mArrow = (ImageView) findViewById(R.id.head_arrowImageView);
		mRefreshLine = (LinearLayout) findViewById(R.id.refresh_line);
		mRefreshTime = (LinearLayout) findViewById(R.id.refresh_tips_linear);
		mRefreshDownTxt = (TextView) findViewById(R.id.refresh_hint);
		mRefreshTimeTxt = (TextView) findViewById(R.id.refresh_time);

		mListView = (StickyListHeadersListView) findViewById(R.id.customer_lvi);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);

		// All four spinner colours are transparent, so only the custom arrow and text rows show
		// refresh progress.
		mSwipeLayout.setColorScheme(android.R.color.transparent,
				android.R.color.transparent, android.R.color.transparent,
				android.R.color.transparent);

		mFootView = LayoutInflater.from(mContext).inflate(R.layout.footer, null);
		mFooterTxt = (TextView) mFootView.findViewById(R.id.footTxt);
		mFooterTxt.setVisibility(View.GONE);

		// Added as non-selectable, so taps on the footer reach only mFooterTxt's click listener,
		// not the item listener.
		mListView.addFooterView(mFootView, null, false);

		// The adapter is built on mCustomerList itself, so every change to that list must be
		// followed by notifyDataSetChanged.
		mCustomerAdapter = new CustormerListAdapter(mContext,
				mCustomerList, BaseCustomerListFragment.FragmentType.CUSTOMER_SINGLE_ACTIVITY);
		mListView.setAdapter(mCustomerAdapter);

		mNoData = (TextView) findViewById(R.id.nodataTxt);

		// 浮动控件 监听
		mListView
				.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
					@Override
					public void onStickyHeaderChanged(
							StickyListHeadersListView l, View header,
							int itemPosition, long headerId) {
						// Each time a header becomes sticky, its view_top part is hidden.
						header.findViewById(R.id.view_top).setVisibility(
								View.GONE);
					}
				});

		mMiddleTitleTextView.setText(mCustomerType[mClientType]);
		findViewById(R.id.left_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 选择 类型
	public void popSelectTypePopupWindow() {
		// The list is rebuilt from mCustomerType on every open, so popup positions equal array
		// indices, which onPopItemSelect stores as the client type.
		mTitleStringContentList.clear();

		for (int i = 0; i < mCustomerType.length; i++) {
			mTitleStringContentList.add(mCustomerType[i]);
		}

		mTrendPopupWindow = new TrendPopUpWindow(this,
				mTitleStringContentList, mMiddleTitleTextView, 143);
		mTrendPopupWindow
				.setOnTrendItemSelectListener(CaseConsultantConsutomerActivity.this);
		mTrendPopupWindow.showPopupWindow();
	}

	/***************************************************
	 * 弹出框 监听
	 * 
	 * @param pos
	 * @param content
	 */
	@Override
	public void onPopItemSelect(int pos, String content) {
		mMiddleTitleTextView.setText(content);
		// The popup position is used directly as the client type sent to the server.
		mClientType = pos;
		getDataCustomerType();
	}

}
