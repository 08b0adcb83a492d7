/*
 * Vertical volume bar of MAX_LEVEL cells: touches map the finger's height to a level and notify
 * the listener when it changes, and onDraw lights the cells below the level.
 */
package com.talmelin.smile.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向音量条：15格，点按或拖动选定音量，通知监听者。
 */
public class SoundView extends View {

	/** 音量改变 */
	public interface VolumeChangeListener {
		public void onVolumeChanged(int value);
	}

	private static final int MAX_LEVEL = 15;
	private int level = 0;
	private VolumeChangeListener volumeChangeListener;
	private final Paint paint = new Paint();

	public SoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setOnVolumeChangeListener(VolumeChangeListener listener) {
		this.volumeChangeListener = listener;
	}

	/** 只改显示，不通知 */
	public void setVolumeLevel(int level) {
		this.level = Math.max(0, Math.min(MAX_LEVEL, level));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight();
		if (height <= 0) {
			return true;
		}
		// 越往上音量越大
		int newLevel = Math.round((height - event.getY()) * MAX_LEVEL / height);
		newLevel = Math.max(0, Math.min(MAX_LEVEL, newLevel));
		// The listener is called only when the level actually changes, and setVolumeLevel never
		// calls it.
		if (newLevel != level) {
			level = newLevel;
			invalidate();
			if (volumeChangeListener != null) {
				volumeChangeListener.onVolumeChanged(level);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float step = getHeight() / (float) MAX_LEVEL;
		for (int i = 0; i < MAX_LEVEL; i++) {
			paint.setColor(i < level ? 0xFF45C01A : 0x55FFFFFF);
			// Cell i counts up from the bottom; the 2 px cut from each cell's top leaves a gap
			// between cells.
			float bottom = getHeight() - i * step;
			canvas.drawRect(0, bottom - step + 2, getWidth(), bottom, paint);
		}
	}
}
