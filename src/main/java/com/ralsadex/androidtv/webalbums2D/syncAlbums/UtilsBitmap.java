package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers for the image loader: decode a bitmap from a resource id and free a bitmap's pixels.
 */
public class UtilsBitmap {

    /** Frees the bitmap's pixel memory at once; a null or already recycled bitmap is left alone. */
    public static void distoryBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Decodes the drawable resource resId, or returns null if it cannot be decoded. */
    public static Bitmap getBitampFromResID(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
