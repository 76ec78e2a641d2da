/*
 * Holds chart-wide settings and an ordered list of per-series renderers that the charts match to
 * data by index. The chart classes read these plain fields while drawing. The setters store values
 * without checks, so draw uses sizes and margins exactly as given.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings shared by every chart, and one renderer per series or slice.
 */
public class DefaultRenderer {
	private List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private float mLabelsTextSize = 10;
	private float mLegendTextSize = 12;
	/**
	 * Pixels in the order top, left, bottom, right; XYChart and PieChart read them by these
	 * indices.
	 */
	private int[] mMargins = {20, 30, 10, 20};
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor;
	private boolean mClickEnabled;
	/**
	 * Extra pixels beyond the pie radius within which PieChart still counts a touch as a hit.
	 */
	private int mSelectableBuffer = 15;
	private boolean mShowLabels = true;
	private boolean mShowLegend = true;
	private boolean mZoomEnabled = true;
	private boolean mPanEnabled = true;
	/**
	 * Degrees where the first pie slice begins; 0 points along the positive x direction, and
	 * angles grow clockwise on screen.
	 */
	private float mStartAngle;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	/** Top, left, bottom, right. */
	public int[] getMargins() {
		// The stored array itself is returned, so changing its entries changes later draws.
		return mMargins;
	}

	public void setMargins(int[] margins) {
		// The array is kept as given. It needs at least four entries, since the charts read index
		// 3.
		mMargins = margins;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	public int getSelectableBuffer() {
		return mSelectableBuffer;
	}

	public void setSelectableBuffer(int buffer) {
		mSelectableBuffer = buffer;
	}

	public boolean isShowLabels() {
		return mShowLabels;
	}

	public void setShowLabels(boolean show) {
		mShowLabels = show;
	}

	public void setShowLegend(boolean show) {
		mShowLegend = show;
	}

	public void setZoomEnabled(boolean enabled) {
		mZoomEnabled = enabled;
	}

	public void setPanEnabled(boolean enabled) {
		mPanEnabled = enabled;
	}

	public float getStartAngle() {
		return mStartAngle;
	}

	public void setStartAngle(float angle) {
		mStartAngle = angle;
	}
}
