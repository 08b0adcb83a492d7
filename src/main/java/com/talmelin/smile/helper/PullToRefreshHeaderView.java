/*
 * Header view for pull-to-refresh that inflates pull_to_refresh_header into itself and switches
 * among a pull hint, a release hint and a loading state. The arrow flips between the two hints
 * with 150 ms linear rotations. Loading hides the arrow and shows the progress bar instead. The
 * three label strings are fixed at construction, and callers choose the state by calling the show
 * and reset methods.
 */
package com.talmelin.smile.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelin.smile.tool.SimpleProgressBar;
import com.talmelin.smile.ui.R;

public class PullToRefreshHeaderView extends FrameLayout {

	SimpleProgressBar progressBar;
	private final TextView labelText;
	private String pullToRefreshText;
	private String releaseToRefreshText;
	private String refreshingText;
	private final ImageView arrowImage;
	private final Animation rotateUpAnimation;
	private final Animation rotateDownAnimation;

	public PullToRefreshHeaderView(Context context, int mode, String pullLabel,
			String releaseLabel, String refreshingLabel) {
		super(context);

		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this);
		labelText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		arrowImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progressBar = (SimpleProgressBar)header.findViewById(R.id.pull_to_refresh_progress);

		// Turns the arrow from 0 to -180 degrees about its centre, and fillAfter keeps it flipped
		// once the animation ends.
		rotateUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(150);
		rotateUpAnimation.setFillAfter(true);

		// Reverses rotateUpAnimation, taking the arrow from -180 degrees back to 0.
		rotateDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(150);
		rotateDownAnimation.setFillAfter(true);

		this.pullToRefreshText = pullLabel;
		this.releaseToRefreshText = releaseLabel;
		this.refreshingText = refreshingLabel;

		// Mode 2 uses the up arrow, and any other mode uses the down arrow.
		switch (mode) {
		case 2:
			arrowImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
			break;
		default:
			arrowImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
			break;
		}
	}

	public void resetHeader() {
		// Shows the release label, makes the arrow visible again and removes the progress bar from
		// layout.
		labelText.setText(releaseToRefreshText);

		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	public void showPullHint() {
		labelText.setText(pullToRefreshText);

		// Clearing first drops any running rotation, so the new one starts at once.
		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateUpAnimation);
	}

	public void showLoading() {
		labelText.setText(refreshingText);

		arrowImage.clearAnimation();
		// INVISIBLE hides the arrow but keeps its layout space.
		arrowImage.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void showReleaseHint() {
		labelText.setText(releaseToRefreshText);

		arrowImage.clearAnimation();
		arrowImage.startAnimation(rotateDownAnimation);
	}
	
	public void setTextColor(int color){
		labelText.setTextColor(color);
	}
}
