package com.ralsadex.androidtv.webalbums2D.common.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Turns a picture into a photo print: the picture on a white border.
 */
public class HandleBitmap {
	private final int mBorder;

	public HandleBitmap(Context context) {
		mBorder = Math.max(1, Math.round(4 * context.getResources().getDisplayMetrics().density));
	}

	/** The picture framed by a white border; the source bitmap is recycled. Null stays null. */
	public Bitmap createpic(Bitmap src) {
		if (src == null) {
			return null;
		}
		Bitmap pic = Bitmap.createBitmap(src.getWidth() + 2 * mBorder,
				src.getHeight() + 2 * mBorder, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pic);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(src, mBorder, mBorder, null);
		distoryBitmap(src);
		return pic;
	}

	/** Frees the bitmap's pixels. */
	public void distoryBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
