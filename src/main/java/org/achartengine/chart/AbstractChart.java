/*
 * Base for chart types: subclasses must draw into the given rectangle, and may override the hit
 * test, which by default finds nothing.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.SeriesSelection;

/**
 * A chart that draws itself into the given area of a canvas.
 */
public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/** The series and point at the given screen point, or null where there is none. */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
		return null;
	}
}
