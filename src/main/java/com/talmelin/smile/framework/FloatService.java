/*
 * Shows an inflated layout as a floating window over other apps for as long as this service runs.
 * onCreate inflates the view, sets a flag in shared preferences, adds the window at the top-left
 * corner, attaches a touch listener, and schedules a task one second later. updateFloatPosition
 * moves the window using touch values held in this object's fields, which nothing in this class
 * assigns. onDestroy cancels the pending task before removing the view.
 */
package com.talmelin.smile.framework;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.talmelin.smile.ui.R;

public class FloatService extends Service {

	WindowManager windowManager = null;

	/**
	 * Kept for the whole service life, so each position update only changes x and y and reuses the
	 * rest.
	 */
	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	View floatView;

	int touchSlop;
	float touchOffsetX, touchOffsetY;
	float rawX, rawY;
	float downX, downY;

	/**
	 * Delay in milliseconds before the first run of updateRunnable.
	 */
	int delayMillis = 1000;
	Handler handler = new Handler();
	private Runnable updateRunnable = new FloatTask(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("tag1", "onCreate");
		super.onCreate();

		// 获取浮动窗口视图所在布局
		floatView = LayoutInflater.from(this).inflate(R.layout.floating, null);

		addFloatView();

		handler.postDelayed(updateRunnable, delayMillis);
	}

	private void addFloatView() {
		// commit() writes synchronously, so the flag is stored before the window is added.
		SharedPreferences sp = getSharedPreferences("float_flag",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("float", 1);
		editor.commit();

		windowManager = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);

		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 设置window type
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 设置Window flag
		// With top-left gravity, x and y are pixel offsets from the screen's top-left corner.
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		wmParams.x = 0;
		wmParams.y = 0;

		// 设置悬浮窗口长宽数据
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		wmParams.format = PixelFormat.RGBA_8888;

		// 使用非CENTER时，可以通过动态更新x,y来改变悬浮窗口的位置
		windowManager.addView(floatView, wmParams);

		floatView.setOnTouchListener(new FloatTouchListener(this));
	}

	final void updateFloatPosition() {
		// Subtracting the grab offset keeps the touched point under the finger. For example, rawX
		// 300 and touchOffsetX 40 place the window's left edge at 260.
		wmParams.x = (int) (rawX - touchOffsetX);
		wmParams.y = (int) (rawY - touchOffsetY);

		windowManager.updateViewLayout(floatView, wmParams);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("tag1", "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// Cancelled first so the task cannot run against a view that is about to be removed.
		handler.removeCallbacks(updateRunnable);
		Log.i("tag1", "onDestroy");
		windowManager.removeView(floatView);
		super.onDestroy();
	}

}
