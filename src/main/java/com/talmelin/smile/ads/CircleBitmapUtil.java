/*
 * Crops a bitmap to a square whose side is its shorter edge, and returns a new ARGB_8888 bitmap in
 * which only the circle inscribed in that square shows. It first paints an opaque disc. It then
 * draws the source through an SRC_IN transfer mode, so source pixels survive only where the disc
 * was.
 */
package com.talmelin.smile.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class CircleBitmapUtil {
	public static Bitmap createCircleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		RectF src;
		RectF dst;
		RectF newRec;
		// A portrait or square source keeps its top-left width-by-width square, e.g. 100x160 keeps
		// rows 0 to 100; a landscape one keeps a centred slice, e.g. 160x100 keeps x 30 to 130.
		if (width <= height) {
			roundPx = width / 2;
			src = new RectF(0, 0, width, width);
			dst = new RectF(0, 0, width, width);
			newRec = new RectF(0, 0, width, width);
		} else {
			roundPx = height / 2;
			src = new RectF(((width - height) / 2), 0, width - ((width - height) / 2), height);
			dst = new RectF(0, 0, height, height);
			newRec = new RectF(0, 0, height, height);
		}

		Bitmap output = Bitmap.createBitmap((int) newRec.width(), (int) newRec.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();

		Rect srcRect = new Rect((int) src.left, (int) src.top, (int) src.right, (int) src.bottom);
		Rect dstRect = new Rect((int) dst.left, (int) dst.top, (int) dst.right, (int) dst.bottom);
		final RectF oval = new RectF(dstRect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(oval, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

		return output;
	}

}
