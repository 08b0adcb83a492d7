package com.talmelin.smile.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapOverlay {
	/**
	 * Draws bm2 over bm1's bottom-right corner, shifted 5 px outward; a 100x100 base with a 20x20
	 * bm2 puts it at (85, 85). On OutOfMemoryError, bm1 itself is returned.
	 */
	public static Bitmap overlayBitmap(Bitmap bm1, Bitmap bm2) {
		if (bm1 == null) {
			return null;
		}
		try {
			int w1 = bm1.getWidth();
			int h1 = bm1.getHeight();
			int w2 = bm2.getWidth();
			int h2 = bm2.getHeight();

			Bitmap resultBm = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBm);
			canvas.drawBitmap(bm1, 0, 0, null);
			canvas.drawBitmap(bm2, w1 - w2 + 5, h1 - h2 + 5, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);// 保存canvas
			canvas.restore();
			return resultBm;
		} catch (OutOfMemoryError e) {
		}
		// 内存不足时返回原图
		return bm1;
	}
}
