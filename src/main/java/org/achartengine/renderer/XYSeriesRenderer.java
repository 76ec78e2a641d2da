/*
 * Adds the per-series options LineChart and BarChart read to the series colour. These cover
 * whether point circles are filled, and whether and how each value is written above its bar.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

/**
 * How one XY series is drawn: its points and the values written beside them.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle mPointStyle = PointStyle.CIRCLE;
	/**
	 * False strokes hollow circles; true fills solid ones.
	 */
	private boolean mFillPoints;
	private boolean mDisplayChartValues;
	/**
	 * Text size in pixels for the values BarChart writes.
	 */
	private float mChartValuesTextSize = 10;
	/**
	 * BarChart anchors the text at the bar's left edge, so CENTER centres the value on that edge
	 * rather than on the bar.
	 */
	private Paint.Align mChartValuesTextAlign = Paint.Align.CENTER;

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public boolean isDisplayChartValues() {
		return mDisplayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}

	public float getChartValuesTextSize() {
		return mChartValuesTextSize;
	}

	public void setChartValuesTextSize(float size) {
		mChartValuesTextSize = size;
	}

	public Paint.Align getChartValuesTextAlign() {
		return mChartValuesTextAlign;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
		mChartValuesTextAlign = align;
	}
}
