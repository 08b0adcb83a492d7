/*
 * Starts the same Animation object again on owner.cloudView from its end callback. Each pass
 * therefore finishes before the next begins, with no repeat count set.
 */
package whu.iss.sric.android;

import android.view.animation.Animation;

/**
 * Keeps the cloud of the cover moving: its animation starts again when it ends.
 */
class CloudMoveListener implements Animation.AnimationListener
{
	final GameFirst owner;

	CloudMoveListener(GameFirst activity)
	{
		owner = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		owner.cloudView.startAnimation(animation);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
