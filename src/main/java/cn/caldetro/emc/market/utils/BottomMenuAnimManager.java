/*
 * Keeps a lazily created shared list of BottomMenuAnim descriptors and plays them together.
 * startBottomMenuAnimation walks the list in insertion order, and processAnim turns each
 * descriptor into a scale-plus-alpha AnimationSet started on its view. Descriptors stay in the
 * list after playing until they are removed or cleared, so a second start replays them all.
 */
package cn.caldetro.emc.market.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

public class BottomMenuAnimManager {
	public static BottomMenuAnimManager mBottomMenuAnimManager = null;

	private ArrayList<BottomMenuAnim> mBottomMenuAnimList = null;

	private BottomMenuAnimManager() {
		mBottomMenuAnimList = new ArrayList<BottomMenuAnim>();
	}

	public static BottomMenuAnimManager getBottomMenuAnimManager() {
		if (mBottomMenuAnimManager == null) {
			mBottomMenuAnimManager = new BottomMenuAnimManager();
		}

		return mBottomMenuAnimManager;
	}

	public void clearAllBottomMenuAnim() {
		if (mBottomMenuAnimList != null) {
			mBottomMenuAnimList.clear();
		}
	}

	public void addBottomMenuAnim(BottomMenuAnim bottommenuanim) {
		mBottomMenuAnimList.add(bottommenuanim);
	}

	public void removeBottomMenuAnim(BottomMenuAnim bottommenuanim) {
		mBottomMenuAnimList.remove(bottommenuanim);
	}

	public void startBottomMenuAnimation() {
		for (BottomMenuAnim bottommenuanim : mBottomMenuAnimList) {
			processAnim(bottommenuanim);
		}
	}

	public void processAnim(BottomMenuAnim bottommenuanim) {
		// 缩放动画
		ScaleAnimation menuScaleAnim = new ScaleAnimation(
				bottommenuanim.mFromX, bottommenuanim.mToX,
				bottommenuanim.mFromY, bottommenuanim.mToY,
				bottommenuanim.mPivotXType, bottommenuanim.mPivotXValue,
				bottommenuanim.mPivotYType, bottommenuanim.mPivotYValue);
		menuScaleAnim.setDuration(bottommenuanim.mScaleAnimationTime);

		// 透明度动画
		AlphaAnimation menuAlphaAnima = new AlphaAnimation(
				bottommenuanim.mStartAlphaValue, bottommenuanim.mEndAlphaValue);
		menuAlphaAnima.setDuration(bottommenuanim.mAlphaAnimationTime);

		// Passing true makes both child animations use the set's interpolator; each child keeps
		// its own duration.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(menuScaleAnim);
		animationSet.addAnimation(menuAlphaAnima);
		// Keeps the view at its final scale and alpha after the set ends; with all-zero parameters
		// the view is left at zero size and fully transparent.
		animationSet.setFillAfter(true);

		bottommenuanim.mPrepareView.startAnimation(animationSet);

	}
}
