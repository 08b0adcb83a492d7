package com.talmelin.smile.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapOverlay {
	/**
	 * Draws overlay over base's bottom-right corner, shifted 5 px outward; a 100x100 base with a 20x20
	 * overlay puts it at (85, 85). On OutOfMemoryError, base itself is returned.
	 */
	public static Bitmap overlayBitmap(Bitmap base, Bitmap overlay) {
		if (base == null) {
			return null;
		}
		try {
			int w1 = base.getWidth();
			int h1 = base.getHeight();
			int w2 = overlay.getWidth();
			int h2 = overlay.getHeight();

			Bitmap resultBm = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBm);
			canvas.drawBitmap(base, 0, 0, null);
			canvas.drawBitmap(overlay, w1 - w2 + 5, h1 - h2 + 5, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);// 保存canvas
			canvas.restore();
			return resultBm;
		} catch (OutOfMemoryError e) {
		}
		// 内存不足时返回原图
		return base;
	}
}
