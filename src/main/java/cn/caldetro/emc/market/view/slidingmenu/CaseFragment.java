/*
 * Runs the case statistics screen: a five-page ViewPager (general, trend, phone, visit and
 * consultant fragments) driven by a bottom row of buttons, a row of three call-type buttons, and a
 * title that can open a category popup. onCreateView reads the cloud-phone flag and the project
 * name, builds every view and fragment in initView, then animates the first bottom button. Each
 * page change passes through onPageSelected, which keeps the bottom buttons, title, call-type row,
 * sliding-menu touch mode and rank link in step with the page and animates the new button. The
 * shared mCurFragmentPos decides which fragment the call-type buttons, the title popup and popup
 * picks act on. Picks in the general page's list come back through notifyParentSelect, which loads
 * the phone or visit fragment with the chosen filter and then switches to its page.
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
import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.bean.TrendencyEntity.CallType;
import cn.caldetro.emc.market.bean.TrendencyEntity.ChildTrendType;
import cn.caldetro.emc.market.bean.TrendencyEntity.DateType;
import cn.caldetro.emc.market.global.Global;
import cn.caldetro.emc.market.utils.BottomMenuAnim;
import cn.caldetro.emc.market.utils.BottomMenuAnimManager;
import cn.caldetro.emc.market.utils.Log;
import cn.caldetro.emc.market.utils.SharedPreUtil;
import cn.caldetro.emc.market.view.BaseCustomerListFragment;
import cn.caldetro.emc.market.view.BaseGeneralSituationFragment;
import cn.caldetro.emc.market.view.BaseGeneralSituationFragment.IOnGerneralListSelectListener;
import cn.caldetro.emc.market.view.BaseTrendAnalysisFragment;
import cn.caldetro.emc.market.view.CaseConsultantFragment;
import cn.caldetro.emc.market.view.CaseGeneralSituationFragment;
import cn.caldetro.emc.market.view.CasePhoneFragment;
import cn.caldetro.emc.market.view.CaseTrendAnalysisFragment;
import cn.caldetro.emc.market.view.CaseVistFragment;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.view.RoomSaleBankActivity;
import cn.caldetro.emc.market.widget.TrendPopUpWindow;
import cn.caldetro.emc.market.widget.TrendPopUpWindow.ITrendPopItemSelectListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/**
 * Acts as its own listener for the menu icon, for popup item picks and for list picks from the
 * general page, so all of those callbacks read the same page index and views.
 */
public class CaseFragment extends Fragment implements OnClickListener,ITrendPopItemSelectListener,IOnGerneralListSelectListener{

    private static final String TAG = "CaseFragment";

    private LinearLayout mCloudPhone;
    private ViewPager mContentViewPager;
    private SharedPreferences mSharedPreference;
    /**
     * Read from the "market" preferences; a missing key gives an empty string.
     */
    private String mProjectName;

    /**
     * Bottom menu buttons; in the order declared they lead to pager pages 0 to 4.
     */
    private Button mBasicFactBtn, mTendencyBtn, mComeCallBtn,mGetThroughButton,mConsultantButton;
    private MyFragmentPagerAdapter mMyFragmentPageAdapter;

    private boolean isReset = false;

    private TextView mLeftTextView;// 左侧文字描述
    private ImageView mDownArrowImageView;
    private LinearLayout mLineAll, mLineBottom, mSelectLine;
    private ImageView mLeftImg;// 左侧图标
    /**
     * Call-type buttons in the select line: index 0 is CALLALL, 1 is CALLIN, 2 is CALLOUT. Every
     * handler that touches them gives exactly one the focused background.
     */
    private Button[] mTopCallButtonArray = null;// 三个按钮

    private CaseConsultantFragment mCaseConsultantFragment = null;
    private BaseGeneralSituationFragment mCallDescriptionFragment;//概况
    private Fragment mCallTrendAnalysisFragment;//趋势
    private Fragment mCallTimeFragment;//电话
    private Fragment mCallConnectFragment;//到访

