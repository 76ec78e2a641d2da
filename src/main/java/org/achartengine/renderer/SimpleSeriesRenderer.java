/*
 * Per-series or per-slice options: a colour, blue until set, and a highlight flag that PieChart
 * reads to push the slice out from the centre.
 */
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * How one series or slice is drawn: its colour and whether it stands out.
 */
public class SimpleSeriesRenderer {
	private int mColor = Color.BLUE;
	private boolean mHighlighted;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public boolean isHighlighted() {
		return mHighlighted;
	}

	public void setHighlighted(boolean highlighted) {
		mHighlighted = highlighted;
	}
}
