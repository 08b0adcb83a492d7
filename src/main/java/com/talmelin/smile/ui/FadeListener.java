/*
 * Sets a view's visibility around a fade. The view is made visible as the animation starts so the
 * fade can be seen, and startAlpha decides how it ends.
 */
package com.talmelin.smile.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * 淡入淡出动画结束后定下view的可见性：从透明开始的是淡入，结束后可见；否则淡出，结束后隐藏。
 */
class FadeListener implements Animation.AnimationListener {

	final ShareSmileActivity activity;
	private final float startAlpha;
	private final View targetView;

	FadeListener(ShareSmileActivity activity, float startAlpha, View targetView) {
		this.activity = activity;
		this.startAlpha = startAlpha;
		this.targetView = targetView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		targetView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The test is exact, so any other start alpha, 0.5f for example, counts as a fade-out and
		// ends INVISIBLE, which keeps the view's layout space.
		targetView.setVisibility(startAlpha == 0.0f ? View.VISIBLE : View.INVISIBLE);
	}
}
