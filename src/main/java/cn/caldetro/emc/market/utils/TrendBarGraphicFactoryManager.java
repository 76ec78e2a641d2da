/*
 * Turns a TrendencyEntity's points into an AChartEngine bar chart view with at most six bars.
 * getBarChartView resets the shared fields and builds a one-series renderer. It then samples the
 * points and collects their values, and sets the y range and y labels from the largest value and
 * the x labels from each point's horizontal text. The fields carry state between these steps, so
 * the helper methods only work in the order getBarChartView calls them, and mContext must be set
 * before any pixel conversion.
 */
package cn.caldetro.emc.market.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.bean.TrendencyPointEntity;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * 总趋势视图，柱状图的工厂类
 */
public class TrendBarGraphicFactoryManager{
	private String[] mTitlesArray = null;
	private List<double[]> mHorizontalAxisList = null;
	private List<double[]> mVerticalAxisList = null;
	private XYMultipleSeriesRenderer mXYSeriesRenderer = null;
	private XYSeries mXYSeries = null;
	private XYMultipleSeriesDataset mXYSeriesDataSet = null;
	private TrendencyEntity mTrendencyEntity = null;
	/**
	 * Points actually drawn: a six-point sample when the entity has more than six points,
	 * otherwise the entity's own list.
	 */
	private ArrayList<TrendencyPointEntity> mTrendencyPointList = null;
	/**
	 * Largest drawn value, floored at 0.0 because it starts there; it sets the top of the y axis
	 * and the y label step.
	 */
	private double mYmax = 0.0;
	
