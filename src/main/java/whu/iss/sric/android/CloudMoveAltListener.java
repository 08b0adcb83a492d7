/*
 * Starts the same Animation object again on owner.cloudViewAlt from its end callback. Each pass
 * therefore finishes before the next begins, with no repeat count set.
 */
package whu.iss.sric.android;

import android.view.animation.Animation;

/**
 * Keeps the second cloud of the cover moving: its animation starts again when it ends.
 */
class CloudMoveAltListener implements Animation.AnimationListener
{
	final GameFirst owner;

	CloudMoveAltListener(GameFirst activity)
	{
		owner = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		owner.cloudViewAlt.startAnimation(animation);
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
