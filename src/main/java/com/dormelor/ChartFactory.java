package com.dormelor;

import android.content.Context;

import com.dormelor.chart.BarChart;
import com.dormelor.chart.LineChart;
import com.dormelor.chart.PieChart;
import com.dormelor.model.CategorySeries;
import com.dormelor.model.XYMultipleSeriesDataset;
import com.dormelor.renderer.DefaultRenderer;
import com.dormelor.renderer.XYMultipleSeriesRenderer;

/**
 * Builds the view of each chart kind.
 */
public class ChartFactory {

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, new LineChart(dataset, renderer));
	}

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context, new BarChart(dataset, renderer, type));
	}

	public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		return new GraphicalView(context, new PieChart(dataset, renderer));
	}
}
