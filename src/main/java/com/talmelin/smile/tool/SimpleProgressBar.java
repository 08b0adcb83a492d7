/*
 * Self-animating spinner view. Each draw rotates the canvas by the current angle around the view
 * center, draws the view normally and advances the angle by 10 degrees. While the view is visible,
 * it schedules another redraw 20 ms later.
 */
package com.talmelin.smile.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class SimpleProgressBar extends View {
	private float rotation = 0;

	public SimpleProgressBar(Context context) {
		super(context);
	}

	public SimpleProgressBar(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleProgressBar(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		// Restoring to saveCount keeps the rotation from affecting later drawing. At 10 degrees
		// per 20 ms, a full turn takes 36 frames, about 0.72 s.
		int saveCount = canvas.save();
		canvas.rotate(this.rotation, getWidth() / 2.0f, getHeight()
				/ 2.0f);
		super.draw(canvas);
		canvas.restoreToCount(saveCount);
		this.rotation = this.rotation + 10.0f;
		// Once the view is hidden, the redraw chain stops until something invalidates it again.
		if (getVisibility() == VISIBLE)
			postInvalidateDelayed(20L);
	}
}
