package cn.caldetro.emc.market.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.bean.TrendencyPointEntity;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 管理第三方库获取点趋势走势图的类   
 */

public class TrendLineGraphicFactoryManager  
{
	private  String[] mTitlesArray = null;  				 //该参数一般为示例折现图的走势对应的标题
	private  List<double[]>  mHorizontalAxisList = null;     //该参数一般表示趋势图的横坐标的数值 
	private  List<double[]>  mVerticalAxisList = null;		 //该参数一般表示趋势图的纵坐标的数值 
	private  XYMultipleSeriesRenderer mXYSeriesRenderer = null;//该参数代表走势图的整体显示器
	private  XYSeries   mXYSeries = null;
	private XYMultipleSeriesDataset mXYSeriesDataSet =  null;
	private TrendencyEntity mTrendencyEntity = null;
	private ArrayList<TrendencyPointEntity> mTrendencyPointList = null;
	private double mYmax = 0;
	private Context mContext = null;
	
	
	/**
	 *  获取新的走势图的View
	 * @param context  上下文
	 * @param trendencyEntity 点的趋势图实体bean
	 * @return
	 */
	public View getLineChartView(Context context , TrendencyEntity trendencyEntity)
	{
		// The context must be stored first, because buildRenderer and setChartSettings call
		// getPxBySp, which reads it.
		mContext = context ;
		// Each chart starts its Y max afresh, so a shorter range does not keep a longer one's.
		mYmax = 0 ;
		mTrendencyEntity = trendencyEntity ;
		mTitlesArray = new String[]{""}		;     							//标题
		
		// 走势图的横纵坐标的值
		mHorizontalAxisList = new ArrayList<double[]>();					//横坐标值集合
		// Both lists and the renderer must exist before constructValueArrays runs, since it
		// appends to the lists and sets the x range on the renderer.
		mVerticalAxisList = new ArrayList<double[]>();						//纵坐标值集合
		// 走势图的显示器
		mXYSeriesRenderer =  buildRenderer(new int[]{Color.WHITE},new PointStyle[]{PointStyle.CIRCLE});    
		// 获取水平轴和垂直轴的坐标数值
		constructValueArrays();
		// There is one series renderer per color passed to buildRenderer, so this loop runs once.
		int length = mXYSeriesRenderer.getSeriesRendererCount();  		   	//通过显示器的属性得到所需要的长度
		for (int i = 0; i < length; i++) {
			    ((XYSeriesRenderer)mXYSeriesRenderer.getSeriesRendererAt(i)).setFillPoints(true);
		}
		// 走势图的数据集
		mXYSeriesDataSet = new XYMultipleSeriesDataset();
		// This must come after constructValueArrays, because the y labels are built from mYmax,
		// which that call computes.
		setChartSettings(mXYSeriesRenderer,null,"","", 1,3, 0, mYmax,
				Color.LTGRAY,Color.LTGRAY) ;	 // 设置图表坐标值对应的颜色的相关属性
		//对水平轴显示的数值进行处理
		initHorizontalLabelShow();
		
		mXYSeriesRenderer.setShowCustomTextGrid(true);
	    //---------------------------------------生成图表View--------------------------- --------//
		View view = ChartFactory.getLineChartView(context, buildDataset(mTitlesArray,mHorizontalAxisList,
				mVerticalAxisList) ,mXYSeriesRenderer);
		// A transparent background, together with the transparent margins set in buildRenderer,
		// lets the parent layout show through.
		view.setBackgroundColor(Color.TRANSPARENT);
		return view ;
	}
	
