/*
 * Stand-in for the SlidingMenu library (not served by any registry): only the members the app
 * calls. The behind view holds the menu, the content sits above it; showMenu moves the content
 * aside to uncover the menu and showContent moves it back.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private Drawable mShadow;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(INVISIBLE);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	/**
	 * The degree is stored but never read, so the menu never fades; the library fades the menu in
	 * as it opens.
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * The touch mode is stored but never read, and no drag opens the menu. In the library it sets
	 * where a drag on the content may open it.
	 */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	/**
	 * The animate flag is ignored and the menu appears at once, unlike the library, which slides
	 * the content aside when animate is true.
	 */
	public void showMenu(boolean animate) {
		mMenuShowing = true;
		mBehind.setVisibility(VISIBLE);
		requestLayout();
		invalidate();
	}

	public void showContent() {
		mMenuShowing = false;
		mBehind.setVisibility(INVISIBLE);
		mAbove.setTranslationX(0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mAbove.setTranslationX(mMenuShowing ? (right - left) - mBehindOffset : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadow != null) {
			int edge = (int) mAbove.getTranslationX();
			mShadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			mShadow.draw(canvas);
		}
	}

	/** While the menu shows, a touch on the uncovered edge of the content closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mMenuShowing && ev.getX() >= mAbove.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMenuShowing && ev.getAction() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return mMenuShowing;
	}
}
