/*
 * Shared base for the trend-chart tabs: it inflates a chart container and three date-range buttons
 * (week, month, total). On creation, on a button click or on an outside refresh, it picks the
 * concrete subclass by instanceof and asks it to build a TrendencyEntity through one of the three
 * abstract construct methods. The subclass hands the built entity back through
 * notifyTrendencyEntityChange, which clears the container and adds a bar, circle or line chart
 * from the matching factory manager. mDateType, mChildTrendType and mCallType hold the current
 * selection and are reused on every rebuild, so onCreateView must run before any click or refresh
 * touches the buttons or container.
 */
package cn.caldetro.emc.market.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.bean.TrendencyEntity.ChildTrendType;
import cn.caldetro.emc.market.bean.TrendencyEntity.DateType;
import cn.caldetro.emc.market.global.Global;
import cn.caldetro.emc.market.utils.SharedPreUtil;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.utils.TrendBarGraphicFactoryManager;
import cn.caldetro.emc.market.utils.TrendCircleGraphicFactoryManager;
import cn.caldetro.emc.market.utils.TrendLineGraphicFactoryManager;

public abstract class BaseTrendAnalysisFragment extends Fragment implements View.OnClickListener{
	
	private TrendLineGraphicFactoryManager mGraphicManager = null;
	private TrendBarGraphicFactoryManager mBarGraphicManager = null;
	private TrendencyEntity mTrendencyEntity = null;
	private LinearLayout mTrendParentView = null;
	private Button mWeekButton;
	private Button mMonthButton;
	private Button mTotalButton;
	private View view = null;
	/**
	 * Stays null until the end of onCreateView and is set to TOTAL only after the first construct
	 * call, so a subclass that reads it during that first build sees null.
	 */
	public TrendencyEntity.DateType mDateType = null;
	/**
	 * The customer-visit path keeps this default. The bargain paths overwrite it in onCreateView,
	 * and refreshCurrentView, refreshCaseCurrentView and setChildTrendType change it later.
	 */
	public TrendencyEntity.ChildTrendType mChildTrendType = TrendencyEntity.ChildTrendType.CUSTOMER_SOURCE_CUSTOMER;
	public TrendCircleGraphicFactoryManager mCircleGraphicManager = null;
	public TrendencyEntity.CallType mCallType = TrendencyEntity.CallType.CALLALL;
	/**
	 * Height of the chart container as inflated, read once so the case tab's shrink is always
	 * taken from this value and does not pile up over repeated rebuilds.
	 */
	private int mOrigionHeight = 0;
	
