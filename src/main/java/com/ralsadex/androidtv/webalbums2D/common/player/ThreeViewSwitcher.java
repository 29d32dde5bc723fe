/*
 * ViewAnimator that reports which child index comes after or before the displayed one without
 * changing the display, wrapping at both ends. With three children, the next index after 2 is 0
 * and the previous index before 0 is 2.
 */
package com.ralsadex.androidtv.webalbums2D.common.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

public class ThreeViewSwitcher extends ViewAnimator {

	public ThreeViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public int getNextIndex() {
		int curIndex = getDisplayedChild();
		curIndex++;
		if (curIndex >= getChildCount()) curIndex = 0;
		return curIndex;
	}
		
	public int getPriviousIndex() {
		int curIndex = getDisplayedChild();
		curIndex--;
		if (curIndex < 0) curIndex = getChildCount() - 1;
		return curIndex;
	}

}
