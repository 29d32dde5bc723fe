/*
 * Callback that receives a bitmap together with its integer position.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.graphics.Bitmap;

public interface MyObserver {
	void update(Bitmap b, int position);
}
