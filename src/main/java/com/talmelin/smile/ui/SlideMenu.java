/*
 * Places the menu and the content side by side, wider together than the view, and shows one or the
 * other by scrolling horizontally. snapTo starts a 300 ms Scroller run and computeScroll moves
 * scrollX along it each frame. onRightPage records the target, so onLayout can place the scroll
 * again when no run is active.
 */
package com.talmelin.smile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 滑动菜单：横向两页，左页是菜单（第一个子view），右页是内容（第二个子view）。
 * 默认停在右页。
 */
public class SlideMenu extends ViewGroup {

	private final Scroller scroller;
	private boolean onRightPage = true;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// 菜单页用它自己给定的宽度，没有给定时占4/5
		View menu = getChildAt(0);
		// With no fixed menu width, a 1080 px wide view gives the menu 864 px. The content always
		// gets the full width.
		int menuWidth = menu.getLayoutParams().width > 0 ? menu.getLayoutParams().width : width * 4 / 5;
		menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// Expects at least two children: getChildAt(1) is used without a check.
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		View content = getChildAt(1);
		menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
		content.layout(menu.getMeasuredWidth(), 0,
				menu.getMeasuredWidth() + content.getMeasuredWidth(), content.getMeasuredHeight());
		// During a scroll run, scrollX is left to the Scroller. Otherwise the right page starts at
		// the menu's width, so with an 864 px menu the left page still shows 216 px of content.
		if (scroller.isFinished()) {
			scrollTo(onRightPage ? menu.getMeasuredWidth() : 0, 0);
		}
	}

	public boolean isOnRightPage() {
		return onRightPage;
	}

	/** 滑到左页，露出菜单 */
	public void snapToLeftPage() {
		snapTo(false);
	}

	/** 滑到右页，显示内容 */
	public void snapToRightPage() {
		snapTo(true);
	}

	private void snapTo(boolean rightPage) {
		// onRightPage switches at once, before the animation ends.
		onRightPage = rightPage;
		int target = rightPage ? getChildAt(0).getWidth() : 0;
		scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// postInvalidate keeps frames coming until computeScrollOffset reports that the run
			// has finished.
			postInvalidate();
		}
	}
}
