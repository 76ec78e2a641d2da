/*
 * Lays a pie out inside the renderer's margins, giving each value its share of 360 degrees from
 * the start angle, and maps a touch back to the slice under it. draw stores the centre and radius
 * in fields, and the hit test reads them later, so a touch can match only after a draw. Before any
 * draw the radius is zero and every touch misses. Both methods recompute the total from the same
 * CategorySeries, so slices and hit testing agree while the data stays unchanged between them.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Draws one slice per value from the renderer's start angle; a highlighted slice stands out from
 * the centre. A circle and two lines of text (a title and a number) may sit in the centre.
 */
public class PieChart extends AbstractChart {
	private CategorySeries mDataset;
	private DefaultRenderer mRenderer;
	private float mCenterX, mCenterY, mRadius;
	private int mDrawTextSize = 20;
	private int mDrawNumberSize = 20;
	private int mCircleBackColor = Color.WHITE;
	private boolean mSupportDrawCircleBack;
	private boolean mSupportDrawText;
	private int mTitleDrawColor = Color.BLACK;
	private int mNumberDrawColor = Color.BLACK;
	/**
	 * Index 0 is drawn as the title and index 1 as the number. Nothing is drawn unless the array
	 * holds at least two entries.
	 */
	private String[] mPrepareDrawText;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public void setDrawTextSize(int size) {
		mDrawTextSize = size;
	}

	public void setDrawNumberSize(int size) {
		mDrawNumberSize = size;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a bad
	 * colour fails here rather than at draw time.
	 */
	public void setCircleBackColor(String color) {
		mCircleBackColor = Color.parseColor(color);
	}

	public void setSupportDrawCircleBack(boolean support) {
		mSupportDrawCircleBack = support;
	}

	public void setSupportDrawText(boolean support) {
		mSupportDrawText = support;
	}

	public void setTitleDrawColor(String color) {
		mTitleDrawColor = Color.parseColor(color);
	}

	public void setNumberDrawColor(String color) {
		mNumberDrawColor = Color.parseColor(color);
	}

	public void setPrepareDrawText(String[] text) {
		mPrepareDrawText = text;
	}

	private double total() {
		double total = 0;
		for (int i = 0; i < mDataset.getItemCount(); i++) {
			total += mDataset.getValue(i);
		}
		return total;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] margins = mRenderer.getMargins();
		int left = x + margins[1], top = y + margins[0], right = x + width - margins[3], bottom = y + height - margins[2];
		mCenterX = (left + right) / 2f;
		mCenterY = (top + bottom) / 2f;
		// The radius is 85% of half the shorter side: an area of 400 by 300 gives 300 / 2 * 0.85 =
		// 127.5.
		mRadius = Math.min(right - left, bottom - top) / 2f * 0.85f;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		double total = total();
		float angle = mRenderer.getStartAngle();
		// The total > 0 test skips every slice when the values add up to zero or less, so no
		// division by zero reaches the sweep.
		for (int i = 0; i < mDataset.getItemCount() && total > 0; i++) {
			// Values 1, 1 and 2 give sweeps of 90, 90 and 180 degrees.
			float sweep = (float) (mDataset.getValue(i) / total * 360);
			float shift = 0;
			// A slice beyond the renderer list keeps whatever colour the paint already has and is
			// never shifted.
			if (i < mRenderer.getSeriesRendererCount()) {
				paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
				// A highlighted slice moves outward by a tenth of the radius, along the line
				// through its middle angle.
				shift = mRenderer.getSeriesRendererAt(i).isHighlighted() ? mRadius / 10 : 0;
			}
			double mid = Math.toRadians(angle + sweep / 2);
			float dx = (float) (Math.cos(mid) * shift), dy = (float) (Math.sin(mid) * shift);
			canvas.drawArc(new RectF(mCenterX - mRadius + dx, mCenterY - mRadius + dy, mCenterX + mRadius + dx,
					mCenterY + mRadius + dy), angle, sweep, true, paint);
			angle += sweep;
		}
		if (mSupportDrawCircleBack) {
			paint.setColor(mCircleBackColor);
			// The circle covers the inner 60% of the radius, drawn over the slices, which leaves a
			// ring.
			canvas.drawCircle(mCenterX, mCenterY, mRadius * 0.6f, paint);
		}
		if (mSupportDrawText && mPrepareDrawText != null && mPrepareDrawText.length > 1) {
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(mTitleDrawColor);
			paint.setTextSize(mDrawTextSize);
			// The title baseline sits a third of its text size above the centre, and the number
			// baseline sits one number size below it.
			canvas.drawText(mPrepareDrawText[0], mCenterX, mCenterY - mDrawTextSize / 3f, paint);
			paint.setColor(mNumberDrawColor);
			paint.setTextSize(mDrawNumberSize);
			canvas.drawText(mPrepareDrawText[1], mCenterX, mCenterY + mDrawNumberSize, paint);
		}
	}

	/** The slice under the point, within the selectable buffer around the pie. */
	@Override
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
		double distance = Math.hypot(x - mCenterX, y - mCenterY);
		double total = total();
		// A touch farther out than the radius plus the selectable buffer (15 px by default) is a
		// miss.
		if (mRadius <= 0 || distance > mRadius + mRenderer.getSelectableBuffer() || total <= 0) {
			return null;
		}
		// Screen y grows downward, so atan2 gives angles from -180 to 180 that grow clockwise.
		// Canvas.drawArc measures angles the same way, so touch angles line up with the drawn
		// slices.
		double touch = Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
		double from = mRenderer.getStartAngle();
		for (int i = 0; i < mDataset.getItemCount(); i++) {
			double sweep = mDataset.getValue(i) / total * 360;
			// This folds the offset from the slice start into 0..360. With start 0 and values 1,
			// 1, 2, a touch at -30 degrees gives 330, which misses slice 0 (< 90). Against slice 1
			// it gives 240, also a miss (< 90). Against slice 2 it gives 150, which is < 180, so
			// slice 2 is the hit.
			if (((touch - from) % 360 + 360) % 360 < sweep) {
				// The series index is always 0, since the pie draws a single CategorySeries.
				return new SeriesSelection(0, i);
			}
			from += sweep;
		}
		return null;
	}
}
