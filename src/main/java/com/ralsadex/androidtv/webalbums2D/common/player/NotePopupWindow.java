/*
 * Shows a short note in a dark box centred just above an anchor view. showText stores the anchor
 * and text, then replaces any pending show with a freshly posted one. When it runs, that show
 * measures the text, works out the position and either moves the visible popup or opens it.
 * dismiss removes a pending show so a late post cannot reopen a dismissed note.
 */
package com.ralsadex.androidtv.webalbums2D.common.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small note shown just above a focused button. Showing is posted through the handler, because
 * a button can take focus before its window is attached.
 */
public class NotePopupWindow extends PopupWindow {

	private final Activity mActivity;
	private final Handler mHandler;
	private final TextView mText;
	private View mAnchor;

	private final Runnable mShowRunnable = new Runnable() {
		@Override
		public void run() {
			// With no window token the anchor is not attached, so there is nothing to show on. A
			// finishing activity is skipped as well.
			if (mActivity.isFinishing() || mAnchor.getWindowToken() == null) {
				return;
			}
			mText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			int[] location = new int[2];
			mAnchor.getLocationInWindow(location);
			// For example, an anchor at x=100 that is 200 wide, with text 80 wide, gives x = 100 +
			// 60 = 160, centring the note.
			int x = location[0] + (mAnchor.getWidth() - mText.getMeasuredWidth()) / 2;
			int y = location[1] - mText.getMeasuredHeight() - 4;
			if (isShowing()) {
				// Passing -1 for width and height keeps the popup's current size and only moves
				// it.
				update(x, y, -1, -1);
			} else {
				showAtLocation(mAnchor, Gravity.LEFT | Gravity.TOP, x, y);
			}
		}
	};

	public NotePopupWindow(Activity activity, Handler handler) {
		// The content view is a new TextView, and mText is that same view cast back.
		super(new TextView(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mActivity = activity;
		mHandler = handler;
		mText = (TextView) getContentView();
		mText.setBackgroundColor(Color.parseColor("#EE333333"));
		mText.setTextColor(Color.WHITE);
		mText.setTextSize(16);
		mText.setPadding(10, 4, 10, 4);
	}

	public void showText(View anchor, int stringId) {
		mAnchor = anchor;
		mText.setText(stringId);
		mHandler.removeCallbacks(mShowRunnable);
		mHandler.post(mShowRunnable);
	}

	@Override
	public void dismiss() {
		mHandler.removeCallbacks(mShowRunnable);
		super.dismiss();
	}
}
