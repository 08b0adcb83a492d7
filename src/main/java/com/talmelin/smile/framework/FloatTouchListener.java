/*
 * Tracks a drag on the floating view by writing finger coordinates into shared FloatService
 * fields, which updateFloatPosition then uses to place the window.
 */
package com.talmelin.smile.framework;

import android.view.MotionEvent;
import android.view.View;

/**
 * 浮动窗口拖动：按下时记下手指在视图内的偏移，移动时窗口跟随手指
 */
class FloatTouchListener implements View.OnTouchListener {

	final FloatService service;

	FloatTouchListener(FloatService service) {
		this.service = service;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Stored for every action, before the switch, so updateFloatPosition sees the latest
		// finger position.
		service.rawX = event.getRawX();
		service.rawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			service.touchOffsetX = event.getX();
			service.touchOffsetY = event.getY();
			service.downX = service.rawX;
			service.downY = service.rawY;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			service.updateFloatPosition();
			break;
		}
		return true;
	}
}