	/**
	 *  获取坐标轴坐标的值
	 */
	public void constructValueArrays()
	{
	
		// Needs mTrendencyEntity, both lists and mXYSeriesRenderer already set, as
		// getLineChartView does, which resets mYmax to 0 first, so all-negative data leaves it at 0.
		ArrayList<TrendencyPointEntity> trendencyPointList = mTrendencyEntity.getTrendencyPointList() ;
		
		//只需挑选六个点进行显示
		if(trendencyPointList.size() > 6)
		{
			// The list is thinned with an integer step of size/6, stopping at six points.
			int i = 0 ;
			mTrendencyPointList = new ArrayList<TrendencyPointEntity>() ;
			while(i < trendencyPointList.size() && mTrendencyPointList.size() < 6)
			{
				mTrendencyPointList.add(trendencyPointList.get(i));
				i += (trendencyPointList.size()/6) ;
				
			}//while
			if(mTrendencyPointList.size() < 6 && i < trendencyPointList.size())
			{
				mTrendencyPointList.add(trendencyPointList.get(i));
			}
			
		}
		else
		{
			// With six or fewer points the entity's own list is used directly, not a copy.
			mTrendencyPointList = trendencyPointList ;
		}
		
		for(TrendencyPointEntity t : mTrendencyPointList)
		{
			double currentValue = t.getVerticalAxisValue() ;
			if(currentValue > mYmax)
			{
				mYmax = currentValue ;
			}
		}
		
		double[] horizontalArray = null ;
		double[] verticalArray = null ;
		
		horizontalArray =  new double[mTrendencyPointList.size()] ;
		verticalArray = new double[mTrendencyPointList.size()] ;
		
		for(int i = 0 ; i< mTrendencyPointList.size() ; i++)
		{
			TrendencyPointEntity trendencyPointEntity = mTrendencyPointList.get(i);
			// X is the point's index, not its horizontal value. The text labels are attached at
			// these same indices in initHorizontalLabelShow.
			horizontalArray[i] = i;
			verticalArray[i] = trendencyPointEntity.getVerticalAxisValue() ;
		}
		
		mHorizontalAxisList.add(horizontalArray);
		mVerticalAxisList.add(verticalArray);
		mXYSeriesRenderer.setXAxisMin(0.0);
		// Points sit at 0..size-1, so a max of size leaves one unit of space after the last point.
		mXYSeriesRenderer.setXAxisMax(mTrendencyPointList.size());
	}
	
	
	/**
	 *  计算水平轴所对应的值
	 */
	public void initHorizontalLabelShow()
	{
		// Must run after constructValueArrays, which fills mTrendencyPointList. Label i lands on x
		// = i.
		for(int i = 0 ; i<mTrendencyPointList.size() ; i++)
		{
			TrendencyPointEntity trendencyPointEntity = mTrendencyPointList.get(i) ;
			// Current-year points get relative labels when month and day match today, yesterday or
			// the day before. The year itself is not compared.
			if(!trendencyPointEntity.getIsOldYearData())
			{
				Date curDate = new Date(System.currentTimeMillis());
				int month = curDate.getMonth() ;
				int date  = curDate.getDate() ;
				
				// One day is 86,400,000 ms and two days are 172,800,000 ms. Both fit in an int, so
				// these products do not overflow.
				Date yeterdayData = new Date(System.currentTimeMillis() - (60*60*1000*24)) ;
				int yesterMonth = yeterdayData.getMonth() ;
				int yesterDate = yeterdayData.getDate() ;
				
				Date lastYeterdayData = new Date(System.currentTimeMillis() - (60*60*1000*24*2)) ;
				int lastYesterMonth = lastYeterdayData.getMonth() ;
				int lastYesterDate = lastYeterdayData.getDate() ;
				
				//如果是同一月份 且 同一天子
				if((trendencyPointEntity.getMonth() == month) && date == trendencyPointEntity.getDay())
				{
					mXYSeriesRenderer.addXTextLabel(i, "今天");
				}
				//否则如果是同一月份 且 是昨天
				else if( (trendencyPointEntity.getMonth() == yesterMonth) && 
						(yesterDate == trendencyPointEntity.getDay()) )
				{
					mXYSeriesRenderer.addXTextLabel(i, "昨天");
				}
				else if((trendencyPointEntity.getMonth() == lastYesterMonth) &&
						  (lastYesterDate == trendencyPointEntity.getDay()))
				{
					mXYSeriesRenderer.addXTextLabel(i, "前天");
				}
				else 
				{
					mXYSeriesRenderer.addXTextLabel(i, trendencyPointEntity.getHorizontalAxisValue());
				}
			}
			else
			{
				//如果是往年的数据
				mXYSeriesRenderer.addXTextLabel(i, trendencyPointEntity.getHorizontalAxisValue());
			}
		}//for
	}
	
