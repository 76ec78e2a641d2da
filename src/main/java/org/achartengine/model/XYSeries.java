/*
 * Stores each point as a two-element array of x then y, appended in call order without sorting.
 * LineChart therefore joins points in the order they were added.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled line of (x, y) points.
 */
public class XYSeries {
	private String mTitle;
	private int mScaleNumber;
	private List<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title, int scaleNumber) {
		mTitle = title;
		mScaleNumber = scaleNumber;
	}

	public void add(double x, double y) {
		mPoints.add(new double[]{x, y});
	}

	public int getItemCount() {
		return mPoints.size();
	}

	public double getX(int index) {
		return mPoints.get(index)[0];
	}

	public double getY(int index) {
		return mPoints.get(index)[1];
	}
}
