/*
 * Keeps category names and values in two parallel lists that add fills together, so index i
 * matches across both; PieChart reads only the values.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Named values, one pie slice each.
 */
public class CategorySeries {
	private String mTitle;
	private List<String> mCategories = new ArrayList<String>();
	private List<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title) {
		mTitle = title;
	}

	public void add(String category, double value) {
		mCategories.add(category);
		mValues.add(value);
	}

	public int getItemCount() {
		return mValues.size();
	}

	public double getValue(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0..getItemCount()-1.
		return mValues.get(index);
	}
}
