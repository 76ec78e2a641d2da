/*
 * Holds the series index and point index found by a hit test; only the point index can be read
 * back.
 */
package org.achartengine.model;

/**
 * The series and point that a touch hit.
 */
public class SeriesSelection {
	private int mSeriesIndex;
	private int mPointIndex;

	public SeriesSelection(int seriesIndex, int pointIndex) {
		mSeriesIndex = seriesIndex;
		mPointIndex = pointIndex;
	}

	public int getPointIndex() {
		return mPointIndex;
	}
}
