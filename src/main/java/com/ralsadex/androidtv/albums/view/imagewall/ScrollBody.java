/*
 * Contract for a view body that lays itself out, holds a ScrollContent, tracks a direction and an
 * enabled mode, and accepts focus and position-click listeners. Enabled mode can be switched with
 * or without animation, and OnEnableModeListener reports when the switch starts and ends.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.os.Handler;
import android.view.View;

public interface ScrollBody {

	public void setupSelf();

	public boolean contain(View v);

	public void layoutSelf(int width, int heigth);

	public void switchToEnableMode(boolean enable, boolean anime,
			OnEnableModeListener l);

	public void setDirection(int direction);

	public int getDirection();

	public void setFocusListener(View.OnFocusChangeListener l);

	public boolean isEnable();

	public void dispatchFocus(Handler handler);

	public void setOnClickListener(OnCenterBodyClickListener l);

	public void setContent(ScrollContent c);
	
	public ScrollContent getContent();
	

	public int getBodyWidth();
	
	public void recycle();
	

	/**
	 * Told true when an animated switchToEnableMode starts and false when it has ended.
	 */
	public static interface OnEnableModeListener {
		public void onEnableMode(boolean beforeEnable);
	}
	
	public static interface OnCenterBodyClickListener {
		public void onClick(int position);
	}

}
