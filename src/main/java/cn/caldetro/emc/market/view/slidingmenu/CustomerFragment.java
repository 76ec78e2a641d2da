/*
 * Hosts the customer section: a ViewPager of four child fragments, switched by four bottom
 * buttons, under a title text that names the current view. onCreateView builds the views and pager
 * through initView, then lights the first button. Each page change goes through
 * MyOnPageChangeListener.onPageSelected, which marks the button, sets the title and arrow,
 * switches the sliding menu's touch mode and runs processAnimation. On pages 2 and 3 a title tap
 * opens a TrendPopUpWindow whose choice returns in onPopItemSelect. A pick in the page-0 fragment
 * arrives in notifyParentSelect, which jumps to page 3; mCurrentFragmentPos is the state these
 * callbacks branch on.
 */
package cn.caldetro.emc.market.view.slidingmenu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.MyFragmentPagerAdapter;
import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.bean.TrendencyEntity.DateType;
import cn.caldetro.emc.market.utils.BottomMenuAnim;
import cn.caldetro.emc.market.utils.BottomMenuAnimManager;
import cn.caldetro.emc.market.utils.Log;
import cn.caldetro.emc.market.view.BaseGeneralSituationFragment;
import cn.caldetro.emc.market.view.BaseGeneralSituationFragment.IOnGerneralListSelectListener;
import cn.caldetro.emc.market.view.BaseTrendAnalysisFragment;
import cn.caldetro.emc.market.view.CustomerGeneralSituationFragment;
import cn.caldetro.emc.market.view.CustomerListFragment;
import cn.caldetro.emc.market.view.CustomerTrendAnalysisFragment;
import cn.caldetro.emc.market.view.CustomerVisitFragment;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.widget.TrendPopUpWindow;
import cn.caldetro.emc.market.widget.TrendPopUpWindow.ITrendPopItemSelectListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class CustomerFragment extends Fragment implements OnClickListener,ITrendPopItemSelectListener, IOnGerneralListSelectListener{

	private static final String TAG = "CustomerFragment";
	private TextView tv_left;
	private LinearLayout yundianhua;
	private ImageView mArrowImageView = null;
	private ImageView leftImg;
	private LinearLayout mLineAll;
    private LinearLayout mLineBottom;

	private Button mBasicFactBtn;
	private Button mTendencyBtn;
	private Button mComeCallBtn;
	private Button mGetThroughButton;
	private ViewPager mContentViewPager;
	private BaseGeneralSituationFragment mCallDescriptionFragment = null;
	private Fragment mCallTrendAnalysisFragment;
	private Fragment mCallTimeFragment;
	private CustomerListFragment mCallConnectFragment = null;
	private MyFragmentPagerAdapter myFragmentPageAdapter;
	private ArrayList<View> pageViews;	
	private TrendPopUpWindow mTrendPopUpWindow = null;
	/**
	 * Reused for every popup: each title tap clears it and refills it before building a new
	 * TrendPopUpWindow.
	 */
	private ArrayList<String> mTitleStringContentList = new ArrayList<String>();
	private ArrayList<Fragment> fragmentsList;
	private String mProjectName;
	private SharedPreferences mSharedPreference;
	/**
	 * mCurrentFragmentPos stays -1 until the first onPageSelected call, so until the user changes
	 * page a title tap and onPopItemSelect fall to their default branches and do nothing.
	 */
	private int mCurrentFragmentPos = -1, mOldFragmentPos = 0;

	private String[] mCustomerTrendArray = null;
	private String[] mCustomerType = null;
	private SlidingMainActivity mParentActivity = null;
	
	//底部菜单动画
    private BottomMenuAnimManager mBottomMenuAnimMgr = null;
    /**
     * mCurBottomMenuAnim is null only before the first processAnimation call; afterwards its
     * mPrepareView is the lit button that the next call shrinks through a freshly built
     * mLastBottomMenuAnim.
     */
    private BottomMenuAnim mLastBottomMenuAnim = null, mCurBottomMenuAnim = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.vertical_view_pager,
				container, false);
		
		// Reads the project name before initView, which puts it into tv_left; initView's last step
		// then replaces that text with the page-0 title.
		mSharedPreference = getActivity().getSharedPreferences("market", Activity.MODE_PRIVATE);
        mProjectName = mSharedPreference.getString("projectName", "");
		// initView must run first: initDefaultBottomMenuAlpha and processAnimation use the buttons
		// it finds.
		initView(rootView);

		mBottomMenuAnimMgr = BottomMenuAnimManager.getBottomMenuAnimManager();
        initDefaultBottomMenuAlpha();
        // With mCurBottomMenuAnim still null, this takes the first-call branch and only grows the
        // page-0 button.
        processAnimation(mBasicFactBtn);

		return rootView;
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Assumes the host is a SlidingMainActivity; until this runs, onPageSelected skips its
		// touch-mode changes through the null checks.
		mParentActivity = (SlidingMainActivity) getActivity();
	
	}
	
	
	private void initView(View root) {

		Log.e(TAG, "---initView view = " + root);
		// Indexing below needs at least five trend entries: [0] is the title prefix and [1] to [4]
		// the suffixes for the pages and popup. notifyParentSelect reads customer types up to [5].
		mCustomerTrendArray = getResources().getStringArray(R.array.customer_trend_module);
		mCustomerType = getResources().getStringArray(R.array.customer_generalsituation);
		
		mLineAll = (LinearLayout) root.findViewById(R.id.line_all);
        mLineAll.setBackgroundColor(Color.parseColor("#2DA8E1"));
        mLineBottom = (LinearLayout) root.findViewById(R.id.line_bottom);
        mLineBottom.setBackgroundColor(Color.parseColor("#268FBF"));

		Log.e(TAG, "---initView v1 = " + root);
		leftImg = (ImageView) root.findViewById(R.id.left_iv);
		leftImg.setOnClickListener(this);
        
        mArrowImageView = (ImageView) root.findViewById(R.id.down_arrow);
		tv_left = (TextView) root.findViewById(R.id.tv_left);
		tv_left.setText( mProjectName );
		

		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only pages 2 and 3 have a popup, matching the arrow that onPageSelected shows on
				// just those pages.
				switch (mCurrentFragmentPos) {
				case 2:
					
					mTitleStringContentList.clear();
					// The page-2 popup offers trend entries 1 and 2, so popup position 0 maps to
					// entry 1 and position 1 to entry 2 in onPopItemSelect.
					mTitleStringContentList.add(mCustomerTrendArray[1]);
					mTitleStringContentList.add(mCustomerTrendArray[2]);
					mTrendPopUpWindow = new TrendPopUpWindow(getActivity(), mTitleStringContentList, tv_left);
					mTrendPopUpWindow.setOnTrendItemSelectListener(CustomerFragment.this);
					mTrendPopUpWindow.showPopupWindow();
					
					break;
				case 3:

					mTitleStringContentList.clear();
					// The page-3 popup lists every customer type, so a popup position is used
					// directly as an index into mCustomerType.
					for (int i = 0; i < mCustomerType.length; i++) {
						mTitleStringContentList.add(mCustomerType[i]);
					}
					
					mTrendPopUpWindow = new TrendPopUpWindow(getActivity(), mTitleStringContentList, tv_left);
					mTrendPopUpWindow.setSmall(true);
					mTrendPopUpWindow.setOnTrendItemSelectListener(CustomerFragment.this);
					mTrendPopUpWindow.showPopupWindow();

					break;
				default:
					break;
				}
			}
		});
		
		/* 初始化ViewPager视图 */
		pageViews = new ArrayList<View>();

		pageViews.add(root);

		mContentViewPager = (ViewPager) root.findViewById(R.id.contentPages);
		
		mCallDescriptionFragment = new CustomerGeneralSituationFragment();
		mCallDescriptionFragment.setListSelectListener(this);
		mCallTrendAnalysisFragment = new CustomerTrendAnalysisFragment();
		mCallTimeFragment = new CustomerVisitFragment();
		mCallConnectFragment = new CustomerListFragment();

		/* 初始化底部导航条 */
		yundianhua = (LinearLayout) root.findViewById(R.id.yundianhua);
		yundianhua.setVisibility(View.VISIBLE);
		mBasicFactBtn = (Button) root.findViewById(R.id.call_gaikuang);
		mTendencyBtn = (Button) root.findViewById(R.id.call_qushifenxi);
		mComeCallBtn = (Button) root.findViewById(R.id.call_laidianshiduan);
		mGetThroughButton = (Button) root.findViewById(R.id.call_jietongbili);

		// Each listener's index is the pager page it opens, which matches the order the fragments
		// are passed to initViewPager.
		mBasicFactBtn.setOnClickListener(new MyOnClickListener(0));
		mTendencyBtn.setOnClickListener(new MyOnClickListener(1));
		mComeCallBtn.setOnClickListener(new MyOnClickListener(2));
		mGetThroughButton.setOnClickListener(new MyOnClickListener(3));

		// Page 0 is the starting page, so its button is selected here; onPageSelected does this
		// for later changes.
		btnSelected(mBasicFactBtn, mTendencyBtn, mComeCallBtn,
				mGetThroughButton);

		// The order of these four fragments fixes the page numbers 0 to 3 used by the buttons and
		// every switch in this class.
		initViewPager(mContentViewPager, mCallDescriptionFragment, mCallTrendAnalysisFragment,
				mCallTimeFragment, mCallConnectFragment);
		
		// Example: with trend entries A, B, C, D, E the page-0 title reads "A · E", with the arrow
		// hidden.
		setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerTrendArray[4], false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			// The menu icon hands control to the host activity; the cast assumes the host is a
			// SlidingMainActivity.
			SlidingMainActivity slidingMenuActivity = (SlidingMainActivity) getActivity();
			slidingMenuActivity.processMenuIcon();
			break;

		}

	}
	
	
	private void initViewPager(ViewPager viewPager, Fragment... fragments) {

		fragmentsList = new ArrayList<Fragment>();
		for (int i = 0; i < fragments.length; i++) {
			fragmentsList.add(fragments[i]);
		}
		myFragmentPageAdapter = new MyFragmentPagerAdapter(getFragmentManager(),
				fragmentsList);
		viewPager.setAdapter(myFragmentPageAdapter);
		// The page-change listener is set after this call, so the starting page never reaches
		// onPageSelected.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
	}
	
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			View curBottomMenuView = null;
			mCurrentFragmentPos = position;
			
			switch (position) {
			case 0:
			    curBottomMenuView = mBasicFactBtn;
				btnSelected(mBasicFactBtn, mTendencyBtn, mComeCallBtn,
						mGetThroughButton);
				setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerTrendArray[4], false);
				// Only the first page lets a swipe anywhere open the menu.
				if( mParentActivity != null )
				{
					mParentActivity.setTouchModeAbove( SlidingMenu.TOUCHMODE_FULLSCREEN );
				}
				break;
			case 1:
			    curBottomMenuView = mTendencyBtn;
				btnSelected(mTendencyBtn, mBasicFactBtn, mComeCallBtn,
						mGetThroughButton);
				// MARGIN limits the menu-opening swipe to the screen edge on every page after the
				// first.
				setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerTrendArray[3], false);
				if( mParentActivity != null )
				{
					mParentActivity.setTouchModeAbove( SlidingMenu.TOUCHMODE_MARGIN );
				}
				break;
			case 2:
			    curBottomMenuView = mComeCallBtn;
				btnSelected(mComeCallBtn, mBasicFactBtn, mTendencyBtn,
						mGetThroughButton);
				// Page 2 shows the first popup option as its default title, with the arrow that
				// marks the title as tappable.
				setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerTrendArray[1], true);
				
				if( mParentActivity != null )
				{
					mParentActivity.setTouchModeAbove( SlidingMenu.TOUCHMODE_MARGIN );
				}
				break;
			case 3:
			    curBottomMenuView = mGetThroughButton;
				btnSelected(mGetThroughButton, mBasicFactBtn, mTendencyBtn,
						mComeCallBtn);
				// Page 3 opens on the first customer type; notifyParentSelect may replace this
				// right after.
				setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerType[0], true);
				
				if( mParentActivity != null )
				{
					mParentActivity.setTouchModeAbove( SlidingMenu.TOUCHMODE_MARGIN );
				}
				break;
			}
			
            // curBottomMenuView stays null only for a position outside 0 to 3, which four
            // fragments never produce.
            processAnimation(curBottomMenuView);
            mOldFragmentPos = mCurrentFragmentPos;
		}
	}
	
	/**
	 * The first button passed becomes selected and every other one is cleared, so callers put the
	 * target button first.
	 */
	private void btnSelected(Button... btn) {
		for (int i = 0; i < btn.length; i++) {
			if (i == 0) {
				btn[i].setSelected(true);
			} else {
				btn[i].setSelected(false);
			}
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// A page change animates its button in onPageSelected.
			if (mContentViewPager.getCurrentItem() == index) {
			    // setCurrentItem on the current page causes no page change, so the tapped button
			    // is animated here instead; its last animation's view equals v, so that button
			    // shrinks and grows again.
			    processAnimation(v);
			}
			mContentViewPager.setCurrentItem(index);

		}
	};

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy");
		super.onDestroy();
	}


	public void setMiddleTitleContent( String desc, boolean showarrow )
	{
		tv_left.setText(desc);
			
		if( showarrow )
		{
			mArrowImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			mArrowImageView.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onPopItemSelect(int pos, String content) {
		
		
		switch (mCurrentFragmentPos) {
		case 2:
			
			// Page 2 holds the visit fragment, which is cast to BaseTrendAnalysisFragment to
			// refresh it.
			BaseTrendAnalysisFragment trendFragment = (BaseTrendAnalysisFragment)mCallTimeFragment;
			switch( pos )
			{
			// Popup positions 0 and 1 match trend entries 1 and 2 added in the title click
			// handler; both options refresh with DateType.TOTAL.
			case 0:    //客户渠道情况
				setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerTrendArray[1], true);
				trendFragment.refreshCurrentView(TrendencyEntity.ChildTrendType.CUSTOMER_SOURCE_CUSTOMER, DateType.TOTAL);
				break;
			case 1:    //客户整体信息
				setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerTrendArray[2], true);
				trendFragment.refreshCurrentView(TrendencyEntity.ChildTrendType.CUSTOMER_SOURCE_DATA, DateType.TOTAL);
				break;
			}
				break;
		case 3:
			
			// Example: picking the third popup row gives pos 2, so the title ends in
			// mCustomerType[2] and the list reloads type 2.
			setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerType[pos], true);
			// Passes true as the second argument, where notifyParentSelect passes false for the
			// same call.
			mCallConnectFragment.requestCustomerListByType( pos, true );
			break;

		default:
			break;
		}
	}

	public void initDefaultBottomMenuAlpha()
    {
        // Faint white for buttons not yet lit.
        mBasicFactBtn.setTextColor(Color.parseColor("#44ffffff"));
        mTendencyBtn.setTextColor(Color.parseColor("#44ffffff"));
        mComeCallBtn.setTextColor(Color.parseColor("#44ffffff"));
        mGetThroughButton.setTextColor(Color.parseColor("#44ffffff"));
    }

    // 处理底部菜单动画，放大缩小
    public void processAnimation(View view)
    {
        if (mCurBottomMenuAnim == null)
        {
            ((Button) view).setTextColor(Color.parseColor("#ffffff"));
            mBottomMenuAnimMgr.clearAllBottomMenuAnim();
            mCurBottomMenuAnim = new BottomMenuAnim(view);
            mCurBottomMenuAnim.setScaleAnimParams(1.0f, 1.2f, 1.0f, 1.2f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f, 350);
            mCurBottomMenuAnim.setAlphaAnimationParams(0.2f, 1.0f, 350);

            mBottomMenuAnimMgr.addBottomMenuAnim(mCurBottomMenuAnim);
            mBottomMenuAnimMgr.startBottomMenuAnimation();
        }
        else
        {
            // Clearing first drops any queued animations so only this pair runs when started.
            mBottomMenuAnimMgr.clearAllBottomMenuAnim();
            // The previous button shrinks from 1.2 to 1.0 in 150 ms while its alpha falls from 1.0
            // to 0.2 over 350 ms, so it ends faint though its text colour is set to white.
            mLastBottomMenuAnim = new BottomMenuAnim(mCurBottomMenuAnim.mPrepareView);
            ((Button) mCurBottomMenuAnim.mPrepareView).setTextColor(Color.parseColor("#ffffff"));
            mLastBottomMenuAnim.setScaleAnimParams(1.2f, 1.0f, 1.2f, 1.0f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f, 150);
            mLastBottomMenuAnim.setAlphaAnimationParams(1.0f, 0.2f, 350);

            ((Button) view).setTextColor(Color.parseColor("#ffffff"));
            mCurBottomMenuAnim = new BottomMenuAnim(view);
            mCurBottomMenuAnim.setScaleAnimParams(1.0f, 1.2f, 1.0f, 1.2f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f, 350);
            mCurBottomMenuAnim.setAlphaAnimationParams(0.2f, 1.0f, 350);
            

            // Both animations go into the manager before one start call, so the old button shrinks
            // while the new one grows.
            mBottomMenuAnimMgr.addBottomMenuAnim(mLastBottomMenuAnim);
            mBottomMenuAnimMgr.addBottomMenuAnim(mCurBottomMenuAnim);
            mBottomMenuAnimMgr.startBottomMenuAnimation();
        }
    }
    
	@Override
	public void notifyParentSelect(int pos) {

		// The list request comes before the page change, and each title is set after
		// setCurrentItem, so it replaces the mCustomerType[0] title that onPageSelected sets when
		// the pager moves to page 3.
		mCallConnectFragment.requestCustomerListByType( pos, false );
		mContentViewPager.setCurrentItem( 3 );
		
		// Positions 0 to 5 each take the matching customer type as title suffix; any other
		// position keeps whatever title page 3 already shows.
		switch( pos )
		{
		case 0:
			setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerType[0], true);
			break;
		case 1:
			setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerType[1], true);
			break;
		case 2:
			setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerType[2], true);
			break;
		case 3:
			setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerType[3], true);
			break;
		case 4:
			setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerType[4], true);
			break;
		case 5:
			setMiddleTitleContent(mCustomerTrendArray[0] + " · " + mCustomerType[5], true);
			break;
		}
		
	}
	@Override
	public void notifyParentSelectServer(int pos, boolean requestserver) {
		
	}
}