    private String[] mMenuStr = {"概况", "趋势", "云电话", "到访", "400电话","置业顾问"};
    /**
     * Loaded from a string-array resource; this class reads indices 0 to 4, so the array needs at
     * least five entries.
     */
    private String[] mCaseTrendencyStringArray = null;

    /**
     * Page order is the order the fragments are passed to initViewPager; every page index in this
     * class relies on it.
     */
    private ArrayList<Fragment> mFragmentsList;

    private ArrayList<View> mPageViews;

    private SlidingMainActivity mSlidingMenuActivity = null;
    // 在ActionBar上要显示的Popup
    private TrendPopUpWindow mTrendPopUpWindow = null;

    /**
     * Reused for every popup and cleared before each refill, so entries never pile up.
     */
    private ArrayList<String> mTitleStringContentList = new ArrayList<String>();

    /**
     * -1 until initView finishes, then 0; onPageSelected keeps it equal to the shown page.
     */
    private int mCurFragmentPos = -1;
    private BottomMenuAnimManager mBottomMenuAnimMgr = null;
    private BottomMenuAnim mLastBottomMenuAnim = null;
    /**
     * While this is null no button has been animated yet, which picks the first-start branch in
     * processAnimation.
     */
    private BottomMenuAnim mCurBottomMenuAnim = null;
    private SharedPreUtil mSharedPreUtil = null;
    /**
     * Overwritten from the "hasCloudCall" preference; every check compares with 1, so any other
     * stored value hides the cloud-phone entries.
     */
    private int mIsSupportCloudPhone = 1;//1 is support yundianhua  默认有云电话
    private TextView mRankTextView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.case_vertical_view_pager, container, false);
        // 初始化云电话参数
        mSharedPreUtil = SharedPreUtil.getInstance(Global.slidingMainActivity);
        // If the lookup gives null the default of 1 is kept.
        if (mSharedPreUtil.select("hasCloudCall", mIsSupportCloudPhone) != null) {
            mIsSupportCloudPhone = (Integer) mSharedPreUtil.select("hasCloudCall", mIsSupportCloudPhone);
        }

        // The project name and flag are read before initView, which uses both. initView must run
        // before initDefaultBottomMenuAlpha and processAnimation, because the buttons are looked up
        // there.
        mSharedPreference = getActivity().getSharedPreferences("market", Activity.MODE_PRIVATE);
        mProjectName = mSharedPreference.getString("projectName", "");
        initView(v);

        mBottomMenuAnimMgr = BottomMenuAnimManager.getBottomMenuAnimManager();
        initDefaultBottomMenuAlpha();
        // mCurBottomMenuAnim is still null here, so this takes the first-start branch and lights
        // the general button to match page 0.
        processAnimation(mBasicFactBtn);

        return v;
    }

    private void initView(View v) {
        Log.e(TAG, "---initView view = " + v);

        // Sized for the three call-type buttons found in the select line below.
        mTopCallButtonArray = new Button[3];

        mCaseTrendencyStringArray = getActivity().getResources().getStringArray(R.array.case_trendency);

        //进入置业顾问排名界面
        mRankTextView = (TextView) v.findViewById(R.id.tv_right);
        // Opens the rank screen; onPageSelected makes the link visible only on page 4.
        mRankTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoRankIntent = new Intent(getActivity(),RoomSaleBankActivity.class);
                startActivity(gotoRankIntent);
            }
        });

        Log.e(TAG, "---initView v1 = " + v);

        mLeftImg = (ImageView) v.findViewById(R.id.left_iv);
        // Taps on the icon reach onClick below, which hands them to the activity's
        // processMenuIcon.
        mLeftImg.setOnClickListener(this);
        mLeftTextView = (TextView) v.findViewById(R.id.tv_left);
        mDownArrowImageView = (ImageView) v.findViewById(R.id.down_arrow);
        // Replaced at the end of initView by the page-0 title.
        mLeftTextView.setText(mProjectName);

        mLineAll = (LinearLayout) v.findViewById(R.id.line_all);
        mLineAll.setBackgroundColor(Color.parseColor("#DA5C4E"));
        mLineBottom = (LinearLayout) v.findViewById(R.id.line_bottom);
        mLineBottom.setBackgroundColor(Color.parseColor("#BA4E42"));

        mPageViews = new ArrayList<View>();
        mPageViews.add(v);
        mContentViewPager = (ViewPager) v.findViewById(R.id.contentPages);
        // A new fragment set is built each time the view is created; the general fragment reports
        // its list picks back to this class through notifyParentSelect.
        mCallDescriptionFragment = new CaseGeneralSituationFragment();
        mCallDescriptionFragment.setListSelectListener(this);
        mCallTrendAnalysisFragment = new CaseTrendAnalysisFragment();
        mCaseConsultantFragment = new CaseConsultantFragment();
        mCallTimeFragment = new CasePhoneFragment();
        mCallConnectFragment = new CaseVistFragment();

        // 云电话入口
        mCloudPhone = (LinearLayout) v.findViewById(R.id.yundianhua);
        mCloudPhone.setVisibility(View.VISIBLE);
        mSelectLine = (LinearLayout) v.findViewById(R.id.select_line);

        mTopCallButtonArray[0] = (Button) mSelectLine.findViewById(R.id.call_all_btn);
        mTopCallButtonArray[1] = (Button) mSelectLine.findViewById(R.id.call_in_btn);
        mTopCallButtonArray[2] = (Button) mSelectLine.findViewById(R.id.call_out_btn);

        // Each listener captures its own final pos, so a tap knows which of the three buttons it
        // came from.
        for (int i = 0; i < mTopCallButtonArray.length; i++) {
            final int pos = i;
            mTopCallButtonArray[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallType callType = null;
                    // Sets the highlight and picks the call type. Example: button 1 gets the
                    // focused background and yields CALLIN.
                    switch (pos) {
                        case 0:
                            callType = TrendencyEntity.CallType.CALLALL;
                            mTopCallButtonArray[0].setBackgroundResource(R.drawable.bg_button_select_focused);
                            mTopCallButtonArray[1].setBackgroundResource(R.drawable.bg_button_select_normal);
                            mTopCallButtonArray[2].setBackgroundResource(R.drawable.bg_button_select_normal);
                            break;
                        case 1:
                            callType = TrendencyEntity.CallType.CALLIN;
                            mTopCallButtonArray[1].setBackgroundResource(R.drawable.bg_button_select_focused);
                            mTopCallButtonArray[0].setBackgroundResource(R.drawable.bg_button_select_normal);
                            mTopCallButtonArray[2].setBackgroundResource(R.drawable.bg_button_select_normal);
                            break;
                        case 2:
                            callType = TrendencyEntity.CallType.CALLOUT;
                            mTopCallButtonArray[2].setBackgroundResource(R.drawable.bg_button_select_focused);
                            mTopCallButtonArray[0].setBackgroundResource(R.drawable.bg_button_select_normal);
                            mTopCallButtonArray[1].setBackgroundResource(R.drawable.bg_button_select_normal);
                            break;
                        default:
                            break;
                    }

                    // Only pages 1 and 2 react to the call type; on any other page the tap changes
                    // just the highlight. Page 1 keeps the trend fragment's own child type and
                    // date range and swaps only the call type. Page 2 always asks for the
                    // cloud-phone list, e.g. button 1 there calls selectType(CASE_CLOUDPHONE,
                    // CALLIN, true).
                    switch (mCurFragmentPos) {
                        case 1:
                            // Relies on page 1 holding a BaseTrendAnalysisFragment.
                            final BaseTrendAnalysisFragment caseTrendFragment = (BaseTrendAnalysisFragment) mCallTrendAnalysisFragment;
                            caseTrendFragment.refreshCaseCurrentView(callType, caseTrendFragment.mChildTrendType, caseTrendFragment.mDateType);
                            break;
                        case 2:
                            BaseCustomerListFragment casePhone = (BaseCustomerListFragment) mCallTimeFragment;
                            casePhone.selectType(ChildTrendType.CASE_CLOUDPHONE, callType, true);
                            break;
 
                    }

                }
            });
        }

        mBasicFactBtn = (Button) v.findViewById(R.id.call_gaikuang);
        mTendencyBtn = (Button) v.findViewById(R.id.call_qushifenxi);
        mComeCallBtn = (Button) v.findViewById(R.id.call_laidianshiduan);
        mGetThroughButton = (Button) v.findViewById(R.id.call_jietongbili);
        mConsultantButton = (Button) v.findViewById(R.id.call_consultant);
        // Index 4 of mMenuStr is skipped; the consultant button takes index 5.
        mBasicFactBtn.setText(mMenuStr[0]);
        mTendencyBtn.setText(mMenuStr[1]);
        mComeCallBtn.setText(mMenuStr[2]);
        mGetThroughButton.setText(mMenuStr[3]);
        mConsultantButton.setText(mMenuStr[5]);
        mBasicFactBtn.setOnClickListener(new MyOnClickListener(0));
        mTendencyBtn.setOnClickListener(new MyOnClickListener(1));
        // The phone button's label depends on the cloud flag: string 1 when supported, string 2
        // otherwise.
        if (mIsSupportCloudPhone == 1) {
            mComeCallBtn.setText(mCaseTrendencyStringArray[1]);
        } else {
            mComeCallBtn.setText(mCaseTrendencyStringArray[2]);
        }
        mComeCallBtn.setOnClickListener(new MyOnClickListener(2));
        mGetThroughButton.setOnClickListener(new MyOnClickListener(3));
        mConsultantButton.setOnClickListener(new MyOnClickListener(4));
        // The general button goes first so it is the selected one, matching page 0.
        btnSelected(mBasicFactBtn, mTendencyBtn, mComeCallBtn,mGetThroughButton,mConsultantButton);

        // 初始化ViewPager
        initViewPager(mContentViewPager, mCallDescriptionFragment, mCallTrendAnalysisFragment, mCallTimeFragment,
                mCallConnectFragment,mCaseConsultantFragment);

        // Page-0 title without the arrow, since the title tap does nothing on page 0.
        setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mMenuStr[0], false);

        // 为标题左侧添加点击事件(需要在概况、到电接通率两个界面屏蔽该事件)
        mSlidingMenuActivity = (SlidingMainActivity) getActivity();
        // Page 0 opens the menu on a swipe anywhere, every other page at the margin; onPageSelected
        // keeps this in step.
        mSlidingMenuActivity.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        // The title tap opens a category popup only on page 1, or on page 2 when cloud phone is
        // supported; on other pages it does nothing. With cloud support, page 1 lists strings 1, 2
        // and 3 at positions 0, 1 and 2, and onPopItemSelect maps those positions back.
        mLeftTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mCurFragmentPos) {
                    case 1:
                        // 趋势界面弹出分类选择窗
                        mTitleStringContentList.clear();
                        if (mIsSupportCloudPhone == 1) {
                            mTitleStringContentList.add(mCaseTrendencyStringArray[1]);
                        }
                        mTitleStringContentList.add(mCaseTrendencyStringArray[2]);
                        mTitleStringContentList.add(mCaseTrendencyStringArray[3]);
                        // A new popup is built on every tap, anchored to the down arrow.
                        mTrendPopUpWindow = new TrendPopUpWindow(mSlidingMenuActivity, mTitleStringContentList,
                                mDownArrowImageView);
                        mTrendPopUpWindow.setOnTrendItemSelectListener(CaseFragment.this);
                        mTrendPopUpWindow.showPopupWindow();
                        break;
                    case 2:
                        // Without cloud support page 2 has a single category, so no popup is
                        // shown.
                        if (mIsSupportCloudPhone == 1) {
                            mTitleStringContentList.clear();
                            mTitleStringContentList.add(mCaseTrendencyStringArray[1]);
                            mTitleStringContentList.add(mCaseTrendencyStringArray[2]);
                            mTrendPopUpWindow = new TrendPopUpWindow(mSlidingMenuActivity, mTitleStringContentList,
                                    mDownArrowImageView);
                            mTrendPopUpWindow.setOnTrendItemSelectListener(CaseFragment.this);
                            mTrendPopUpWindow.showPopupWindow();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Set last so the listeners wired above see page 0 once the view is live.
        mCurFragmentPos = 0;

    }

    @Override
    public void onClick(View v) {
        // Only the left icon is registered with this listener.
        switch (v.getId()) {
            case R.id.left_iv:
                SlidingMainActivity slidingMenuActivity = (SlidingMainActivity) getActivity();
                slidingMenuActivity.processMenuIcon();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化ViewPager
     * 
     * @param viewPager
     * @param fragments
     */
    private void initViewPager(ViewPager viewPager, Fragment... fragments) {
        // Copies the fragments in argument order, which fixes each page's index.
        mFragmentsList = new ArrayList<Fragment>();
        for (int i = 0; i < fragments.length; i++) {
            mFragmentsList.add(fragments[i]);
        }
        mMyFragmentPageAdapter = new MyFragmentPagerAdapter(getFragmentManager(), mFragmentsList);
        viewPager.setAdapter(mMyFragmentPageAdapter);
        // The page-change listener is attached after this call, so selecting page 0 here fires no
        // onPageSelected; initView sets up the page-0 state itself.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 设置按钮选中状态，第一个按钮选中，其余取消选中
     * 
     * @param btn
     */
    private void btnSelected(Button... btn) {
        // Only the first argument is selected, so callers pass the current page's button first;
        // the order of the rest does not matter.
        for (int i = 0; i < btn.length; i++) {
            if (i == 0) {
                btn[i].setSelected(true);
            } else {
                btn[i].setSelected(false);
            }
        }
    }

    /**
     * Hiding the arrow with INVISIBLE rather than GONE keeps its space, so the title text does not
     * shift between pages.
     */
    public void setMiddleTitleContent(String desc, boolean showarrow) {
        mLeftTextView.setText(desc);
        if (showarrow) {
            mDownArrowImageView.setVisibility(View.VISIBLE);
        } else {
            mDownArrowImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * ViewPager切换监听事件
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * The adapter holds five fragments, so positions 0 to 4 are the cases that arise.
         */
        @Override
        public void onPageSelected(int position) {
            // Stored before anything else so the button, title and popup handlers act on the new
            // page.
            mCurFragmentPos = position;
            Log.e(TAG, "mCurFragmentPos = " + mCurFragmentPos + "   oldPosition=" + oldPosition);

            View bottomMenuView = null;
            switch (position) {
                case 0:
                    bottomMenuView = mBasicFactBtn;
                    mSelectLine.setVisibility(View.GONE);
                    btnSelected(mBasicFactBtn, mTendencyBtn, mComeCallBtn,mGetThroughButton,mConsultantButton);
                    setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mMenuStr[0], false);
                    mSlidingMenuActivity.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                    mRankTextView.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    bottomMenuView = mTendencyBtn;
                    // Entering page 1 or 2 resets the call-type highlight to "all".
                    mTopCallButtonArray[0].setBackgroundResource(R.drawable.bg_button_select_focused);
                    mTopCallButtonArray[1].setBackgroundResource(R.drawable.bg_button_select_normal);
                    mTopCallButtonArray[2].setBackgroundResource(R.drawable.bg_button_select_normal);
                    btnSelected(mTendencyBtn, mBasicFactBtn, mComeCallBtn,mGetThroughButton,mConsultantButton);
                    // The call-type row shows only when cloud phone is supported.
                    if (mIsSupportCloudPhone == 1) {
                        mSelectLine.setVisibility(View.VISIBLE);
                        setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mMenuStr[2], true);
                    } else {
                        mSelectLine.setVisibility(View.GONE);
                        // Without cloud support the arrow stays visible on page 1, because the
                        // popup still offers two categories there.
                        setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mCaseTrendencyStringArray[2], true);
                    }
                    mSlidingMenuActivity.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    mRankTextView.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    bottomMenuView = mComeCallBtn;
                    mTopCallButtonArray[0].setBackgroundResource(R.drawable.bg_button_select_focused);
                    mTopCallButtonArray[1].setBackgroundResource(R.drawable.bg_button_select_normal);
                    mTopCallButtonArray[2].setBackgroundResource(R.drawable.bg_button_select_normal);
                    btnSelected(mComeCallBtn, mBasicFactBtn, mTendencyBtn,mGetThroughButton,mConsultantButton);
                    if (mIsSupportCloudPhone == 1) {
                        mSelectLine.setVisibility(View.VISIBLE);
                        setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mMenuStr[2], true);
                    } else {
                        mSelectLine.setVisibility(View.GONE);
                        // Without cloud support the arrow is hidden on page 2, because the title
                        // tap opens no popup on that page.
                        setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mCaseTrendencyStringArray[2], false);
                    }
                    mSlidingMenuActivity.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    mRankTextView.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    bottomMenuView = mGetThroughButton;
                    mSelectLine.setVisibility(View.GONE);
                    btnSelected(mGetThroughButton, mBasicFactBtn, mTendencyBtn, mComeCallBtn,mConsultantButton);
                    setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mMenuStr[3], false);
                    mSlidingMenuActivity.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    mRankTextView.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    bottomMenuView = mConsultantButton;
                    mSelectLine.setVisibility(View.GONE);
                    btnSelected(mConsultantButton, mBasicFactBtn, mTendencyBtn, mComeCallBtn,mGetThroughButton);
                    // The consultant page uses a fixed title instead of the trend prefix, and it
                    // is the one page that shows the rank link.
                    setMiddleTitleContent("置业顾问", false);
                    mSlidingMenuActivity.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                    mRankTextView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // Fades out the previous button and enlarges this page's button.
            processAnimation(bottomMenuView);
            // Used only in the log line above.
            oldPosition = mCurFragmentPos;
        }

    }

    @Override
    public void onDestroy() {
        // Only logs; the fragments and views are left to the framework.
        Log.e(TAG, "onDestroy");

        super.onDestroy();
    }

    @Override
    public void onPopItemSelect(int pos, String content) {
        switch (mCurFragmentPos) {
            case 1:
                ChildTrendType childTrendType = null;
                if (mIsSupportCloudPhone == 1) {
                    switch (pos) {
                        case 0:
                            setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mCaseTrendencyStringArray[1],
                                    true);
                            childTrendType = ChildTrendType.CASE_CLOUDPHONE;
                            mSelectLine.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mCaseTrendencyStringArray[2],
                                    true);
                            childTrendType = ChildTrendType.CASE_400_PHONE;
                            // INVISIBLE hides the call-type row but keeps its space, whereas the
                            // page-2 branch below uses GONE.
                            mSelectLine.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mCaseTrendencyStringArray[4],
                                    true);
                            childTrendType = ChildTrendType.CASE_VISIT;
                            mSelectLine.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (pos) {
                        case 0:
                            setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mCaseTrendencyStringArray[2],
                                    true);
                            childTrendType = ChildTrendType.CASE_400_PHONE;
                            mSelectLine.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mCaseTrendencyStringArray[4],
                                    true);
                            childTrendType = ChildTrendType.CASE_VISIT;
                            mSelectLine.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            break;
                    }
                }
                
                // This is the same object as mCallTrendAnalysisFragment. The refresh keeps its
                // current call type, applies the chosen child type and resets the date range to
                // TOTAL.
                final BaseTrendAnalysisFragment curCaseTrendFragment = (BaseTrendAnalysisFragment) mFragmentsList.get(mCurFragmentPos);
                curCaseTrendFragment.refreshCaseCurrentView(curCaseTrendFragment.mCallType, childTrendType,DateType.TOTAL);
                
                break;
            case 2:
                childTrendType = null;
                
                switch (pos) {
                    case 0:
                        mSelectLine.setVisibility(View.VISIBLE);
                        setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mCaseTrendencyStringArray[1], true);
                        childTrendType = ChildTrendType.CASE_CLOUDPHONE;
                        break;
                    case 1:
                        mSelectLine.setVisibility(View.GONE);
                        setMiddleTitleContent(mCaseTrendencyStringArray[0] + " · " + mCaseTrendencyStringArray[2], true);
                        childTrendType = ChildTrendType.CASE_400_PHONE;
                        break;
                    default:
                        break;
                }
                
               
                // The list is reloaded with CALLALL, so the highlight below is reset to button 0
                // to match.
                final BaseCustomerListFragment curCasePhoneFragment = (BaseCustomerListFragment) mFragmentsList.get(mCurFragmentPos);
                curCasePhoneFragment.selectType(childTrendType,CallType.CALLALL,true);
                mTopCallButtonArray[0].setBackgroundResource(R.drawable.bg_button_select_focused);
                mTopCallButtonArray[1].setBackgroundResource(R.drawable.bg_button_select_normal);
                mTopCallButtonArray[2].setBackgroundResource(R.drawable.bg_button_select_normal);
                break;
            default:
                break;
        }
    }

    public void initDefaultBottomMenuAlpha() {
        // Faint white until a button is lit; the selected button is then set to opaque #ffffff.
        mBasicFactBtn.setTextColor(Color.parseColor("#44ffffff"));
        mTendencyBtn.setTextColor(Color.parseColor("#44ffffff"));
        mComeCallBtn.setTextColor(Color.parseColor("#44ffffff"));
        mGetThroughButton.setTextColor(Color.parseColor("#44ffffff"));
        mConsultantButton.setTextColor(Color.parseColor("#44ffffff"));
    }

    /**
     * The view must be a Button because of the casts. With nothing animated yet, this scales the
     * button from 1.0 to 1.2 about its centre and fades it from 0.2 to 1.0, both over 350 ms.
     * Later calls also run a reverse animation on the button lit before.
     */
    public void processAnimation(View view) {

        if (mCurBottomMenuAnim == null) { // first start
            ((Button) view).setTextColor(Color.parseColor("#ffffff"));
            // Clearing first means the manager starts only the animations added in this call.
            mBottomMenuAnimMgr.clearAllBottomMenuAnim();

            mCurBottomMenuAnim = new BottomMenuAnim(view);
            mCurBottomMenuAnim.setScaleAnimParams(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, 350);
            mCurBottomMenuAnim.setAlphaAnimationParams(0.2f, 1.0f, 350);

            mBottomMenuAnimMgr.addBottomMenuAnim(mCurBottomMenuAnim);

            mBottomMenuAnimMgr.startBottomMenuAnimation();

        } else {

            mBottomMenuAnimMgr.clearAllBottomMenuAnim();

            // The previously lit button shrinks from 1.2 back to 1.0 in 150 ms while its alpha
            // drops from 1.0 to 0.2 over 350 ms.
            mLastBottomMenuAnim = new BottomMenuAnim(mCurBottomMenuAnim.mPrepareView);
            ((Button) mCurBottomMenuAnim.mPrepareView).setTextColor(Color.parseColor("#ffffff"));
            mLastBottomMenuAnim.setScaleAnimParams(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, 150);
            mLastBottomMenuAnim.setAlphaAnimationParams(1.0f, 0.2f, 350);

            ((Button) view).setTextColor(Color.parseColor("#ffffff"));
            // The new button gets the same grow-and-fade-in as on first start and becomes the
            // reference for the next call.
            mCurBottomMenuAnim = new BottomMenuAnim(view);
            mCurBottomMenuAnim.setScaleAnimParams(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, 350);
            mCurBottomMenuAnim.setAlphaAnimationParams(0.2f, 1.0f, 350);

            // The shrinking animation is added before the growing one, and both start together.
            mBottomMenuAnimMgr.addBottomMenuAnim(mLastBottomMenuAnim);
            mBottomMenuAnimMgr.addBottomMenuAnim(mCurBottomMenuAnim);

            mBottomMenuAnimMgr.startBottomMenuAnimation();
        }

    }

    @Override
    public void notifyParentSelect(int pos) {
        isReset = true;

        // Positions 0 to 3 open the phone page on the cloud-phone list, with incoming or outgoing
        // calls for all time or today, and light call button 1 or 2 to match. Positions 4 and 5
        // open the visit page with type 0 or 1. Any other position does nothing.
        switch (pos) {
        
            case 0:
                processGerneralListPhoneSelect(2, ChildTrendType.CASE_CLOUDPHONE, CallType.CALLIN,1);
                break;
            case 1:
                processGerneralListPhoneSelect(2, ChildTrendType.CASE_CLOUDPHONE, CallType.CALLOUT,2);
                break;
            case 2:
                processGerneralListPhoneSelect(2, ChildTrendType.CASE_CLOUDPHONE, CallType.CALLIN_TOUDAY,1);
                break;
            case 3:
                processGerneralListPhoneSelect(2, ChildTrendType.CASE_CLOUDPHONE, CallType.CALLOUT_TOUDAY,2);
                break;
            case 4:
                processGeneralListVisitSelect(3,0);
                break;
            case 5:
                processGeneralListVisitSelect(3,1);
                break;
                
        }
        
    }

    @Override
    public void notifyParentSelectServer(int pos,boolean requestserver) {
    }
    
    /**
     * Holds the previous page index and is used only for logging.
     */
    private int oldPosition = 0;
    public class MyOnClickListener implements OnClickListener {
        /**
         * The pager page this button leads to.
         */
        private int index = 0;
        public MyOnClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            // A page change animates its button in onPageSelected. Tapping the button of the page
            // already shown fires no onPageSelected, so only this animation runs.
            if (mContentViewPager.getCurrentItem() == index) {
                processAnimation(v);
            }
            mContentViewPager.setCurrentItem(index);
        }
    };
    
    /**
     * Loads the phone fragment with the chosen list type, switches to page selectpos, then shows
     * the call-type row with button selectlinepos highlighted.
     */
    public void processGerneralListPhoneSelect(int selectpos,ChildTrendType childTrendType,CallType calltype,int selectlinepos){
        BaseCustomerListFragment casePhoneFragment = (BaseCustomerListFragment) mCallTimeFragment;
        // The filter is applied before the page change; this path passes false as the third
        // argument, where the tap handlers pass true.
        casePhoneFragment.selectType(childTrendType,calltype,false);
        // When the page actually changes, ViewPager calls onPageSelected within this call, and
        // that resets the highlight to button 0. The highlight below therefore has to come after
        // this line, or it would be overwritten.
        mContentViewPager.setCurrentItem(selectpos);
        // Shown whatever the cloud flag is, which overrides onPageSelected's choice.
        mSelectLine.setVisibility(View.VISIBLE);
        // Values 0 to 2 light that button; any other value leaves the highlight as onPageSelected
        // set it.
        switch (selectlinepos) {
            case 0:
                mTopCallButtonArray[0].setBackgroundResource(R.drawable.bg_button_select_focused);
                mTopCallButtonArray[1].setBackgroundResource(R.drawable.bg_button_select_normal);
                mTopCallButtonArray[2].setBackgroundResource(R.drawable.bg_button_select_normal);
                break;
            case 1:
                mTopCallButtonArray[0].setBackgroundResource(R.drawable.bg_button_select_normal);
                mTopCallButtonArray[1].setBackgroundResource(R.drawable.bg_button_select_focused);
                mTopCallButtonArray[2].setBackgroundResource(R.drawable.bg_button_select_normal);
                break;
            case 2:
                mTopCallButtonArray[0].setBackgroundResource(R.drawable.bg_button_select_normal);
                mTopCallButtonArray[1].setBackgroundResource(R.drawable.bg_button_select_normal);
                mTopCallButtonArray[2].setBackgroundResource(R.drawable.bg_button_select_focused);
                break;
        }
    }

    public void processGeneralListVisitSelect(int selectpos,int type){
        // Loads the visit fragment by type before switching to its page, so the page opens on the
        // chosen list.
        CaseVistFragment caseVisitFragment = (CaseVistFragment) mCallConnectFragment;
        caseVisitFragment.getVistByDifferentType(type);
        mContentViewPager.setCurrentItem(selectpos);
    }
    
}
