/*
 * Turns each point into a rectangle centred on the point's screen x, reaching from the point's
 * screen y to a base line. It can also write the point's value above the bar. XYChart.draw calls
 * drawSeries once per series after it has set the plot bounds, which toScreenX and toScreenY then
 * read.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws a bar from the X axis up to each point, with its value above it when asked to.
 */
public class BarChart extends XYChart {

	public enum Type {
		DEFAULT
	}

	private Type mType;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		mType = type;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer renderer) {
		float half = mRenderer.getBarWidth() / 2;
		// The base is y = 0, or the axis minimum when that is above zero. A minimum of -5 gives a
		// base at 0; a minimum of 3 gives a base at 3, the bottom of the plot.
		float base = toScreenY(Math.max(0, mRenderer.getYAxisMin()));
		for (int i = 0; i < series.getItemCount(); i++) {
			float x = toScreenX(series.getX(i));
			float y = toScreenY(series.getY(i));
			paint.setColor(renderer.getColor());
			canvas.drawRect(x - half, y, x + half, base, paint);
			if (renderer.isDisplayChartValues()) {
				paint.setTextSize(renderer.getChartValuesTextSize());
				paint.setTextAlign(renderer.getChartValuesTextAlign());
				double value = series.getY(i);
				// Whole values print without a decimal, so 12.0 becomes "12" while 12.5 stays
				// "12.5". The text sits 4 px above the top of the bar, anchored at its left edge.
				canvas.drawText(value == (long) value ? String.valueOf((long) value) : String.valueOf(value),
						x - half, y - 4, paint);
			}
		}
	}
}
