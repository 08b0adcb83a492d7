/*
 * Pull-to-refresh header. It holds a container that is inflated at zero height and anchored to the
 * bottom, and the caller grows that container through setVisibleHeight. setState switches the
 * arrow, progress bar and hint text, comparing the requested state with the stored one so that the
 * animations run only on real transitions. The arrow rotates up when the header enters READY and
 * back down when it goes from READY to NORMAL.
 */
package com.talmelin.smile.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmelin.smile.ui.R;

/**
 * 下拉刷新的头部布局
 */
public class XListViewHeader extends LinearLayout {
	private LinearLayout headerContainer;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintTextView;
	//用来判断下拉刷新状态
	private int state = 0;
	
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	//设置时间
	private final int rotateDuration = 180;

	/**
	 * These are the codes setState stores. The stored state starts at 0, so the header begins in
	 * NORMAL and a first setState(STATE_NORMAL) does nothing.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	/**
	 * 初始化下拉刷新的布局
	 */
	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		headerContainer = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(headerContainer, lp);
		// Bottom gravity places the container at the lower edge of this layout.
		setGravity(Gravity.BOTTOM);

		// Looked up on this view after addView, so the search reaches views inside the inflated
		// container.
		arrowImage = (ImageView)findViewById(R.id.xlistview_header_arrow);
		hintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar)findViewById(R.id.xlistview_header_progressbar);
		//向上的动画效果
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Each flip takes 180 ms, and fill-after keeps the arrow at -180 degrees after the upward
		// turn until the downward turn runs.
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		//向下的动画效果
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}
	
	/**
	 * 根据当前的下拉刷新的状态改变状态
	 */
	public void setState(int state) {
		// Repeating the current state returns early, so an animation or hint text is never
		// restarted.
		if (state == this.state) return ;
		
		// LOADING swaps the arrow for the progress bar, and every other state shows the arrow
		// again.
		if (state == STATE_LOADING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		switch(state) {
		case STATE_NORMAL:
			// Only leaving READY plays the downward turn; for example, READY to NORMAL rotates
			// from -180 back to 0 degrees.
			if (this.state == STATE_READY) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if (this.state == STATE_LOADING) {
				arrowImage.clearAnimation();
			}
			hintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_LOADING:
			hintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		}
		
		// The new state is stored last, so the checks above compare against the previous state.
		this.state = state;
	}
	/**
	 * 设置可见高度
	 */
	public void setVisibleHeight(int height) {
		// Negative heights clamp to 0; for example, -15 collapses the header completely.
		if (height < 0) height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)headerContainer.getLayoutParams();
		lp.height = height;
		headerContainer.setLayoutParams(lp);
	}
	/**
	 * 当前可见高度
	 */
	public int getVisibleHeight() {
		// This returns the height measured at the last layout rather than the value just set, so
		// it can lag behind setVisibleHeight until the next layout pass.
		return headerContainer.getHeight();
	}
}