	/**
	 * Set from outside; when it is set and shows index 3, the fund circle chart opens its first
	 * arc popup after each rebuild.
	 */
	public ViewPager mViewPager = null;
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.trend_analysis_layout, container, false);
		mTrendParentView = (LinearLayout) view.findViewById(R.id.trend_view);
		mOrigionHeight = mTrendParentView.getLayoutParams().height;
		initUIViewComponents();
		mGraphicManager = new TrendLineGraphicFactoryManager();
		mBarGraphicManager = new TrendBarGraphicFactoryManager();
		mCircleGraphicManager = new TrendCircleGraphicFactoryManager();
		// The circle manager is given the container up front, unlike the line and bar managers,
		// which only receive the activity and entity when a chart is requested.
		mCircleGraphicManager.setParentLayout(mTrendParentView);
		
		// Each listed subclass gets its first TOTAL build through its own construct method; any
		// other subclass builds nothing until a click or refresh.
		if(this instanceof CustomerTrendAnalysisFragment){
			constructTrendencyEntity(DateType.TOTAL);
		}
		else if(this instanceof CustomerVisitFragment){
			constructNewTrendencyEntity(mChildTrendType, DateType.TOTAL);
		}
		else if(this instanceof CaseTrendAnalysisFragment){
			 // The case tab chooses its first phone type from the stored "hasCloudCall" value: a
			 // missing value or 1 selects CASE_CLOUDPHONE, and any other value selects
			 // CASE_400_PHONE.
			 SharedPreUtil sharedPreUtil = SharedPreUtil.getInstance(Global.slidingMainActivity);
			 if(null != sharedPreUtil.select("hasCloudCall", 1)){
				 int cloudstate = (Integer)(sharedPreUtil.select("hasCloudCall", 1));
				 if(1 == cloudstate){
					 constructCaseTrendencyEntity(mCallType, TrendencyEntity.ChildTrendType.CASE_CLOUDPHONE, DateType.TOTAL);	
				 }
				 else{
					 constructCaseTrendencyEntity(mCallType, TrendencyEntity.ChildTrendType.CASE_400_PHONE, DateType.TOTAL);	
				 }
			 }
			 else{
				 constructCaseTrendencyEntity(mCallType, TrendencyEntity.ChildTrendType.CASE_CLOUDPHONE, DateType.TOTAL);	
			 }
		}
		else if(this instanceof BargainTrendAnalysisFragment){
			mChildTrendType = TrendencyEntity.ChildTrendType.BARGAIN_ALL;
			constructNewTrendencyEntity(mChildTrendType, TrendencyEntity.DateType.TOTAL);
		}
		else if(this instanceof BargainFunTrendFragment){
			mChildTrendType = TrendencyEntity.ChildTrendType.BARGAIN_FUND;
			constructNewTrendencyEntity(mChildTrendType, TrendencyEntity.DateType.TOTAL);
		}
		mDateType = DateType.TOTAL;
		return view;
	}
	
	/**
	 * Must run after view is inflated because it looks the buttons up in it; this fragment becomes
	 * the click listener for all three.
	 */
	public void initUIViewComponents(){
		mWeekButton = (Button) view.findViewById(R.id.button1);
		mMonthButton = (Button) view.findViewById(R.id.button2);
		mTotalButton = (Button) view.findViewById(R.id.button3);
		
		mWeekButton.setVisibility(View.VISIBLE);
		mMonthButton.setVisibility(View.VISIBLE);
		mTotalButton.setVisibility(View.VISIBLE);
		
		mWeekButton.setOnClickListener(this);
		mMonthButton.setOnClickListener(this);
		mTotalButton.setOnClickListener(this);
	}
	
	
	public abstract void constructTrendencyEntity(DateType dateType);
	public abstract void constructNewTrendencyEntity(ChildTrendType childtype, DateType dateType);
	public abstract void constructCaseTrendencyEntity(TrendencyEntity.CallType CallType,TrendencyEntity.ChildTrendType ChildType, DateType DateType); //专用caseFramgent的切换方法
	@Override
	public void onClick(View v) {
		// Tapping the range that is already selected returns early with no rebuild. Otherwise the
		// highlight moves and the subclass rebuilds with its stored child and call types; e.g.
		// with mDateType TOTAL on the case tab, tapping button2 sets MONTH and calls
		// constructCaseTrendencyEntity(mCallType, mChildTrendType, MONTH).
		switch(v.getId()){
		case R.id.button1:
			// The week branch repaints the highlight before its check, so a repeat tap repaints
			// but still does not rebuild.
			mWeekButton.setBackgroundResource(R.drawable.bg_circle_selected);
			mMonthButton.setBackgroundResource(R.drawable.bg_circle_normal);
			mTotalButton.setBackgroundResource(R.drawable.bg_circle_normal);
			if(mDateType != DateType.WEEK){
				mDateType = DateType.WEEK;
			}
			else{
				return;
			}
			break;
			
		case R.id.button2:
			if(mDateType != DateType.MONTH){
				mWeekButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mMonthButton.setBackgroundResource(R.drawable.bg_circle_selected);
				mTotalButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mDateType = DateType.MONTH;
			}
			else{
				return;
			}
			break;
			
		case R.id.button3:
			if(mDateType != DateType.TOTAL){
				mWeekButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mMonthButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mTotalButton.setBackgroundResource(R.drawable.bg_circle_selected);
				mDateType = DateType.TOTAL;
			}
			else{
				return;
			}
			break;
		}
		if(this instanceof CustomerTrendAnalysisFragment){
			constructTrendencyEntity(mDateType);
		}
		else if(this instanceof CustomerVisitFragment){
			constructNewTrendencyEntity(mChildTrendType, mDateType);
		}
		else if(this instanceof CaseTrendAnalysisFragment){
			constructCaseTrendencyEntity(mCallType, mChildTrendType, mDateType);
		}
		else if(this instanceof BargainTrendAnalysisFragment){
			
			constructNewTrendencyEntity(mChildTrendType, mDateType);
		}
		else if(this instanceof BargainFunTrendFragment){
			constructNewTrendencyEntity(mChildTrendType, mDateType);
		}
	}
	
	/**
	 * Always calls constructNewTrendencyEntity, whatever the subclass, and calls it before
	 * mDateType is updated, so during that build the field still holds the previous range; the
	 * highlight then follows dateType.
	 */
	public void refreshCurrentView(TrendencyEntity.ChildTrendType childType, DateType dateType){
		mChildTrendType = childType;
		constructNewTrendencyEntity(childType, dateType);
		mDateType = dateType;
		switch(dateType){
			case WEEK:
				mWeekButton.setBackgroundResource(R.drawable.bg_circle_selected);
				mMonthButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mTotalButton.setBackgroundResource(R.drawable.bg_circle_normal);
				break;
			case MONTH:
				mWeekButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mMonthButton.setBackgroundResource(R.drawable.bg_circle_selected);
				mTotalButton.setBackgroundResource(R.drawable.bg_circle_normal);
				break;
			case TOTAL:
				mWeekButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mMonthButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mTotalButton.setBackgroundResource(R.drawable.bg_circle_selected);
				break;
			default: break;
		}
	}
	/**
	 * Stores all three selections before building, so the case build and any later click both see
	 * the new call type, child type and range.
	 */
	public void refreshCaseCurrentView(TrendencyEntity.CallType calltype, TrendencyEntity.ChildTrendType childType, DateType dateType){
		mChildTrendType = childType;
		mDateType = dateType;
		mCallType = calltype;
		constructCaseTrendencyEntity(mCallType, childType, mDateType);
		switch(dateType){
			case WEEK:
				mWeekButton.setBackgroundResource(R.drawable.bg_circle_selected);
				mMonthButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mTotalButton.setBackgroundResource(R.drawable.bg_circle_normal);
				break;
			case MONTH:
				mWeekButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mMonthButton.setBackgroundResource(R.drawable.bg_circle_selected);
				mTotalButton.setBackgroundResource(R.drawable.bg_circle_normal);
				break;
			case TOTAL:
				mWeekButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mMonthButton.setBackgroundResource(R.drawable.bg_circle_normal);
				mTotalButton.setBackgroundResource(R.drawable.bg_circle_selected);
				break;
			default: break;
		}
	}
	
	/**
	 * Only stores the type; nothing is rebuilt until the next click or refresh.
	 */
	public void setChildTrendType(TrendencyEntity.ChildTrendType childType){
		this.mChildTrendType = childType;
	}
	
	
	
	public void notifyTrendencyEntityChange(TrendencyEntity trendencyEntity){
		mTrendencyEntity = trendencyEntity;
		// Clearing first keeps exactly one chart in the container each time a new entity arrives.
		mTrendParentView.removeAllViews();
		if(this instanceof CaseTrendAnalysisFragment){
			// Shrinks the container by 10dp from the inflated height; e.g. 300px at a density of 2
			// becomes 300 - 20 = 280px on every rebuild.
			mTrendParentView.getLayoutParams().height = mOrigionHeight - SysUtils.getPxByDip(10f, getActivity());
		}
		if(this instanceof CustomerVisitFragment){
			// Chart kind depends on the subclass: bar for visits, circle for fund, line for all
			// others. Each kind gets its own fixed view id.
			View visitView = mBarGraphicManager.getBarChartView(getActivity(), mTrendencyEntity);
			visitView.setId(4096);
			// -1 for width and height is MATCH_PARENT, so the chart fills the container.
			mTrendParentView.addView(visitView, -1, -1);
		}
		else if(this instanceof BargainFunTrendFragment){
			 View trendCircleView = mCircleGraphicManager.getCircleChartView(getActivity(), mTrendencyEntity);
			 trendCircleView.setId(4097);
			 mTrendParentView.addView(trendCircleView, -1, -1);
			 if(null != mViewPager && mViewPager.getCurrentItem() == 3)
			 {
				 mCircleGraphicManager.popFirstArcPopUpWindow();
			 }
		}
		else{
			View trendView = mGraphicManager.getLineChartView(getActivity(), mTrendencyEntity);
		    trendView.setId(4098);
		    mTrendParentView.addView(trendView, -1, -1);
		}
	}
	
	
	
	
	public void notifyRemoveTrendencyView(){
		// Guards against calls that arrive before onCreateView has set the container.
		if(mTrendParentView != null){
			mTrendParentView.removeAllViews();
		}
	}

}
