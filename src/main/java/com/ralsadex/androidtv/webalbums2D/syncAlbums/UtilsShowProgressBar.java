/*
 * Singleton that shows a cancelable TCLDLabel with a transparent window and a message, and
 * dismisses it on request. showProgressBar returns the label, and the caller must keep it to pass
 * to dismissPorgressBar later.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.tclwidget.TCLDLabel;
import android.util.Log;
import android.view.WindowManager;

public class UtilsShowProgressBar {
	private final String TAG = "UtilsShowProgressBar";
	/**
	 * The private instance of this class
	 */
	private static UtilsShowProgressBar mUtilsShowProgressBar;

	/**
	 * Private constructor to ensure the singleton property of this class
	 */
	private UtilsShowProgressBar() {

	}

	/**
	 * Get singleton instance of this class
	 * 
	 * @return a UtilsShowProgressBar instance
	 */
	public static UtilsShowProgressBar getInstance() {
		if (mUtilsShowProgressBar != null) {
			return mUtilsShowProgressBar;
		} else {
			mUtilsShowProgressBar = new UtilsShowProgressBar();
			return mUtilsShowProgressBar;
		}
	}

	/*
	 * show ProgressBar
	 */
	public TCLDLabel showProgressBar(Context context, String msgStr) {
		Log.d(TAG, "Entry showProgressBar");
		TCLDLabel m_ProgressBar = TCLDLabel.makeTCLDLabel(context);
		m_ProgressBar.setCancelable(true);
		// Colour value 0 is fully transparent; it is set on both the window background and the
		// decor view, and the pixel format is made transparent to match.
		m_ProgressBar.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		m_ProgressBar.getWindow().getDecorView().setBackgroundColor(0);
		m_ProgressBar.getWindow().setFormat(PixelFormat.TRANSPARENT);
		m_ProgressBar.setMessage(msgStr);
		try {
		// A failed show is logged, and the label is still returned.
		m_ProgressBar.show();
		}catch(WindowManager.BadTokenException BTEx){
		BTEx.printStackTrace();
			Log.e(TAG, "BadTokenException");
		}catch(IllegalStateException IllegalStateEx){
			IllegalStateEx.printStackTrace();
			Log.e(TAG, "IllegalStateException");
		}
		return m_ProgressBar;
	}

	/*
	 * dismiss ProgressBar
	 */
	public void dismissPorgressBar(TCLDLabel m_ProgressBar) {
		Log.d(TAG, "Entry dismissPorgressBar");
		// Null-safe, and skips labels that are not showing.
		if (m_ProgressBar != null &&m_ProgressBar.isShowing() == true ) {
			m_ProgressBar.dismiss();
		}
	}

}
