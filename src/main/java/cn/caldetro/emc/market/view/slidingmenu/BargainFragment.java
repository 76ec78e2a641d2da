/*
 * Runs a screen with a title bar, a four-page ViewPager and a bottom bar of four buttons, and
 * keeps the pages, button selection, title text, sliding-menu touch mode and a button highlight
 * animation in step. onCreateView reads the project name, initView builds the four child fragments
 * in a fixed order that sets their page index, and then the first button is highlighted. Each page
 * change goes through MyOnPageChangeListener, which records mCurrentFragmentPos. Title taps and
 * popup picks use that position to choose which child to refresh. Child fragments call back
 * through notifyParentSelect and notifyParentSelectServer to filter the list on page 2 and jump to
 * it. The host activity is cast to SlidingMainActivity, so it must be one.
 */
package cn.caldetro.emc.market.view.slidingmenu;

import android.app.Activity;
import android.content.Intent;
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
import cn.caldetro.emc.market.bean.TrendencyEntity.ChildTrendType;
import cn.caldetro.emc.market.bean.TrendencyEntity.DateType;
import cn.caldetro.emc.market.utils.BottomMenuAnim;
import cn.caldetro.emc.market.utils.BottomMenuAnimManager;
import cn.caldetro.emc.market.utils.Log;
import cn.caldetro.emc.market.view.BargainFunTrendFragment;
import cn.caldetro.emc.market.view.BargainGeneralSituationFragment;
import cn.caldetro.emc.market.view.BargainListFragment;
import cn.caldetro.emc.market.view.BargainTrendAnalysisFragment;
import cn.caldetro.emc.market.view.BaseGeneralSituationFragment;
import cn.caldetro.emc.market.view.BaseGeneralSituationFragment.IOnGerneralListSelectListener;
import cn.caldetro.emc.market.view.BaseTrendAnalysisFragment;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.view.RoomPinControlChartActivity;
import cn.caldetro.emc.market.widget.TrendPopUpWindow;
import cn.caldetro.emc.market.widget.TrendPopUpWindow.ITrendPopItemSelectListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/**
 * 底部Bar下的界面
 */
public class BargainFragment extends Fragment implements OnClickListener, ITrendPopItemSelectListener, IOnGerneralListSelectListener {

    private static final String TAG = "BargainFragment";

    private ViewPager mContentViewPager;
    private ImageView leftImg;
    /**
     * Page 2 of the pager; cast to BargainListFragment whenever the list needs resetting.
     */
    private Fragment mCallTimeFragment;
    /**
     * Page 1 of the pager; cast to BaseTrendAnalysisFragment when a popup item is picked on that
     * page.
     */
    private Fragment mCallTrendAnalysisFragment;
    /**
     * Page 3 of the pager; its mCircleGraphicManager popup is opened on entering the page and
     * dismissed on leaving it.
     */
    private BargainFunTrendFragment mCallConnectFragment = null;
    /**
     * Page 0 of the pager; it reports list selections back through this fragment's listener
     * methods.
     */
    private BaseGeneralSituationFragment mCallDescriptionFragment = null;
    private MyFragmentPagerAdapter myFragmentPageAdapter;
    private ArrayList<View> pageViews;
    private LinearLayout yundianhua;
    private Button mBasicFactBtn;// 概况

    private Button mTendencyBtn;// 趋势分析,(和销隙综合)

    private Button mComeCallBtn;// 來電時段

    private Button mGetThroughButton;// 接通比例

    private TextView mLeftTextView;//运电话标题
    private LinearLayout mLineAll;//运电话标题头
    private LinearLayout mLineBottom;//底部菜单条
    private TrendPopUpWindow mTrendPopUpWindow = null;

    /**
     * Reused for each title tap: it is cleared and refilled with entries 0 to 3 of
     * mBargainTrendArray before a new popup is built from it.
     */
    private ArrayList<String> mTitleStringContentList = new ArrayList<String>();

    private SharedPreferences mSharedPreference;
    private String mProjectName;
    /**
     * Stays -1 until initView sets it to 0, then follows onPageSelected. Only the values 1 and 2
     * make a title tap open the popup.
     */
    private int mCurrentFragmentPos = -1;
    /**
     * Indexed by fixed positions: 0 to 3 are the filter labels, 4 to 7 the bottom button labels, 6
     * the title prefix and 8 the page 1 title suffix. The array needs at least nine entries, or
     * selecting page 1 throws ArrayIndexOutOfBoundsException.
     */
    private String[] mBargainTrendArray = null;

