/*
 * Hosts a client's detail screen: four fragments (details, communication, deals and flow) in a
 * ViewPager, under a row of four buttons that act as tabs. The client entity and the background
 * color arrive in the launching intent and are passed on to the fragments. Button clicks and page
 * swipes both go through switchBackground, so the highlighted button follows the visible page.
 * Before opening the allocation screen, the allocation link reads the client back from the detail
 * fragment's arguments, which that fragment rewrites after it loads. onStart and onStop report the
 * lifecycle to a monitoring agent.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.MyFragmentPagerAdapter;
import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.utils.SysUtils;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户详情页
 */
@NBSInstrumented
public class CustomerDetailActivity extends FragmentActivity implements View.OnClickListener{


	private LinearLayout mRootView;
	private Fragment detailfrag;
	private ImageView mLeftImg;
	private Intent intent;
	private Button mDetailBtn;
	private Button mCommunicationBtn;
	private Button mDealBtn;
	private Button mFlowBtn;
	/**
	 * Default background color, replaced in onCreate by the intent's bgcolor extra unless that
	 * extra is empty.
	 */
	public String mBgColor = "#2da8e1";
	private TextView mAllocationTv;
	private List<Fragment> mFragments = null;
	/**
	 * Maps each tab button's view id to its button; switchBackground walks this map.
	 */
	private Map<Integer, Button> mButtons = null;
	private ViewPager mViewPager;
	private	CustomerClientEntity mClient;// 客户信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_detail_new);
		intent = getIntent();
		mClient = (CustomerClientEntity) intent
				.getSerializableExtra("intentEntity");

		// Same fallback as in the fragments: a null or empty extra keeps the default color.
		mBgColor = intent.getStringExtra("bgcolor");
		if (TextUtils.isEmpty(mBgColor)) {
			mBgColor = "#2da8e1";
		}

		initView();
		initPager();

	}

	private void initView() {
		mRootView = (LinearLayout) findViewById(R.id.root_linear);
		// Color.parseColor throws IllegalArgumentException for a malformed non-empty string,
		// because only empty values are replaced.
		mRootView.setBackgroundColor(Color.parseColor(mBgColor));
		// The view with id head_right is stored here, and clicking it finishes the activity.
		mLeftImg = (ImageView) findViewById(R.id.head_right);
		mLeftImg.setOnClickListener(this);

		// 填充上面的主图标
		mDetailBtn = (Button) findViewById(R.id.customer_detail);
		// The details tab starts highlighted, matching page 0 set in initPager.
		mDetailBtn.setBackgroundColor(Color.parseColor("#10000000"));

		mCommunicationBtn = (Button) findViewById(R.id.customer_communication);
		mDealBtn = (Button) findViewById(R.id.customer_deal);
		mFlowBtn = (Button) findViewById(R.id.customer_flow);

		mDetailBtn.setOnClickListener(this);
		mCommunicationBtn.setOnClickListener(this);
		mDealBtn.setOnClickListener(this);
		mFlowBtn.setOnClickListener(this);

		mAllocationTv = (TextView) findViewById(R.id.allocation_tv);
		mAllocationTv.setOnClickListener(this);

		mButtons = new HashMap<Integer, Button>();
		mButtons.put(R.id.customer_detail, mDetailBtn);
		mButtons.put(R.id.customer_communication, mCommunicationBtn);
		mButtons.put(R.id.customer_deal, mDealBtn);
		mButtons.put(R.id.customer_flow, mFlowBtn);
	}

	private void initPager() {

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		mFragments = new ArrayList<Fragment>();
		// Kept in a field because onClick later reads this fragment's arguments.
		detailfrag =  CustomerDetailFragment.newInstance(mClient, mBgColor);
		mFragments.add(detailfrag);
		mFragments.add(CustomerCommunicationFragment.newInstance(mClient, mBgColor));
		mFragments.add(CustomerDealFragment.newInstance(mClient, mBgColor));
		// The flow fragment receives only the client, with no color.
		mFragments.add(CustomerFlowFragment.newInstance(mClient));

		// List order fixes the page indexes (0 details, 1 communication, 2 deals, 3 flow), which
		// onPageSelected and onClick both rely on.
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments));
		mViewPager.setCurrentItem(0);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Maps a page index to its tab id; for example, swiping to page 2 highlights
				// customer_deal.
				switch (position) {
					case 0:
						switchBackground(R.id.customer_detail);
						break;
					case 1:
						switchBackground(R.id.customer_communication);
						break;
					case 2:
						switchBackground(R.id.customer_deal);
						break;
					case 3:
						switchBackground(R.id.customer_flow);
						break;

					default:
						break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_right:
				finish();
				break;
			case R.id.allocation_tv:
				// 重新获取用户数据
				mClient = (CustomerClientEntity) detailfrag.getArguments().getSerializable("entity");
				Intent allocationIntent = new Intent(this, CustomerAllocationActivity.class);

				allocationIntent.putExtra("mClient", mClient);
				allocationIntent.putExtra("bgcolor", mBgColor);


				startActivity(allocationIntent);
				SysUtils.goIn(this);
				break;
			// A tab click highlights its button first and then moves the pager; a page change then
			// triggers onPageSelected with the same id.
			case R.id.customer_detail:
				switchBackground(R.id.customer_detail);
				mViewPager.setCurrentItem(0);
				break;
			case R.id.customer_communication:
				switchBackground(R.id.customer_communication);
				mViewPager.setCurrentItem(1);
				break;
			case R.id.customer_deal:
				switchBackground(R.id.customer_deal);
				mViewPager.setCurrentItem(2);
				break;
			case R.id.customer_flow:
				switchBackground(R.id.customer_flow);
				mViewPager.setCurrentItem(3);
				break;
		}
	}

	// 切换详情的图标
	private void switchBackground(int id) {

		// Sets every button to the cleared color, then gives the highlight color to the one whose
		// key equals id (the Integer key is unboxed for ==); an id not in the map leaves all
		// buttons cleared.
		for (Integer key : mButtons.keySet()) {
			mButtons.get(key).setBackgroundColor(Color.parseColor("#00000000"));
			if (key == id) {
				mButtons.get(key).setBackgroundColor(Color.parseColor("#10000000"));
			}
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Tells the monitoring agent that this activity started; onStop reports the matching stop.
		NBSApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped();
	}

}
