/*
 * Lists the point shapes an XYSeriesRenderer can hold; CIRCLE is both its default and the only
 * value.
 */
package org.achartengine.chart;

/**
 * The shape drawn at each point of a line.
 */
public enum PointStyle {
	CIRCLE
}
