/*
 * Base for charts on two numeric axes. draw fixes the plot rectangle from the margins and paints a
 * grid line and text at each custom axis label. It then draws the two axis lines and hands each
 * series, with its renderer, to the subclass's drawSeries. The bounds are kept in fields because
 * toScreenX and toScreenY read them, so those mappings hold only during or after a draw. Series
 * and renderers pair by index.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * Draws the axes, the grid and the axis text labels inside the margins, then each series through
 * drawSeries.
 */
public abstract class XYChart extends AbstractChart {
	protected XYMultipleSeriesDataset mDataset;
	protected XYMultipleSeriesRenderer mRenderer;
	/**
	 * The plot rectangle in canvas pixels, reset at the start of every draw.
	 */
	private int mLeft, mTop, mRight, mBottom;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] margins = mRenderer.getMargins();
		// Margins run top, left, bottom, right, so index 1 is the left inset and index 3 the
		// right.
		mLeft = x + margins[1];
		mTop = y + margins[0];
		mRight = x + width - margins[3];
		mBottom = y + height - margins[2];
		paint.setAntiAlias(true);
		paint.setTextSize(mRenderer.getLabelsTextSize());
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		// Text and grid lines appear only at values added as text labels; no ticks are computed
		// here.
		for (Map.Entry<Double, String> label : mRenderer.getYTextLabels().entrySet()) {
			float sy = toScreenY(label.getKey());
			if (mRenderer.isShowGridY() || mRenderer.isShowCustomTextGridY()) {
				// The mask keeps the RGB and caps alpha at 0x40, so an opaque axes colour becomes
				// a faint grid line.
				paint.setColor(mRenderer.getAxesColor() & 0x40ffffff);
				canvas.drawLine(mLeft, sy, mRight, sy, paint);
			}
			paint.setColor(mRenderer.getYLabelsColor());
			paint.setTextAlign(Paint.Align.RIGHT);
			// The text is right-aligned 4 px left of the axis. Adding a third of the text size
			// lowers the baseline so the text sits roughly centred on the line.
			canvas.drawText(label.getValue().trim(), mLeft - 4, sy + paint.getTextSize() / 3, paint);
		}
		for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
			float sx = toScreenX(label.getKey());
			if (mRenderer.isShowGridX() || mRenderer.isShowCustomTextGridX()) {
				paint.setColor(mRenderer.getAxesColor() & 0x40ffffff);
				canvas.drawLine(sx, mTop, sx, mBottom, paint);
			}
			paint.setColor(mRenderer.getXLabelsColor());
			paint.setTextAlign(Paint.Align.CENTER);
			// The label is centred on its x, with its baseline one text height plus 4 px below the
			// plot.
			canvas.drawText(label.getValue().trim(), sx, mBottom + paint.getTextSize() + 4, paint);
		}
		paint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(mLeft, mBottom, mRight, mBottom, paint);
		canvas.drawLine(mLeft, mTop, mLeft, mBottom, paint);
		// The loop stops at the shorter of the series and renderer lists. The cast needs every
		// renderer at those indices to be an XYSeriesRenderer, or it throws ClassCastException.
		for (int i = 0; i < mDataset.getSeriesCount() && i < mRenderer.getSeriesRendererCount(); i++) {
			drawSeries(canvas, paint, mDataset.getSeriesAt(i), (XYSeriesRenderer) mRenderer.getSeriesRendererAt(i));
		}
	}

	protected abstract void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer renderer);

	protected float toScreenX(double x) {
		double range = mRenderer.getXAxisMax() - mRenderer.getXAxisMin();
		// Maps the axis range linearly onto the plot width: with min 0, max 10, left 30 and right
		// 330, x = 5 lands at 180. A zero range divides by 1 instead.
		return (float) (mLeft + (x - mRenderer.getXAxisMin()) / (range == 0 ? 1 : range) * (mRight - mLeft));
	}

	protected float toScreenY(double y) {
		double range = mRenderer.getYAxisMax() - mRenderer.getYAxisMin();
		// The value is subtracted from the bottom because screen y grows downward. With min 0, max
		// 100, top 20 and bottom 420, y = 25 maps to 420 - 0.25 * 400 = 320. Values outside the
		// range land outside the plot, and nothing clips them.
		return (float) (mBottom - (y - mRenderer.getYAxisMin()) / (range == 0 ? 1 : range) * (mBottom - mTop));
	}
}
