/*
 * When a move animation ends, fixes the view at the animated spot by giving it 75 by 75 pixel
 * layout params with the stored left and top margins, then clears the animation.
 */
package com.talmelin.smile.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class ShareSmileAnimationListener implements Animation.AnimationListener
{

	final ShareSmileActivity activity;
	private final int leftMargin;
	private final int topMargin;
	private final View targetView;

	ShareSmileAnimationListener(ShareSmileActivity shareSmileActivity, int leftMargin, int topMargin, View targetView)
	{
		this.activity = shareSmileActivity;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.targetView = targetView;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{}

	@Override
	public void onAnimationRepeat(Animation animation)
	{}

	@Override
	public void onAnimationEnd(Animation animation)
	{

		// A view animation only changes how the view is drawn, so without new params it would jump
		// back to its old place; the params object is also stored in the activity.
		this.activity.layoutParams = new RelativeLayout.LayoutParams(0, 0);
		this.activity.layoutParams.height = 75;
		this.activity.layoutParams.width = 75;
		this.activity.layoutParams.setMargins(this.leftMargin, this.topMargin, 0, 0);
		this.targetView.setLayoutParams(this.activity.layoutParams);
		this.targetView.clearAnimation();
	}
}
