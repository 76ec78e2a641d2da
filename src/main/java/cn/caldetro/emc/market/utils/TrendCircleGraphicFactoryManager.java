/*
 * Shows a TrendencyEntity's points as an AChartEngine pie chart, with the total amount drawn in
 * its center, and lets the user pick a slice. getCircleChartView stores the context and entity,
 * builds the title, value and color arrays plus each slice's share and middle angle, and returns
 * the chart view. Picking a slice, either by click or for the first slice through
 * popFirstArcPopUpWindow, rebuilds the view rotated so that the slice's middle sits at 270
 * degrees. It then swaps that view into the parent layout and opens a popup with the slice's
 * amount and share. Clicking the popup passes the slice's type to the select listener, and
 * resetParams blocks popFirstArcPopUpWindow until the data is built again.
 */
package cn.caldetro.emc.market.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.bean.TrendencyPointEntity;
import cn.caldetro.emc.market.view.BaseGeneralSituationFragment;
import cn.caldetro.emc.market.view.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrendCircleGraphicFactoryManager implements View.OnClickListener{
	/**
	 * Each list holds one array, built in constructTitleAndValueArray; only index 0 is read when
	 * datasets are built.
	 */
	private List<String[]> mTitleList = null;
	private List<double[]> mValueList = null;
	private int[] mColorArray = null;
	
	private DefaultRenderer mDefaultRenderer = null;
	/**
	 * Rebuilt on each selection. Its item count drives the selection loops, and a null value
	 * (after resetParams) stops popFirstArcPopUpWindow.
	 */
	private CategorySeries mMultipleCategorySeries = null;
	private GraphicalView mCircleView = null;
	private TrendencyEntity mTrendencyEntity = null;
	private ArrayList<TrendencyPointEntity> mTrendencyPointList = null;
	private PieChart mPieChart = null;
	/**
	 * Sum of all point values; it is the divisor for each share and the amount shown in the chart
	 * center.
	 */
	private double mTotalMoney = 0;
	private LinearLayout mParentLayout = null;
	private Context mContext = null;
	private View mRootView = null;
	private BaseGeneralSituationFragment.IOnGerneralListSelectListener mSelectListener = null;
	public static final double TEN_THOUSAND = 10000;
	/**
	 * Thresholds for the ten-thousand (万) and hundred-million (亿) units used when formatting
	 * amounts.
	 */
	public static final double ONE_HUNDRED_MILLION = 10000 * 10000;
	
	/**
	 * 存放popUpWindow的全局变量
	 */
	public PopupWindow fundDetailWindow = null;
	
	public void setGerneralListSelectListener(BaseGeneralSituationFragment.IOnGerneralListSelectListener selectlister)
	{
		mSelectListener = selectlister;
	}
	
	public BaseGeneralSituationFragment.IOnGerneralListSelectListener getListSelectListener()
	{
		return mSelectListener;
	}
	
	/**
	 * 根据数据，返回一个view去进行直接添加渲染
	 * @param context
	 * @param mTrendencyEntity
	 * @return View 
	 */
	public View getCircleChartView(Context context,TrendencyEntity mTrendencyEntity)
	{
		this.mContext = context;
		this.mTrendencyEntity = mTrendencyEntity;
		mTitleList = new ArrayList<String[]>();
		mValueList = new ArrayList<double[]>();
		
		
		constructTitleAndValueArray();
		
		mMultipleCategorySeries = buildMultipleCategoryDataset("", mTitleList, mValueList);
		mDefaultRenderer = buildCategoryRenderer(mColorArray);
		mMultipleCategorySeries = buildMultipleCategoryDataset("", mTitleList, mValueList);
		// The view gets its own dataset instance, built from the same arrays as
		// mMultipleCategorySeries, so both hold the same items.
		mCircleView = ChartFactory.getPieChartView(context, buildMultipleCategoryDataset("", mTitleList, mValueList), mDefaultRenderer);
		mCircleView.setOnClickListener(this);
		// The chart behind the view is cast to PieChart so that refreshMiddleContent can configure
		// its center text.
		mPieChart = (PieChart)mCircleView.mChart;
		refreshMiddleContent();
		return mCircleView;
	}
	
	public void setParentLayout(LinearLayout parentview)
	{
		this.mParentLayout = parentview;
	}
	
	public void constructTitleAndValueArray()
	{
		 mTrendencyPointList = mTrendencyEntity.getTrendencyPointList();
		String[] titleArray = new String[mTrendencyPointList.size()];
		double[] valueArray = new double[mTrendencyPointList.size()];
		mColorArray = new int[mTrendencyPointList.size()];
		// Reset before summing so that repeated calls start from zero. When the total is 0, each
		// share divides by zero and becomes NaN or infinity.
		mTotalMoney = 0;
		
		for(TrendencyPointEntity trendencyPointEntity: mTrendencyPointList)
		{	
			mTotalMoney += trendencyPointEntity.getVerticalAxisValue();
		}

		for(int i = 0; i < mTrendencyPointList.size(); i++)
		{
			TrendencyPointEntity trendencyPointEntity = mTrendencyPointList.get(i);
			titleArray[i] = trendencyPointEntity.getHorizontalAxisValue();
			valueArray[i] = trendencyPointEntity.getVerticalAxisValue();
			mColorArray[i] = trendencyPointEntity.getColor();
			// Each middle angle relies on earlier points' shares being set first, which the
			// ascending loop ensures. For values 30, 50 and 20 (total 100), the shares are 0.3,
			// 0.5 and 0.2 and the middle angles are 54, 198 and 324 degrees.
			trendencyPointEntity.setTotalPercent((trendencyPointEntity.getVerticalAxisValue()) / mTotalMoney);
			double percent = 0;
			for(int j = 0; j < i; j++)
			{
				// 统计出前面的每个item所占比例的和
				percent += mTrendencyPointList.get(j).getTotalPercent();
			}
			// 获得当前扇区中点所在的角度
			trendencyPointEntity.setTotalAngle(((percent + (trendencyPointEntity.getTotalPercent() / 2)) * 360));
			Log.v("jfzhang2", "当前的弧度 = " + trendencyPointEntity.getTotalAngle());
		}
		mTitleList.add(titleArray);
		mValueList.add(valueArray);
	}
	
	
	  /**
	   * One SimpleSeriesRenderer per color in point order, so renderer index i matches slice i.
	   * Labels and legend are hidden, and clicks are enabled with a selectable buffer of 30 so
	   * that getCurrentSeriesAndPoint can find the touched slice.
	   */
	  protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		    DefaultRenderer renderer = new DefaultRenderer();
		    renderer.setLabelsTextSize(15);
		    renderer.setLegendTextSize(15);
		    renderer.setMargins(new int[] {20, 30, 15, 0});
		    for (int color : colors) {
		      SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		      r.setColor(color);
		      renderer.addSeriesRenderer(r);
		    }
		    // 具体参数属性的配置参照AChartEngin开发文档
		    renderer.setApplyBackgroundColor(true);
			renderer.setBackgroundColor(Color.TRANSPARENT);
		    renderer.setClickEnabled(true);
		    renderer.setSelectableBuffer(30);
		    renderer.setShowLabels(false);
		    renderer.setZoomEnabled(false);
		    renderer.setPanEnabled(false);
		    renderer.setShowLegend(false);
		    return renderer;
		  }

		  /**
		   * Reads only the first array of each list and adds one category per title with its
		   * value; the value array must be at least as long as the title array.
		   */
		  protected CategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles, List<double[]> values) {
			CategorySeries series = new CategorySeries(title);
			String[] curTitleArray = titles.get(0);
			double[] curValueArray = values.get(0);
			for(int i = 0; i < curTitleArray.length; i++)
			{
				series.add(curTitleArray[i],curValueArray[i]);
			}
		    return series;
		  }	

		  public void onClick(View v)
		  {
			  // Null when the click did not land on a slice, in which case nothing changes.
			  SeriesSelection seriesSelection = mCircleView.getCurrentSeriesAndPoint();
			  if(seriesSelection != null)
			  {
				  Log.v("jfzhang2", "当前的索引 = " + seriesSelection.getPointIndex());
				  for(int i = 0; i < mMultipleCategorySeries.getItemCount(); i++)
				  {
					  TrendencyPointEntity trendencyPointEntity = mTrendencyPointList.get(i);
					  // Every slice is visited, so the selected one is handled and all others lose
					  // their highlight.
					  if(i == seriesSelection.getPointIndex())
					  {
						  // Start angle that puts the slice's mid angle at 270.
						  float  addnum = (float)(270 - trendencyPointEntity.getTotalAngle());
						  // 旋转饼图，使选中扇区的中点位于270度处
						  mMultipleCategorySeries = buildMultipleCategoryDataset("", mTitleList, mValueList);
						  mDefaultRenderer = buildCategoryRenderer(mColorArray);
						  mMultipleCategorySeries = buildMultipleCategoryDataset("", mTitleList, mValueList);
						  mCircleView = ChartFactory.getPieChartView(mContext, buildMultipleCategoryDataset("", mTitleList, mValueList), mDefaultRenderer);
						  mCircleView.setOnClickListener(this);
						  mPieChart = (PieChart)mCircleView.mChart;
						  refreshMiddleContent();
						  // Applied to the fresh renderer after refreshMiddleContent; a middle
						  // angle of 198 gives a start angle of 72.
						  mDefaultRenderer.setStartAngle(addnum);
						  // Without a parent layout set through setParentLayout, the rotated view
						  // is built but never shown.
						  if(mParentLayout != null)
						  {
							  mParentLayout.removeAllViews();
							  mParentLayout.addView(mCircleView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
						  }
						  Log.v("jfzhang2", "当前的百分比 = " + trendencyPointEntity.getTotalPercent());
						  // Slices holding half or more of the total are not highlighted.
						  if(trendencyPointEntity.getTotalPercent() < 0.5)
						  {
							  mDefaultRenderer.getSeriesRendererAt(i).setHighlighted(true);
						  }
						  popFundDetailWindow(trendencyPointEntity);
					  }else{
						  mDefaultRenderer.getSeriesRendererAt(i).setHighlighted(false);
					  }
				  }
			  }
		  }
		  
		  public void refreshMiddleContent() {
		
			  mPieChart.setDrawTextSize(getPxBySp(18));
			  mPieChart.setDrawNumberSize(getPxBySp(18));
			  mPieChart.setCircleBackColor("#17B592");
			  mPieChart.setSupportDrawCircleBack(true);
			  mPieChart.setSupportDrawText(true);
			  mPieChart.setTitleDrawColor("#9ddcce");
			  mPieChart.setNumberDrawColor("#9ddcce");
			  String money = "";
			double moneyFloatValue = 0;
			// Amounts from 1e8 up are shown in 亿 and from 10000 up in 万, with at most two
			// decimals: 123456789 gives "1.23亿" and 56789 gives "5.68万". Smaller totals use the
			// plain double text, so 999 shows as "999.0".
			if(mTotalMoney >= ONE_HUNDRED_MILLION)
			{
				moneyFloatValue = (double)((double)mTotalMoney / (double)ONE_HUNDRED_MILLION);
				DecimalFormat fnum  =   new DecimalFormat("###.##");  
				String dd=fnum.format(moneyFloatValue);  
				money = "" + dd + "亿";
			}else if(mTotalMoney >= TEN_THOUSAND)
			{
				
				moneyFloatValue = (double)((double)mTotalMoney / 10000);
				DecimalFormat fnum  =   new DecimalFormat("###.##");  
				String dd=fnum.format(moneyFloatValue);  
				money = "" + dd + "万";
			}else{
				money = "" + mTotalMoney;
			}
			  mPieChart.setPrepareDrawText(new String[]{"总资金",money});
			  // Redraws the current view so that the new center text appears.
			  mCircleView.invalidate();
		  }
		  
		  /**
		   * Applies the same unit rules as the chart center text, here to any amount shown in the
		   * popup.
		   */
		  public String getFormattedMoneyString(double curmoney)
		  {
			  double moneyFloatValue = 0;
				String money = "";
				  if(curmoney >= ONE_HUNDRED_MILLION)
					{
						moneyFloatValue = (double)((double)curmoney / ONE_HUNDRED_MILLION);
						DecimalFormat fnum  =   new DecimalFormat("###.##");  
						String dd=fnum.format(moneyFloatValue);  
						money = "" + dd + "亿";
					}else if(curmoney >= TEN_THOUSAND)
					{
						
						moneyFloatValue = (double)((double)curmoney / 10000);
						DecimalFormat fnum  =   new DecimalFormat("###.##");  
						String dd=fnum.format(moneyFloatValue);  
						money = "" + dd + "万";
					}else{
						money = "" + curmoney;
					}
			return money;
		  }
		  
		  public String getFormattedPercentString(double percentvalue)
		  {
			  	// Takes a fraction and returns percent digits without the sign.
			  	DecimalFormat fnum  =   new DecimalFormat("###.##");  
			// For 0.125 this returns "12.5", and for 0.5 it returns "50", because the pattern
			// drops trailing zeros.
			return fnum.format(percentvalue * 100);
		  }
		  
		  /**
		   * 触发的时候去弹出悬浮框，显示所选项的金额和百分比
		   * @return void 
		   */
		  public void popFundDetailWindow(final TrendencyPointEntity fundPointEntity ){
			  
			  // A new popup layout is inflated on every call and kept in mRootView for the click
			  // handler below.
			  mRootView = LayoutInflater.from(mContext).inflate(R.layout.bargain_pop_layout, null);
			  TextView moneyTextView = (TextView)mRootView.findViewById(R.id.money);
			  TextView percentTextView = (TextView)mRootView.findViewById(R.id.percent);
			  // The horizontal text is prefixed only when it is neither empty nor null; otherwise
			  // the amount stands alone.
			  if(!"".equals(fundPointEntity.getHorizontalAxisValue()) && fundPointEntity.getHorizontalAxisValue() != null)
			  {
				  moneyTextView.setText(fundPointEntity.getHorizontalAxisValue() + getFormattedMoneyString(fundPointEntity.getVerticalAxisValue()) + ", ");
			  }else{
				  moneyTextView.setText(getFormattedMoneyString(fundPointEntity.getVerticalAxisValue()) + ", ");
			  }
			  percentTextView.setText(getFormattedPercentString(fundPointEntity.getTotalPercent()) + "%");
		
			  // The window is 250 dp wide and wraps its content height. It opens centered
			  // horizontally, 90 dp below the top of the window that holds the chart view.
			  fundDetailWindow = new PopupWindow(mRootView, SysUtils.getPxByDip(250, mContext), LayoutParams.WRAP_CONTENT, false);
			  fundDetailWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bargain_fund_pop));
			  fundDetailWindow.setOutsideTouchable(true);
			  fundDetailWindow.setFocusable(true);
			  fundDetailWindow.showAtLocation(mCircleView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, SysUtils.getPxByDip(90, mContext));
			  // 添加点击监听，点击之后通知上层所选的类型
			  mRootView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Without a listener, a click leaves the popup open and does nothing.
					if(mSelectListener != null)
					{
						fundDetailWindow.dismiss();
						// Reports the selected point's type to the listener.
						mSelectListener.notifyParentSelectServer(fundPointEntity.getType(),true);
					}
				}
			});
		  }
		  
		
		
		public int getPxBySp(float spvalue)
		{
			// Reads mContext, so getCircleChartView must have run first.
			final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
			// Rounds sp to the nearest pixel.
			return (int)(spvalue * scale + 0.5f);
		}
		
		/**
		 * 退出当前的页面的时候，销毁popWindow
		 * @Title: TrendCircleGraphicFactoryManager.java 
		 * @return void 
		 */
		public void dismissPopWindow()
		{
			// Does nothing when no popup has been created.
			if(fundDetailWindow != null)
			{
				fundDetailWindow.dismiss();
			}
		}
		
		
		
		/**
		 * 重置当前的参数
		 * @Title: TrendCircleGraphicFactoryManager.java 
		 * @return void 
		 */
		public void resetParams()
		{
			// Clearing these makes popFirstArcPopUpWindow do nothing until getCircleChartView
			// builds the data again.
			mMultipleCategorySeries = null;
			mTrendencyPointList = null;
		}
		
		
		
		/**
		 * 弹出弧线饼图弹出悬浮框并选中第一个item
		 * @Title: TrendCircleGraphicFactoryManager.java 
		 * @return void 
		 */
		public void popFirstArcPopUpWindow()
		{
			// Runs only when no popup is showing and chart data exists, then selects the first
			// slice the same way onClick does.
			if((fundDetailWindow == null || !fundDetailWindow.isShowing())
					&& (mMultipleCategorySeries != null && mTrendencyPointList != null))
			{
				for(int i = 0; i < mMultipleCategorySeries.getItemCount(); i++)
				{
					TrendencyPointEntity trendencyPointEntity = mTrendencyPointList.get(i);
					if(i == 0)
					{
						// 如果第一次的情况
						float  addnum = (float)(270 - trendencyPointEntity.getTotalAngle());
						// 旋转饼图，使选中扇区的中点位于270度处
						mMultipleCategorySeries = buildMultipleCategoryDataset("", mTitleList, mValueList);
						mDefaultRenderer = buildCategoryRenderer(mColorArray);
						mMultipleCategorySeries = buildMultipleCategoryDataset("", mTitleList, mValueList);
						mCircleView = ChartFactory.getPieChartView(mContext, buildMultipleCategoryDataset("", mTitleList, mValueList), mDefaultRenderer);
						mCircleView.setOnClickListener(this);
						mPieChart = (PieChart)mCircleView.mChart;
						refreshMiddleContent();
						mDefaultRenderer.setStartAngle(addnum);
						if(mParentLayout != null)
						{
							mParentLayout.removeAllViews();
							mParentLayout.addView(mCircleView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
						}
						Log.v("jfzhang2", "当前的百分比 = " + trendencyPointEntity.getTotalPercent());
						if(trendencyPointEntity.getTotalPercent() < 0.5)
						{
							mDefaultRenderer.getSeriesRendererAt(i).setHighlighted(true);
						}
						popFundDetailWindow(trendencyPointEntity);
					}else{
						mDefaultRenderer.getSeriesRendererAt(i).setHighlighted(false);
					}
				}
			}
		}
}
