/*
 * Draws each series as straight segments between consecutive points in list order, then a circle
 * on every point, all in the series colour. The lines go down first so the circles sit on top of
 * them.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Joins each series' points with lines and marks every point with a circle.
 */
public class LineChart extends XYChart {

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer renderer) {
		paint.setColor(renderer.getColor());
		paint.setStrokeWidth(3);
		// The loop starts at 1 so each segment joins point i-1 to point i. A one-point series
		// draws no line, and an empty series draws nothing.
		for (int i = 1; i < series.getItemCount(); i++) {
			canvas.drawLine(toScreenX(series.getX(i - 1)), toScreenY(series.getY(i - 1)),
					toScreenX(series.getX(i)), toScreenY(series.getY(i)), paint);
		}
		paint.setStyle(renderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		for (int i = 0; i < series.getItemCount(); i++) {
			// The radius is the shared point size plus 2, so the default of 3 gives 5 px.
			canvas.drawCircle(toScreenX(series.getX(i)), toScreenY(series.getY(i)), mRenderer.getPointSize() + 2, paint);
		}
		// XYChart passes the same Paint to every drawSeries call, so style and stroke width go
		// back to what the next series expects.
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
	}
}