    private ImageView mDownArrowImageView = null;
    private ArrayList<Fragment> fragmentsList;

    private BottomMenuAnimManager mBottomMenuAnimMgr = null;
    /**
     * Animation for the button losing the highlight; rebuilt on each switch after the first.
     */
    private BottomMenuAnim mLastBottomMenuAnim = null;
    /**
     * Null until the first processAnimation call, which is how that method tells the first
     * highlight apart from a switch.
     */
    private BottomMenuAnim mCurBottomMenuAnim = null;
    private TextView mRightDescTextView = null;    //右侧描述

    /**
     * Page shown before the latest selection. onPageSelected reads it to clean up the page being
     * left, then overwrites it.
     */
    private int oldPosition = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "---onCreateView running");
        //1.加载布局
        View view = inflater.inflate(R.layout.vertical_view_pager, container, false);

        // A missing key falls back to the default. The text set from it in initView is replaced by
        // setMiddleTitleContent before initView returns.
        mSharedPreference = getActivity().getSharedPreferences("market", Activity.MODE_PRIVATE);
        mProjectName = mSharedPreference.getString("projectName", "");

        // Must run before the two calls below, because they use the buttons that initView looks
        // up.
        initView(view);

        mBottomMenuAnimMgr = BottomMenuAnimManager.getBottomMenuAnimManager();
        // All four labels start dim. processAnimation then brightens only the button it is given.
        initDefaultBottomMenuAlpha();
        // On a first creation mCurBottomMenuAnim is still null, so only the grow-in animation for
        // the first button plays.
        processAnimation(mBasicFactBtn);
        return view;
    }

    /**
     * Looks up the views, builds the four children and wires their listeners. The order of the
     * fragments passed to initViewPager fixes page indices 0 to 3, and every switch on a position
     * in this class relies on those indices.
     */
    private void initView(View view) {
        mRightDescTextView = (TextView) view.findViewById(R.id.tv_right);
        // Opens RoomPinControlChartActivity. onPageSelected shows this text only on page 2 and
        // sets it GONE on the other pages.
        mRightDescTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击进入销控图
                Intent gotPinControlIntent = new Intent(getActivity(), RoomPinControlChartActivity.class);
                startActivity(gotPinControlIntent);
            }
        });

        mLineAll = (LinearLayout) view.findViewById(R.id.line_all);
        mLineAll.setBackgroundColor(Color.parseColor("#15ab8a"));
        mLineBottom = (LinearLayout) view.findViewById(R.id.line_bottom);
        mLineBottom.setBackgroundColor(Color.parseColor("#14997C"));

        //left
        mBargainTrendArray = getActivity().getResources().getStringArray(R.array.bargain_trendency);
        leftImg = (ImageView) view.findViewById(R.id.left_iv);
        leftImg.setOnClickListener(this);
        mLeftTextView = (TextView) view.findViewById(R.id.tv_left);
        mLeftTextView.setText(mProjectName);
        mLeftTextView.setOnClickListener(this);
        mDownArrowImageView = (ImageView) view.findViewById(R.id.down_arrow);

        pageViews = new ArrayList<View>();
        pageViews.add(view);

        mContentViewPager = (ViewPager) view.findViewById(R.id.contentPages);
        //概括
        mCallDescriptionFragment = new BargainGeneralSituationFragment();
        mCallDescriptionFragment.setListSelectListener(this);
        mCallTrendAnalysisFragment = new BargainTrendAnalysisFragment();
        mCallTimeFragment = new BargainListFragment();
        mCallConnectFragment = new BargainFunTrendFragment();
        // The fund fragment gets this pager through a direct field assignment, not a setter.
        mCallConnectFragment.mViewPager = mContentViewPager;
        // Both page 0 and page 3 report back through this fragment's notifyParentSelect methods.
        mCallConnectFragment.setGerneralListSelectListener(this);
        yundianhua = (LinearLayout) view.findViewById(R.id.yundianhua);
        yundianhua.setVisibility(View.VISIBLE);
        //底部View点击事件
        mBasicFactBtn = (Button) view.findViewById(R.id.call_gaikuang);
        mTendencyBtn = (Button) view.findViewById(R.id.call_qushifenxi);
        mComeCallBtn = (Button) view.findViewById(R.id.call_laidianshiduan);
        mGetThroughButton = (Button) view.findViewById(R.id.call_jietongbili);

        // Button labels come from entries 4 to 7, in the same order as the pages.
        mBasicFactBtn.setText(mBargainTrendArray[4]);
        mTendencyBtn.setText(mBargainTrendArray[5]);
        mComeCallBtn.setText(mBargainTrendArray[6]);
        mGetThroughButton.setText(mBargainTrendArray[7]);


        // Each listener's index is the page it selects, so this order must match the initViewPager
        // argument order.
        mBasicFactBtn.setOnClickListener(new MyOnClickListener(0));
        mTendencyBtn.setOnClickListener(new MyOnClickListener(1));
        mComeCallBtn.setOnClickListener(new MyOnClickListener(2));
        mGetThroughButton.setOnClickListener(new MyOnClickListener(3));
        btnSelected(mBasicFactBtn, mTendencyBtn, mComeCallBtn, mGetThroughButton);
        // Pages in argument order: 0 general situation, 1 trend analysis, 2 list, 3 fund trend.
        initViewPager(mContentViewPager, mCallDescriptionFragment, mCallTrendAnalysisFragment, mCallTimeFragment, mCallConnectFragment);
        // The page change listener is attached only after setCurrentItem(0), so onPageSelected
        // does not run for page 0 at start. This sets the page 0 title by hand, for example entry6
        // + " · " + entry4 with no arrow.
        setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[4], false);
        mCurrentFragmentPos = 0;
    }


    /*
     * 点击事件
     * left_iv 跳出菜单
     * */
    @Override
    public void onClick(View v) {

        // left_iv opens the sliding menu through the activity. tv_left opens the filter popup only
        // on pages 1 and 2. Any other id is ignored.
        switch (v.getId()) {
            case R.id.left_iv:
                SlidingMainActivity slidingMenuActivity = (SlidingMainActivity) getActivity();
                slidingMenuActivity.processMenuIcon();
                break;

            case R.id.tv_left:
                // Both cases build the same four-item list. A new popup anchored on the title is
                // made on each tap, and the chosen index comes back through onPopItemSelect.
                switch (mCurrentFragmentPos) {
                    case 1:
                        mTitleStringContentList.clear();
                        mTitleStringContentList.add(mBargainTrendArray[0]);
                        mTitleStringContentList.add(mBargainTrendArray[1]);
                        mTitleStringContentList.add(mBargainTrendArray[2]);
                        mTitleStringContentList.add(mBargainTrendArray[3]);

                        mTrendPopUpWindow = new TrendPopUpWindow(getActivity(), mTitleStringContentList, mLeftTextView);
                        mTrendPopUpWindow.setOnTrendItemSelectListener(this);
                        mTrendPopUpWindow.showPopupWindow();
                        break;
                    case 2:
                        mTitleStringContentList.clear();
                        mTitleStringContentList.add(mBargainTrendArray[0]);
                        mTitleStringContentList.add(mBargainTrendArray[1]);
                        mTitleStringContentList.add(mBargainTrendArray[2]);
                        mTitleStringContentList.add(mBargainTrendArray[3]);
                        mTrendPopUpWindow = new TrendPopUpWindow(getActivity(), mTitleStringContentList, mLeftTextView);
                        mTrendPopUpWindow.setOnTrendItemSelectListener(this);
                        mTrendPopUpWindow.showPopupWindow();
                        break;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Copies the varargs into fragmentsList, which later lookups read by page index. The adapter
     * uses getFragmentManager, the manager this fragment belongs to, not its child manager.
     */
    private void initViewPager(ViewPager viewPager, Fragment... fragments) {
        fragmentsList = new ArrayList<Fragment>();
        for (int i = 0; i < fragments.length; i++) {
        	fragmentsList.add(fragments[i]);
        }
        myFragmentPageAdapter = new MyFragmentPagerAdapter(getFragmentManager(), fragmentsList);
        viewPager.setAdapter(myFragmentPageAdapter);
        //设置默认选中项
        viewPager.setCurrentItem(0);
        //设置监听器
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 底部按钮选中状态，第一个为选中
     */
    private void btnSelected(Button... btn) {
        // Callers pass the button of the current page first and the other three after it. For page
        // 2 the call is btnSelected(mComeCallBtn, mBasicFactBtn, mTendencyBtn, mGetThroughButton),
        // so only mComeCallBtn ends up selected.
        for (int i = 0; i < btn.length; i++) {
            if (i == 0) {
                btn[i].setSelected(true);
            } else {
                btn[i].setSelected(false);
            }
        }
    }

    /**
     * The arrow marks the pages where a title tap opens a popup. INVISIBLE, rather than GONE,
     * keeps the arrow's space in the layout so the title does not shift.
     */
    public void setMiddleTitleContent(String titleString, boolean isNeedArrow) {
        mLeftTextView.setText(titleString);

        if (isNeedArrow) {
            mDownArrowImageView.setVisibility(View.VISIBLE);
        } else {
            mDownArrowImageView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }


    /**
     * 头部弹出框之点击的事件
     */
    @Override
    public void onPopItemSelect(int pos, String selectContent) {
        // Acts on the page that is current when the item is picked. pos is the index in the
        // four-item popup list: 0 all, 1 entries 1, 2 entries 2, 3 entries 3 of the type constants
        // below. Positions other than 1 and 2, and pos values outside 0 to 3, do nothing.
        switch (mCurrentFragmentPos) {
            case 1:
                // Page 1 reloads the trend data for the chosen type over DateType.TOTAL.
                BaseTrendAnalysisFragment bargainTrendFragment = (BaseTrendAnalysisFragment) fragmentsList.get(mCurrentFragmentPos);
                switch (pos) {
                    case 0:
                        bargainTrendFragment.refreshCurrentView(ChildTrendType.BARGAIN_ALL, DateType.TOTAL);
                        setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[0], true);
                        break;
                    case 1:
                        bargainTrendFragment.refreshCurrentView(ChildTrendType.BARGAIN_CONFESS_TORAISE, DateType.TOTAL);
                        setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[1], true);
                        break;
                    case 2:
                        bargainTrendFragment.refreshCurrentView(ChildTrendType.BARGAIN_ORDER, DateType.TOTAL);
                        setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[2], true);
                        break;
                    case 3:
                        bargainTrendFragment.refreshCurrentView(ChildTrendType.BARGAIN_SIGN, DateType.TOTAL);
                        setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[3], true);
                        break;

                }
                break;
            case 2:
                // Page 2 runs a list search for the chosen type, passing true to selectSearch, and
                // keeps the arrow in the title.
                BargainListFragment bargainListFragment = (BargainListFragment) fragmentsList.get(mCurrentFragmentPos);
                switch (pos) {
                    case 0:
                        bargainListFragment.selectSearch(ChildTrendType.BARGAIN_ALL, true);
                        setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[0], true);

                        break;
                    case 1:
                        bargainListFragment.selectSearch(ChildTrendType.BARGAIN_CONFESS_TORAISE, true);
                        setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[1], true);
                        break;
                    case 2:
                        bargainListFragment.selectSearch(ChildTrendType.BARGAIN_ORDER, true);
                        setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[2], true);
                        break;
                    case 3:
                        bargainListFragment.selectSearch(ChildTrendType.BARGAIN_SIGN, true);
                        setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[3], true);
                        break;
                }
                break;
        }
    }

    public void initDefaultBottomMenuAlpha() {
        // Faint white until a label is lit.
        mBasicFactBtn.setTextColor(Color.parseColor("#44ffffff"));
        mTendencyBtn.setTextColor(Color.parseColor("#44ffffff"));
        mComeCallBtn.setTextColor(Color.parseColor("#44ffffff"));
        mGetThroughButton.setTextColor(Color.parseColor("#44ffffff"));
    }

    /**
     * The first call gives the new button a white label, scales it from 1.0 to 1.2 and fades it in
     * from 0.2 to 1.0. Later calls also queue a reverse animation for the previous button. The
     * manager comes from a static getter and is cleared before each start, so any queued
     * animations are dropped. view must be a Button, because it is cast.
     */
    public void processAnimation(View view) {
        if (null == mCurBottomMenuAnim) {
            ((Button) view).setTextColor(Color.parseColor("#ffffff"));
            mBottomMenuAnimMgr.clearAllBottomMenuAnim();
            mCurBottomMenuAnim = new BottomMenuAnim(view);
            // Scale pivot is the view's centre (0.5 of its own width and height). Duration 500 on
            // the first highlight, against 1000 on later switches.
            mCurBottomMenuAnim.setScaleAnimParams(1.0F, 1.2F, 1.0F, 1.2F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F, 500);
            mCurBottomMenuAnim.setAlphaAnimationParams(0.2F, 1.0F, 350);

            mBottomMenuAnimMgr.addBottomMenuAnim(mCurBottomMenuAnim);
            mBottomMenuAnimMgr.startBottomMenuAnimation();
        } else {
            mBottomMenuAnimMgr.clearAllBottomMenuAnim();
            // mPrepareView is the view the old current animation was built for, that is, the
            // button losing the highlight.
            mLastBottomMenuAnim = new BottomMenuAnim(mCurBottomMenuAnim.mPrepareView);

            ((Button) mCurBottomMenuAnim.mPrepareView).setTextColor(Color.parseColor("#ffffff"));
            // Shrinks from 1.2 back to 1.0 over 150, much shorter than the new button's grow.
            mLastBottomMenuAnim.setScaleAnimParams(1.2F, 1.0F, 1.2F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F, 150);
            mLastBottomMenuAnim.setAlphaAnimationParams(1.0F, 0.2F, 350);

            ((Button) view).setTextColor(Color.parseColor("#ffffff"));
            mCurBottomMenuAnim = new BottomMenuAnim(view);
            mCurBottomMenuAnim.setScaleAnimParams(1.0F, 1.2F, 1.0F, 1.2F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F, 1000);
            mCurBottomMenuAnim.setAlphaAnimationParams(0.2F, 1.0F, 350);

            // The leaving animation is added before the arriving one, and both start together.
            mBottomMenuAnimMgr.addBottomMenuAnim(mLastBottomMenuAnim);
            mBottomMenuAnimMgr.addBottomMenuAnim(mCurBottomMenuAnim);
            mBottomMenuAnimMgr.startBottomMenuAnimation();
        }
    }

    @Override
    public void notifyParentSelect(int pos) {
        // The list fragment is always taken from position 2. Its filter is set before switching to
        // that page, and false is passed to selectSearch. For pos 4 and 5 the title shows only the
        // prefix, with no suffix. Any other pos does nothing.
        BargainListFragment bargainListFragment = (BargainListFragment) fragmentsList.get(2);
        // Positions 0 to 3 match the popup list's filter types. Positions 4 and 5 select today and
        // yesterday entries.
        switch (pos) {
        	case 0://全部
        		
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_ALL, false);
        		// When the page changes, setCurrentItem runs onPageSelected, which sets the bare
        		// prefix title for page 2. The title call after it must come second to add the
        		// suffix. onPageSelected resets the list only when leaving page 2, so the filter
        		// set just above survives the switch.
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[0], true);
        		break;
        	case 1://认筹
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_CONFESS_TORAISE, false);
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[1], true);
                break;
        	case 2://下定
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_ORDER, false);
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[2], true);
                break;
        	case 3://签约
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_SIGN, false);
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[3], true);
                break;
        	case 4://今日录入
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_TODAY, false);
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6], true);
                break;
        	case 5://昨日录入
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_YESTERDAY, false);
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6], true);
                break;
        }
        		
    }
    
    @Override
    public void notifyParentSelectServer(int pos, boolean isFromServer) {
        // Same mapping as notifyParentSelect, except that true is always passed to selectSearch.
        BargainListFragment bargainListFragment = (BargainListFragment) fragmentsList.get(2);
        // Positions map to the same types and titles as in notifyParentSelect.
        switch (pos) {
        	case 0://全部
        		
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_ALL, true);
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[0], true);
        		break;
        	case 1://认筹
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_CONFESS_TORAISE, true);
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[1], true);
                break;
        	case 2://下定
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_ORDER, true);
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[2], true);
                break;
        	case 3://签约
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_SIGN, true);
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[3], true);
                break;
        	case 4://今日录入
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_TODAY, true);
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6], true);
                break;
        	case 5://昨日录入
        		bargainListFragment.selectSearch(ChildTrendType.BARGAIN_YESTERDAY, true);
        		mContentViewPager.setCurrentItem(2);
                setMiddleTitleContent(mBargainTrendArray[6], true);
                break;
        }
        		
    }

    /**
     * 监听接口
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Runs for every page change, including ones started by setCurrentItem from the bottom
         * buttons or the notifyParentSelect methods.
         */
        @Override
        public void onPageSelected(int pos) {
            // Updated first, so that a title tap after this sees the new page.
            mCurrentFragmentPos = pos;
            View bottomMenuView = null;
            // Leaving the list page (2) resets its search parameters, so they do not carry over
            // when the page is next shown.
            if (2 == oldPosition && null != mCallTimeFragment) {
                ((BargainListFragment) mCallTimeFragment).resetParam();
            }
            // Leaving the fund page (3) closes its slice popup.
            if (3 == oldPosition && null != mCallConnectFragment.mCircleGraphicManager) {
                mCallConnectFragment.mCircleGraphicManager.dismissPopWindow();
            }
            switch (pos) {
                case 0:
                    bottomMenuView = mBasicFactBtn;
                    Log.e(TAG, "400-概括");
                    btnSelected(mBasicFactBtn, mTendencyBtn, mComeCallBtn, mGetThroughButton);
                    setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[4], false);
                    ((SlidingMainActivity) getActivity()).setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                    mRightDescTextView.setVisibility(View.GONE);

                    break;
                case 1:
                    bottomMenuView = mTendencyBtn;
                    Log.e(TAG, "400-趋势缝隙");
                    btnSelected(mTendencyBtn, mBasicFactBtn, mComeCallBtn, mGetThroughButton);
                    // Page 1's title suffix comes from entry 8, not from one of the filter labels.
                    setMiddleTitleContent(mBargainTrendArray[6] + " · " + mBargainTrendArray[8], true);
                    ((SlidingMainActivity) getActivity()).setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    mRightDescTextView.setVisibility(View.GONE);
                    break;
                case 2:
                	bottomMenuView = mComeCallBtn;
                	Log.e(TAG, "400-来电时段");
                	btnSelected(mComeCallBtn, mBasicFactBtn, mTendencyBtn, mGetThroughButton);
                	// Page 2 starts with just the prefix. A popup pick or notifyParentSelect then
                	// adds the filter suffix.
                	setMiddleTitleContent(mBargainTrendArray[6], true);
                	((SlidingMainActivity) getActivity()).setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                	mRightDescTextView.setVisibility(View.VISIBLE);
                	mRightDescTextView.setText("销控图");
                	break;
                case 3:
                    bottomMenuView = mGetThroughButton;
                    Log.e(TAG, "客户列表");
                    btnSelected(mGetThroughButton, mBasicFactBtn, mTendencyBtn, mComeCallBtn);
                    // Page 3 shows button label 7 alone as its title, with no prefix and no arrow.
                    setMiddleTitleContent(mBargainTrendArray[7], false);
                    ((SlidingMainActivity) getActivity()).setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

                    // Entering the fund page opens the popup for the first arc, but only once the
                    // fund fragment has created its graphic manager.
                    if (null != mCallConnectFragment && null != mCallConnectFragment.mCircleGraphicManager) {
                        mCallConnectFragment.mCircleGraphicManager.popFirstArcPopUpWindow();
                    }
                    mRightDescTextView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // bottomMenuView stays null for positions outside 0 to 3. The adapter holds four
            // fragments, so onPageSelected only receives 0 to 3.
            processAnimation(bottomMenuView);
            // Set last, so that the checks for the page being left, above, still see the previous
            // page.
            oldPosition = mCurrentFragmentPos;

        }

    }

    /**
     * 底部菜单点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Page index this button selects, matching the order in which the listeners are set up in
         * initView.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // setCurrentItem fires onPageSelected only when the page changes, and that path
            // calls processAnimation. This call makes a tap animate the button when its page is
            // already shown.
            if (mContentViewPager.getCurrentItem() == index) {
                processAnimation(v);
            }
            // For a page that is already current, this changes nothing and fires no page
            // selection.
            mContentViewPager.setCurrentItem(index);
        }
    }

}
