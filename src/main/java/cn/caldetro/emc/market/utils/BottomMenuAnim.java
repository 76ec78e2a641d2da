/*
 * Holds one view together with the scale and alpha parameters for its animation.
 * BottomMenuAnimManager reads these public fields directly when it builds and starts the
 * animation, so they must be set before the manager starts it, either through the two setters or
 * by direct assignment.
 */
package cn.caldetro.emc.market.utils;

import android.view.View;

public class BottomMenuAnim {

	/*
	 * 要进行动画处理的View
	 */
	public View mPrepareView = null;
	/*
	 * 缩放动画用到的一些参数
	 */
	public float mFromX = 0;
	/**
	 * Scale factors, where 1 is the view's full size; left at 0, the view is drawn at zero size.
	 */
	public float mToX = 0;

	public float mFromY = 0;
	public float mToY = 0;

	public int mPivotXType = 0;
	public float mPivotXValue = 0;

	public int mPivotYType = 0;
	public float mPivotYValue = 0;

	/**
	 * Duration in milliseconds, passed to setDuration of the scale animation.
	 */
	public int mScaleAnimationTime = 0;

	/*
	 * 透明度动画可能用到的一些参数
	 */
	public float mStartAlphaValue = 0;
	public float mEndAlphaValue = 0;

	public int mAlphaAnimationTime = 0;

	public BottomMenuAnim(View animationview) {
		mPrepareView = animationview;
	}

	public void setScaleAnimParams(float fromx, float tox, float fromy,
			float toy, int pivotxtype, float pivotxvalue, int pivotytype,
			float pivotyvalue, int scaleanimationtime) {
		mFromX = fromx;
		mToX = tox;
		mFromY = fromy;
		mToY = toy;

		mPivotXType = pivotxtype;
		mPivotXValue = pivotxvalue;
		mPivotYType = pivotytype;
		mPivotYValue = pivotyvalue;

		mScaleAnimationTime = scaleanimationtime;
	}

	public void setAlphaAnimationParams(float startalphavalue,
			float endalphavalue, int alphaanimtime) {
		mStartAlphaValue = startalphavalue;
		mEndAlphaValue = endalphavalue;
		mAlphaAnimationTime = alphaanimtime;
	}
}
