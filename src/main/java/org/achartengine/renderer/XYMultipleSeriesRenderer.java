/*
 * Adds what XYChart needs to the chart-wide settings: axis ranges for its screen mappings, plus
 * bar width and point size for subclasses. It also holds colours, grid flags and two ordered maps
 * of custom axis labels that the chart walks to place text and grid lines. Many setters only store
 * a value. The two-flag zoom and pan setters collapse into DefaultRenderer's single flag.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of an XY chart: axis ranges and colours, the grid and the text labels on each axis.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private int mMarginsColor = Color.TRANSPARENT;
	private float mAxisTitleTextSize;
	private float mChartTitleTextSize;
	/**
	 * LineChart draws point circles with a radius of this value plus 2 pixels.
	 */
	private float mPointSize = 3;
	/**
	 * Measured in pixels, not axis units; BarChart puts half on each side of the point's x.
	 */
	private float mBarWidth = 20;
	private double mBarSpacing;
	private double mXAxisMin;
	/**
	 * Both axes default to 0..1, so an unset range still maps without a zero range.
	 */
	private double mXAxisMax = 1;
	private double mYAxisMin;
	private double mYAxisMax = 1;
	/**
	 * Colour of the axis lines, and the base of the grid lines once XYChart lowers its alpha.
	 */
	private int mAxesColor = Color.LTGRAY;
	private int mLabelsColor = Color.LTGRAY;
	private int mXLabelsColor = Color.LTGRAY;
	private int mYLabelsColor = Color.LTGRAY;
	private boolean mShowGridX;
	private boolean mShowGridY;
	private boolean mShowCustomTextGridX;
	private boolean mShowCustomTextGridY;
	private boolean mDisplayValues;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
	private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
	private Orientation mOrientation = Orientation.HORIZONTAL;
	/**
	 * LinkedHashMap keeps insertion order, so labels are drawn in the order added. Putting the
	 * same value again replaces the text but keeps the first position.
	 */
	private Map<Double, String> mXTextLabels = new LinkedHashMap<Double, String>();
	private Map<Double, String> mYTextLabels = new LinkedHashMap<Double, String>();

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
		// Zoom turns on for the whole chart when either flag is true.
		setZoomEnabled(xEnabled || yEnabled);
	}

	public void setPanEnabled(boolean xEnabled, boolean yEnabled) {
		// Pan turns on for the whole chart when either flag is true.
		setPanEnabled(xEnabled || yEnabled);
	}

	public void setAxisTitleTextSize(float size) {
		mAxisTitleTextSize = size;
	}

	public void setChartTitleTextSize(float size) {
		mChartTitleTextSize = size;
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public float getBarWidth() {
		return mBarWidth;
	}

	public void setBarWidth(float width) {
		mBarWidth = width;
	}

	public void setBarSpacing(double spacing) {
		mBarSpacing = spacing;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMin(double min) {
		// BarChart uses the greater of this value and 0 as the base of its bars.
		mYAxisMin = min;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	/** Shows the grid on both axes. */
	public void setShowGrid(boolean show) {
		mShowGridX = show;
		mShowGridY = show;
	}

	/**
	 * XYChart draws grid lines only at custom text labels, so there this flag and the custom text
	 * grid flag have the same effect.
	 */
	public boolean isShowGridX() {
		return mShowGridX;
	}

	public void setShowGridX(boolean show) {
		mShowGridX = show;
	}

	public boolean isShowGridY() {
		return mShowGridY;
	}

	public void setShowGridY(boolean show) {
		mShowGridY = show;
	}

	/** Draws a grid line at every text label of both axes. */
	public void setShowCustomTextGrid(boolean show) {
		mShowCustomTextGridX = show;
		mShowCustomTextGridY = show;
	}

	public boolean isShowCustomTextGridX() {
		return mShowCustomTextGridX;
	}

	public void setShowCustomTextGridX(boolean show) {
		mShowCustomTextGridX = show;
	}

	public boolean isShowCustomTextGridY() {
		return mShowCustomTextGridY;
	}

	public void setShowCustomTextGridY(boolean show) {
		mShowCustomTextGridY = show;
	}

	public void setDisplayValues(boolean display) {
		mDisplayValues = display;
	}

	public void setXLabels(int count) {
		mXLabels = count;
	}

	public void setYLabels(int count) {
		mYLabels = count;
	}

	public Paint.Align getXLabelsAlign() {
		return mXLabelsAlign;
	}

	public void setXLabelsAlign(Paint.Align align) {
		mXLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return mYLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getYLabelsColor() {
		return mYLabelsColor;
	}

	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor = color;
	}

	public void setOrientation(Orientation orientation) {
		mOrientation = orientation;
	}

	public void addXTextLabel(double x, String text) {
		// Keys are axis values, not pixels; XYChart maps them through toScreenX.
		mXTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		// Returns the live map, so edits to it change what the next draw shows.
		return mXTextLabels;
	}

	public void addYTextLabel(double y, String text) {
		// Keys are axis values that XYChart maps through toScreenY.
		mYTextLabels.put(y, text);
	}

	public Map<Double, String> getYTextLabels() {
		return mYTextLabels;
	}
}
