/*
 * Records the header's full height on the first touch after layout, then sets its layout height
 * between 0 and that value as the user drags. Interception takes a vertical move past the touch
 * slop when the header can shrink, or when it can grow and the listener agrees; onTouchEvent
 * applies each move and reports the visible percentage.
 */
package cn.caldetro.emc.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that a vertical drag collapses and expands.
 * The listener may take each drag, and hears how much of the header shows (100 = all, 0 = none).
 */
public class StickyLayout extends LinearLayout {

	public interface OnStickyLayoutTouchEnventListener {
		boolean giveUpTouchEvent(MotionEvent event);

		void returnCurAlphNum(int alphaPrecent);
	}

	private OnStickyLayoutTouchEnventListener mListener;
	private int mOriginalHeaderHeight = -1;
	private int mHeaderHeight;
	private float mLastY;
	private int mTouchSlop;

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setStickyLayoutTouchEnventListener(OnStickyLayoutTouchEnventListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Read lazily because the height is 0 before layout; until then no drag is taken or
		// applied.
		if (mOriginalHeaderHeight < 0 && getChildAt(0).getHeight() > 0) {
			mOriginalHeaderHeight = getChildAt(0).getHeight();
			mHeaderHeight = mOriginalHeaderHeight;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mOriginalHeaderHeight > 0) {
			float dy = ev.getY() - mLastY;
			// Without a listener, or while giveUpTouchEvent returns false, downward drags are
			// never taken, so the header cannot grow back.
			if (Math.abs(dy) > mTouchSlop && ((dy < 0 && mHeaderHeight > 0)
					|| (dy > 0 && mHeaderHeight < mOriginalHeaderHeight && mListener != null && mListener.giveUpTouchEvent(ev)))) {
				// Restarts the measurement at interception, so the first applied move leaves out
				// the slop distance.
				mLastY = ev.getY();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && mOriginalHeaderHeight > 0) {
			setHeaderHeight(mHeaderHeight + (int) (ev.getY() - mLastY));
			mLastY = ev.getY();
		}
		return true;
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, Math.min(mOriginalHeaderHeight, height));
		View header = getChildAt(0);
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = mHeaderHeight;
		header.setLayoutParams(params);
		if (mListener != null) {
			// Integer percent of the full height, e.g. 150 of 200 px reports 75; the only caller
			// checks that the divisor is positive.
			mListener.returnCurAlphNum(mHeaderHeight * 100 / mOriginalHeaderHeight);
		}
	}
}
