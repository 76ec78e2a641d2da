/*
 * Base fragment for a swipe-to-refresh customer list with sticky section headers. onCreateView
 * inflates the layout. onActivityCreated then creates the empty mCustomerList and the arrow
 * animations before calling initView, because initView hands that list to the adapter; only after
 * that does it ask the subclass for data through getDataCustomerType. A pull runs onRefresh, which
 * shows the arrow hint and posts a delayed message. mHandler then shows the refresh time, stops
 * the spinner, reloads through getDataCustomerType, and later hides the time row. Subclasses reach
 * the views and the list through the protected and public fields.
 */
package cn.caldetro.emc.market.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.CustormerListAdapter;
import cn.caldetro.emc.market.bean.CustomerEnity;
import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.utils.SysUtils;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表主界面
 * 
 */
public abstract class BaseCustomerListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = "BaseCustomerListFragment";
	protected View view;
	protected Context mContext = null;
	protected StickyListHeadersListView mListView;
	public SwipeRefreshLayout mSwipeLayout;
	protected CustormerListAdapter mCustomerAdapter;
	public TextView mFooterTxt;
	public TextView mNoData;
	/**
	 * Stays null until onActivityCreated creates it; initView then passes this instance to the
	 * adapter.
	 */
	protected List<CustomerEnity> mCustomerList = null;// 数据
	/**
	 * Overwritten by the constructor argument and passed to the adapter in initView.
	 */
	public FragmentType mSwitchState = FragmentType.CUSTOMERCLIENT;
	/**
	 * Message codes for mHandler: REFRESH_COMPLETE ends the pull and reloads, and
	 * REFRESH_COMPLETE2 later hides the refresh-time row.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	private static final int REFRESH_COMPLETE2 = 0X112;
	private View head;
	public View mFootView;
	public ImageView mArrow;
	private LinearLayout mRefreshLine;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private boolean animaionFlag = true;
	private LinearLayout mRefreshTime;
	public TextView mRefreshTimeTxt;
	public TextView mRefreshDownTxt;

	public BaseCustomerListFragment(FragmentType state) {
		mSwitchState = state;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.customer_list, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		mCustomerList = new ArrayList<CustomerEnity>();
		// Turns the arrow from 0 to -180 degrees around its own centre in 250 ms; setFillAfter
		// keeps it at -180 when the animation ends instead of snapping back.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		// Mirror rotation from -180 back to 0, slightly faster at 200 ms.
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		initView();
		getDataCustomerType();
	}

	@SuppressLint("NewApi")
	private void initView() {
		mArrow = (ImageView) view.findViewById(R.id.head_arrowImageView);
		mRefreshLine = (LinearLayout) view.findViewById(R.id.refresh_line);
		mRefreshTime = (LinearLayout) view.findViewById(R.id.refresh_tips_linear);
		mRefreshDownTxt = (TextView) view.findViewById(R.id.refresh_hint);
		mRefreshTimeTxt = (TextView) view.findViewById(R.id.refresh_time);
		mListView = (StickyListHeadersListView) view.findViewById(R.id.customer_lvi);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		// Four transparent colours hide the built-in spinner, so during a pull the user sees the
		// arrow and hint text instead.
		mSwipeLayout.setColorScheme(android.R.color.transparent, android.R.color.transparent, android.R.color.transparent,
		android.R.color.transparent);
		// Inflated with a null parent, so the footer gets its layout params only once the list
		// adds it.
		mFootView = LayoutInflater.from(mContext).inflate(R.layout.footer, null);
		mFooterTxt = (TextView) mFootView.findViewById(R.id.footTxt);
		mFooterTxt.setVisibility(View.GONE);
		// The footer is added before setAdapter(), the order ListView requires on older platforms.
		// It is not selectable, so a tap beside its text is no row.
		mListView.addFooterView(mFootView, null, false);
		mCustomerAdapter = new CustormerListAdapter(mContext, mCustomerList, mSwitchState);
		mListView.setAdapter(mCustomerAdapter);
		mNoData = (TextView) view.findViewById(R.id.nodataTxt);
		mListView.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {

			@Override
			public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
				// Each time a header becomes the pinned one, its view_top child is hidden.
				header.findViewById(R.id.view_top).setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onRefresh() {
		mRefreshLine.setVisibility(View.VISIBLE);
		mRefreshTime.setVisibility(View.GONE);
		mArrow.setVisibility(View.VISIBLE);
		mRefreshDownTxt.setVisibility(View.VISIBLE);
		// Stops any rotation still running from an earlier pull, so the new one starts again from
		// 0.
		mArrow.clearAnimation();
		mArrow.startAnimation(animation);
		// The 500 ms delay lets the 250 ms rotation finish before REFRESH_COMPLETE replaces the
		// arrow with the timestamp. For a pull at t=0, the arrow turns until 250 ms, the reload
		// and timestamp come at 500 ms, and the timestamp is hidden at 1500 ms.
		mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 500);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; the messages here touch views and need that thread to be the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				mArrow.setVisibility(View.GONE);
				mArrow.clearAnimation();
				mRefreshTime.setVisibility(View.VISIBLE);
				mRefreshDownTxt.setVisibility(View.GONE);
				mRefreshTimeTxt.setText(SysUtils.getStrTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
				animaionFlag = false;
				mSwipeLayout.setRefreshing(false);
				mFooterTxt.setVisibility(View.GONE);
				getDataCustomerType();
				// Chains the second stage, keeping the timestamp visible for 1000 ms after the
				// reload starts.
				mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE2, 1000);
				break;
			case REFRESH_COMPLETE2:
				mRefreshTime.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A refresh still pending would reload into views that are gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Called once from onActivityCreated and again on every completed pull, so implementations
	 * must cope with repeated calls.
	 */
	public abstract void getDataCustomerType();

	/**
	 * 客户类型的数据绑定
	 */
	public abstract void selectType(TrendencyEntity.ChildTrendType childTrendType, TrendencyEntity.CallType callType, boolean state);

	/**
	 * Selects which list the fragment serves; the value reaches the adapter through mSwitchState.
	 */
	public enum FragmentType {
		CUSTOMERCLIENT, CASEVIST, CASEClOUDPHONE, CUSTOMER_SINGLE_ACTIVITY
	}
}
