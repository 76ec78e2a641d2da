/*
 * Draws a two-state slide switch from three bitmaps, an off background, an on background and a
 * knob, and works out the knob's left edge on every draw. The view listens to its own touches and
 * tracks the finger in mNowX while a slide is under way. When the finger lifts or the gesture is
 * cancelled, the switch snaps on or off by which half of the background the touch ended in.
 * mNowChoose holds the state, and the listener hears only the changes made by touch.
 */
package cn.caldetro.emc.market.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.caldetro.emc.market.view.R;

public class SlipButton extends View implements View.OnTouchListener
{

	private Rect mBtnOff, mBtnOn;
	private float mDownX, mNowX;
	/**
	 * mNowChoose starts true, so the switch is on until set otherwise. mIsChecked is a flag from
	 * setCheck that lasts for one draw.
	 */
	private boolean mNowChoose = true, mOnSlip = false, mIsChecked, mIsChgLsnOn = false;
	private OnChangedListener mChgLsn;
	private Bitmap mBgOn, mBgOff, mSlipBtn;

	public SlipButton(Context context)
	{
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		mBgOff = BitmapFactory.decodeResource(getResources(), R.drawable.split_left_1);
		mBgOn = BitmapFactory.decodeResource(getResources(), R.drawable.split_right_1);
		mSlipBtn = BitmapFactory.decodeResource(getResources(), R.drawable.split_1);

		// The knob sits in the left slot when off and in the right slot when on.
		mBtnOff = new Rect(0, 0, mSlipBtn.getWidth(), mSlipBtn.getHeight());
		// The on slot's left edge is the background width minus the knob width; widths 100 and 40
		// give 60.
		mBtnOn = new Rect(
			mBgOff.getWidth() - mSlipBtn.getWidth(),
			0,
			mBgOff.getWidth(),
			mSlipBtn.getHeight());
		setOnTouchListener(this);
	}

	@SuppressLint("DrawAllocation")
    @Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0;
		// The halves use integer division. For a background 100 wide, any position under 50 draws
		// the off background.
		if (mNowX < (mBgOn.getWidth() / 2))
		{
			x = mNowX - (mSlipBtn.getWidth() / 2);
			canvas.drawBitmap(mBgOff, matrix, paint);
		}
		else
		{
			x = mBgOn.getWidth() - (mSlipBtn.getWidth() / 2);
			canvas.drawBitmap(mBgOn, matrix, paint);
		}

		// While sliding, the knob is centred on the finger. With background 100 and knob 40, mNowX
		// 70 gives x 50, and mNowX 100 gives 80, which is later clamped to 60.
		if (mOnSlip)
		{
			if (mNowX >= mBgOn.getWidth())
			{
				x = mBgOn.getWidth() - (mSlipBtn.getWidth() / 2);
			}
			else if (mNowX < 0)
			{
				x = 0;
			}
			else
			{
				x = mNowX - (mSlipBtn.getWidth() / 2);
			}
		}
		else
		{
			// At rest the knob snaps to its slot, and the background is drawn again to match the
			// state.
			if (mNowChoose)
			{
				x = mBtnOn.left;
				canvas.drawBitmap(mBgOn, matrix, paint);
			}
			else
			{
				canvas.drawBitmap(mBgOff, matrix, paint);
				x = mBtnOff.left;
			}
		}

		// setCheck(true) forces one drawing in the on state. The flag is then cleared, so later
		// draws follow mNowChoose and touches.
		if (mIsChecked)
		{
			canvas.drawBitmap(mBgOn, matrix, paint);
			x = mBtnOn.left;
			mIsChecked = !mIsChecked;
		}

		// Keeps the knob inside the background.
		if (x < 0)
		{
			x = 0;
		}
		else if (x > (mBgOn.getWidth() - mSlipBtn.getWidth()))
		{
			x = mBgOn.getWidth() - mSlipBtn.getWidth();
		}
		canvas.drawBitmap(mSlipBtn, x, 0, paint);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			mNowX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			// A press to the right of or below the on background returns false, leaving the
			// gesture unhandled here.
			if (event.getX() > mBgOn.getWidth() || event.getY() > mBgOn.getHeight())
			{
				return false;
			}
			mOnSlip = true;
			mDownX = event.getX();
			mNowX = mDownX;
			break;
		case MotionEvent.ACTION_UP:
			mOnSlip = false;
			boolean lastChoose = mNowChoose;

			// Lifting decides by where the finger left the screen, while a cancel decides by the
			// last tracked mNowX.
			if (event.getX() >= (mBgOn.getWidth() / 2))
			{
				mNowX = mBgOn.getWidth() - (mSlipBtn.getWidth() / 2);
				mNowChoose = true;
			}
			else
			{
				mNowX = (mNowX - (mSlipBtn.getWidth() / 2));
				mNowChoose = false;
			}
			// The listener is called only when one is set and the state really changed.
			if (mIsChgLsnOn && lastChoose != mNowChoose)
			{
				mChgLsn.OnChanged(mNowChoose);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mOnSlip = false;
			boolean cancelChoose = mNowChoose;

			// a cancelled gesture decides by the last tracked position
			if (mNowX >= (mBgOn.getWidth() / 2))
			{
				mNowX = mBgOn.getWidth() - (mSlipBtn.getWidth() / 2);
				mNowChoose = true;
			}
			else
			{
				mNowX = (mNowX - (mSlipBtn.getWidth() / 2));
				mNowChoose = false;
			}
			if (mIsChgLsnOn && cancelChoose != mNowChoose)
			{
				mChgLsn.OnChanged(mNowChoose);
			}
			break;
		default:
		}

		// Every handled event triggers a redraw, and returning true consumes it.
		invalidate();
		return true;
	}

	public void SetOnChangedListener(OnChangedListener l)
	{
		mIsChgLsnOn = true;
		mChgLsn = l;
	}

	public void setCheck(boolean isChecked)
	{
		// Changes the state and redraws without calling the listener.
		this.mIsChecked = isChecked;
		this.mNowChoose = isChecked;
		invalidate();
	}

	public boolean getChecked()
	{
		return mNowChoose;
	}

	public interface OnChangedListener
	{
		public abstract void OnChanged(boolean CheckState);
	}
}