	/**
	 *  创建显示器
	 * @param colors 线颜色和点颜色的合集
	 * @param styles 点的样式的集合
	 * @return
	 */
	private XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		//生成一个整体的显示器
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setApplyBackgroundColor(true);
		// Alpha 0 makes the margins transparent. setApplyBackgroundColor is enabled above so this
		// color is applied.
		renderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		renderer.setShowLegend(false);  	//不显示走势图中的小的标题说明
		
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false,false);
		setRenderer(renderer,colors,styles) ;
		return renderer;
	}
	
	/**
	 *  对整体设置进行具体的属性配置
	 * @param renderer  整体图形绘制辅助类
	 * @param colors    可供使用的颜色的集合  
	 * @param styles    可供使用的点的样式的集合
	 */
	private void setRenderer( XYMultipleSeriesRenderer renderer , 
			int[] colors, PointStyle[] styles) {
	    renderer.setAxisTitleTextSize(getPxBySp(12));            	 //坐标轴标题文字大小
	    renderer.setChartTitleTextSize(getPxBySp(12));   		 //设置图表标题文字大小
	    renderer.setLegendTextSize(getPxBySp(12));				     //设置小标题图例的文字大小
	    renderer.setPointSize(getPxBySp(2));                      		  //设置点的大小
	    // 上(int top), 左（int left) ,下（int bottom) ,右
	    renderer.setMargins(new int[] {
	    		getPxBySp(15), 
	    		getPxBySp(40), 
	    		getPxBySp(25), 
	    		getPxBySp(10)});  	 	 //设置图表的外边框
	    
	    // styles needs at least as many entries as colors, because each index pairs one color with
	    // one point style.
	    for (int i = 0 ; i<colors.length;i++) {
	      XYSeriesRenderer r = new XYSeriesRenderer();
	      r.setColor(colors[i]);							 //设置该点显示的值的颜色
	      r.setPointStyle(styles[i]);						 //设置风格   
	      renderer.addSeriesRenderer(r);					  	//添加点的渲染器
	    }
	    
	}
	
	/**
	 *  对整体启动图表的显示进行额外属性的设置,例如设置坐标轴属性
	 * @param renderer
	 * @param title
	 * @param xTitle
	 * @param yTitle
	 * @param xMin
	 * @param xMax
	 * @param yMin
	 * @param yMax
	 * @param axesColor
	 * @param labelsColor
	 */
	
	private void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
	      String yTitle, double xMin, double xMax, double yMin, double yMax,
	      int axesColor, int labelsColor) {
	  renderer.setYAxisMin(yMin);
	  renderer.setYAxisMax(yMax);
	  renderer.setAxesColor(Color.WHITE);				  //设置坐标轴的颜色
	  renderer.setLabelsColor(labelsColor);  	          //设置标签颜色
	  renderer.setShowGrid(true);                      	  //设置是否显示表格
	  renderer.setLabelsTextSize(getPxBySp(10));		 	  //设置增加水平和竖直轴所对应刻度值的大小 
	  renderer.setYLabels(0);                         	  //该参数代表竖直刻度的个数，此处为0，使用自定义刻度
	  renderer.setXLabels(0);                             //该参数代表水平刻度的个数，此处为0，使用自定义刻度
	  renderer.setXLabelsAlign(Paint.Align.CENTER);             	  //设置水平刻度的对齐方式
	  renderer.setYLabelsAlign(Paint.Align.RIGHT);                 //设置竖直刻度的对齐方式

	  renderer.setXLabelsColor(Color.WHITE);        	  	  // 水平刻度对应文字的颜色
	  renderer.setYLabelsColor(0,Color.WHITE);			  //竖直刻度对应文字的颜色

	  renderer.setPanEnabled(false, false);  		  
	  
	  //计算出所要显示的y轴各个坐标值
	  int yStep = (mYmax <= 10)  ?  1 : (int)(mYmax/10);
	  Log.v("TrendLineChart", "当前的y轴的最大的数值 = " + mYmax);
	  for (int i=0 ; i < (mYmax/yStep) + 1; i++) 
	  {
		  Log.v("TrendLineChart", "当前的步长 = " + (i*yStep));
		  mXYSeriesRenderer.addYTextLabel((i * yStep) ,(i * yStep) + "组 ");
	  }
	  
	  
	}
	
	/**
	 *  创建数据集
	 * @param titles 标题
	 * @param xValues 横坐标轴上面的值
	 * @param yValues 纵坐标轴上面的值
	 * @return
	 */

	private XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
	      List<double[]> yValues) 
	{
	  addXYSeries(mXYSeriesDataSet,titles, xValues, yValues, 0);
	  return mXYSeriesDataSet;
	}
	/**
	 *  向数据集中添加坐标轴
	 * @param dataset  数据集
	 * @param titles 以字符串类型为参数的标题的数组
	 * @param xValues 以 double类型为参数的所有的横坐标集合的数组
	 * @param yValues 以 double类型为参数的所有的纵坐标集合的数组
	 * @param scale   自单位
	 */
	
	private void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> xValues,
	      List<double[]> yValues, int scale) {
	  // The title count drives the loop, so xValues and yValues need at least as many arrays as
	  // there are titles; here there is one of each.
	  int length = titles.length ;
	  Log.v("TrendLineChart", "当前的标题的长度 = " + length);
	  for (int i = 0; i < length; i++) 
	  {
	    // After the loop, mXYSeries holds the last series added.
	    mXYSeries  = new XYSeries(titles[i], scale);
	    double[] xV = (double[]) xValues.get(i);
	    double[] yV = (double[]) yValues.get(i);
	    int seriesLength = xV.length ;
	    for (int k = 0; k < seriesLength; k++) 
	    {
	    	Log.v("TrendLineChart", "当前正在添加数据 x= " + xV[k] + " , y = " + yV[k]);
	    	mXYSeries.add(xV[k], yV[k]);
	    }
	    dataset.addSeries(mXYSeries);
	  }
	  
	  
	  
	}
	
	/**
	 *  参数为sp返回px数值(手机分辨率)
	 * @param spvalue sp数值
	 * @return  px数值
	 */
	public int getPxBySp(float  spvalue)
	{
		float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;  
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (spvalue * fontScale + 0.5f);  
	}
	
}
