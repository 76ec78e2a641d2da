/*
 * Draws its chart across the whole view on each onDraw and records the coordinates of the last
 * down or up touch, so a click handler can ask the chart which series and point lie there.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.model.SeriesSelection;

/**
 * The view that shows a chart and remembers where it was last touched.
 */
public class GraphicalView extends View {
	public AbstractChart mChart;
	private Paint mPaint = new Paint();
	/**
	 * Stays -1 until the first touch, so a query made before any touch asks about a point outside
	 * the view.
	 */
	private float mLastTouchX = -1;
	private float mLastTouchY = -1;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			mLastTouchX = event.getX();
			mLastTouchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	public SeriesSelection getCurrentSeriesAndPoint() {
		return mChart.getSeriesAndPointForScreenCoordinate(mLastTouchX, mLastTouchY);
	}
}
