/*
 * Draws a filled circle centred on the view's bottom-right corner with the shorter side as radius,
 * so only a quarter shows; a 200 by 300 view shows a quarter disc of radius 200.
 */
package com.talmelin.smile.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扇形菜单展开时的背景：以右下角为圆心的半透明四分之一圆。
 */
public class GeometryView extends View {

	private final Paint paint = new Paint();

	public GeometryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x88000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(getWidth(), getHeight(), Math.min(getWidth(), getHeight()), paint);
	}
}