	private Context mContext = null;
	/**
	 * 返回一个graphicView实例
	 * @param context
	 * @param mTrendencyEntity
	 * @return view 
	 */
	public View getBarChartView(Context context,TrendencyEntity mTrendencyEntity){
		this.mContext = context;
		// Reset so that a reused instance does not keep the maximum from a previous entity.
		mYmax = 0.0;
		this.mTrendencyEntity = mTrendencyEntity;
		// One empty title means one series, so each axis list receives exactly one array in
		// constructValueArrays.
		mTitlesArray = new String[]{""};
		mHorizontalAxisList = new ArrayList<double[]>();
		mVerticalAxisList = new ArrayList<double[]>();	
		// One color and one style produce exactly one series renderer, which the loop below
		// configures.
		mXYSeriesRenderer = buildRenderer(new int[]{Color.WHITE},new PointStyle[]{PointStyle.CIRCLE});
		Log.v("jfzhang2", "开始执行构建1");
		// Must run after buildRenderer, since it sets the X range and bar spacing on
		// mXYSeriesRenderer. It must also run before setChartSettings and initHorizontalLabelShow,
		// which read mYmax and mTrendencyPointList.
		constructValueArrays();
		Log.v("jfzhang2", "开始执行构建2");
		int count = mXYSeriesRenderer.getSeriesRendererCount();
		for(int i = 0; i < count; i++)
		{
			((XYSeriesRenderer)mXYSeriesRenderer.getSeriesRendererAt(i)).setFillPoints(true);
			// 设置显示数值
			((XYSeriesRenderer)mXYSeriesRenderer.getSeriesRendererAt(i)).setDisplayChartValues(true);
			((XYSeriesRenderer)mXYSeriesRenderer.getSeriesRendererAt(i)).setChartValuesTextSize(getPxBySp(12));
			((XYSeriesRenderer)mXYSeriesRenderer.getSeriesRendererAt(i)).setChartValuesTextAlign(Paint.Align.LEFT);
		}
		// Created here because buildDataset adds its series to this field instead of making its
		// own dataset.
		mXYSeriesDataSet = new XYMultipleSeriesDataset();
		// Runs after constructValueArrays so that mYmax is final; the y axis runs from 0 to the
		// largest sampled value.
		setChartSettings(mXYSeriesRenderer, null, "", "", 1, 3, 0, mYmax, Color.LTGRAY, Color.LTGRAY);
		initHorizontalLabelShow();
		mXYSeriesRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.VERTICAL);
		mXYSeriesRenderer.setDisplayValues(true);
		View view = ChartFactory.getBarChartView(context, buildDataset(mTitlesArray,
				mHorizontalAxisList,mVerticalAxisList),
				mXYSeriesRenderer, 
				BarChart.Type.DEFAULT); 
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}
	
	
	/**
	 * 给定数据集合，构建坐标数组（最多取6个点）
	 */
	public void constructValueArrays()
	{
		Log.v("jfzhang2", "开始构建数组的数据");
		ArrayList<TrendencyPointEntity> trendencyPointList = mTrendencyEntity.getTrendencyPointList();

		// With more than six points, six steps of size / 6 reach at most 5 * (size / 6), which is
		// below size, so exactly six points are kept. For 20 points the stride is 3 and indexes 0,
		// 3, 6, 9, 12 and 15 are taken.
		if(trendencyPointList.size() > 6){
			mTrendencyPointList = new ArrayList<TrendencyPointEntity>();
			int i = 0;
			// The stride is size / 6 in integer division, so it is at least 1 here, and no more than
			// six points are taken.
			for(i = 0 ;i < trendencyPointList.size() && mTrendencyPointList.size() < 6 ;i+= (trendencyPointList.size() / 6))
			{
				mTrendencyPointList.add(trendencyPointList.get(i));
			}
			if(mTrendencyPointList.size() < 6 && i < trendencyPointList.size()){
				mTrendencyPointList.add(trendencyPointList.get(i));
			}
		}else{
			// Six or fewer points are used as they are, sharing the entity's list rather than
			// copying it.
			mTrendencyPointList = trendencyPointList;
		}	
		// 求得y轴竖坐标的最大值
		
		for(TrendencyPointEntity trendencyPointEntity:mTrendencyPointList)
		{
			double currentvalue = trendencyPointEntity.getVerticalAxisValue();
			if(currentvalue > mYmax)
			{
				mYmax = currentvalue;
			}
		}
		
		Log.v("jfzhang2", "当前的最大的数值 = " + mYmax);
		double[] horizontalArray = new double[mTrendencyPointList.size()];
		double[] verticalArray = new double[mTrendencyPointList.size()];
		for(int i = 0; i < mTrendencyPointList.size(); i++)
		{
			TrendencyPointEntity trendencyPointEntity = mTrendencyPointList.get(i);
			// Bars sit at x = 1..n so that they match the text labels added in
			// initHorizontalLabelShow and fit inside the 0..n x range set below.
			horizontalArray[i] = i+1;
			verticalArray[i] = trendencyPointEntity.getVerticalAxisValue();
			Log.v("jfzhang2", "当前的第 " + i + " 数值 = " + verticalArray[i]);
		}
		mHorizontalAxisList.add(horizontalArray);
		mVerticalAxisList.add(verticalArray);
		mXYSeriesRenderer.setXAxisMin(0);
		mXYSeriesRenderer.setBarSpacing(getPxBySp(5));
		mXYSeriesRenderer.setXAxisMax(mTrendencyPointList.size());
		
	}
	
	/**
	 * 初始化，构建横坐标出现的文字标签
	 * @Title: TrendBarGraphicFactoryManager.java 
	 * @return void 
	 */
	public void initHorizontalLabelShow()
	{
		// Label i + 1 names the bar at that x position with the point's horizontal text.
		for(int i = 0; i < mTrendencyPointList.size(); i++)
		{
			TrendencyPointEntity trendencyPointEntity = mTrendencyPointList.get(i);
			mXYSeriesRenderer.addXTextLabel(i+1, trendencyPointEntity.getHorizontalAxisValue());
		}
	}

	
	
	
	/**
	 * colors and styles are paired by index, so styles must be at least as long as colors. The
	 * margin color has alpha 0, so the area around the plot is transparent.
	 */
	private XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles){
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setApplyBackgroundColor(true);
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		renderer.setShowLegend(false);
		renderer.setPanEnabled(false);
		setRenderer(renderer, colors, styles);
		return renderer;
	}


	private void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors,
			PointStyle[] styles){
		renderer.setAxisTitleTextSize(getPxBySp(12));
		renderer.setChartTitleTextSize(getPxBySp(12));
		renderer.setLegendTextSize(getPxBySp(12));
		renderer.setBarWidth(getPxBySp(20));
		renderer.setPointSize(getPxBySp(2));
		// 上,左,下,右
		renderer.setMargins(new int[]{getPxBySp(15), getPxBySp(45), getPxBySp(45), getPxBySp(15)});
		int length = colors.length;
		for(int i = 0; i < length; i++){
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
	}


	private void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor){
		
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(Color.WHITE);
		renderer.setLabelsColor(labelsColor);
		renderer.setShowGrid(true);
		renderer.setLabelsTextSize(getPxBySp(10));
		// Zero automatic labels on both axes, so only the text labels added here and in
		// initHorizontalLabelShow appear.
		renderer.setYLabels(0);
		renderer.setXLabels(0);
		renderer.setXLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsAlign(Paint.Align.CENTER);
		renderer.setXLabelsColor(Color.WHITE);
		renderer.setYLabelsColor(0, Color.WHITE);
		// 设置放大或缩小x,y轴是否可用
		renderer.setZoomEnabled(false, false);
		
		
		//-----------------设置网格线----------------
		
		renderer.setShowGridX(true);
		renderer.setShowGridY(false);
		
		// --------------自定义网格线的值
		renderer.setShowCustomTextGridX(false);
		renderer.setShowCustomTextGridY(true);
		
		// The label step is a fifth of the maximum. From 10 up it is rounded down to its leading
		// digit: mYmax 1234 gives 246, then 246 - 46 = 200. Below 10 the step is fixed at 5.
		int i = (int) (mYmax / 5);
		Log.v("jfzhang2", "当前的y轴的最大的数值 = " + mYmax);
		if(i < 0 || i >= 10)
		{
			String strvalue = String.valueOf(i);
			// Rounds the step down to its leading digit. The compound assignment narrows the double
			// result back to int.
			i -= (i % (Math.pow(10, strvalue.length()-1)));
		}else{
			i = 5;
		}
		
		// Ten labels from 0 to 9 steps; with step 200 they run 0, 200, ... 1800. Each label is the
		// number with a fixed suffix, placed after five line breaks.
		for(int j = 0 ; j < 10; j++)
		{
			Log.v("jfzhang2", "当前的步长 = " + (i * j));
			mXYSeriesRenderer.addYTextLabel(i * j, "\n\n\n\n\n" + i * j + "通 ");
		}
	}

	
	/**
	 * 为了展示效果，你可以为不同的颜色的列表设置不同的标题和坐标
	 * @param titles  一个用于每个序列设置标题的数组
	 * @param xValues 每一个序列的X值
	 * @param yValues 每一个序列的Y值
	 * @return XYMultipleSeriesDataSet 返回一个用于 每一个序列多个渲染器的数据集合
	 */
	private XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
			List<double[]> yValues){
		// Pairs titles with xValues and yValues by index, so each list needs one array per title.
		addXYSeries(mXYSeriesDataSet, titles, xValues, yValues, 0);
		return mXYSeriesDataSet;
	}


	private void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> xValues,
			List<double[]> yValues, int scale){
		int length = titles.length;
		Log.v("jfzhang2", "当前的标题的长度 = " + length);
		for(int i = 0; i < length; i++){
			mXYSeries = new XYSeries(titles[i], scale);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			// Each y array must be at least as long as its x array, because k runs over the x
			// length.
			int seriesLength = xV.length;
			for(int k = 0; k < seriesLength; k++)
			{
				Log.v("jfzhang2", "当前正在添加数据 x= " + xV[k] + " , y = " + yV[k]);
				mXYSeries.add(xV[k], yV[k]);
			}
			dataset.addSeries(mXYSeries);
		}
	}
	
	public int getPxBySp(float spvalue)
	{
		// For example, 12 sp at a scaledDensity of 2.0 gives 24 + 0.5, which truncates to 24.
		final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
		// Converts sp to px, rounding to the nearest pixel. Needs mContext, which getBarChartView
		// sets first.
		return (int)(spvalue * scale + 0.5f);
	}
}
