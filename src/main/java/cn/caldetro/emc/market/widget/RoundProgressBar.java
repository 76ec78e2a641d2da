/*
 * setProgress clamps the value to 0..100 and requests a redraw; onDraw paints a faint full ring
 * and then a white arc over it whose sweep follows the progress.
 */
package cn.caldetro.emc.market.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc that grows clockwise from the top as the progress goes from 0 to 100.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public synchronized int getProgress() {
		return mProgress;
	}

	public synchronized void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(MAX, progress));
		// postInvalidate may be called off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() / 12f;
		// The stroke is a twelfth of the width, e.g. a 120 px square gets a 10 px stroke and
		// radius 50, so the ring ends 5 px inside the edge.
		float radius = Math.min(getWidth(), getHeight()) / 2f - width;
		mOval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		mPaint.setStrokeWidth(width);
		mPaint.setColor(Color.argb(80, 255, 255, 255));
		canvas.drawOval(mOval, mPaint);
		mPaint.setColor(Color.WHITE);
		// Starts at -90 degrees, the top; progress 25 sweeps 90 degrees.
		canvas.drawArc(mOval, -90, 360f * getProgress() / MAX, false, mPaint);
	}
}
