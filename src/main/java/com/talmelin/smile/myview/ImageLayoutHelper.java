/*
 * Sets a view's layout width and height in pixels and reapplies the params; the view must already
 * have layout params.
 */
package com.talmelin.smile.myview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 设置view的布局宽高（像素）
 */
public class ImageLayoutHelper {

	public static void setViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}
}
