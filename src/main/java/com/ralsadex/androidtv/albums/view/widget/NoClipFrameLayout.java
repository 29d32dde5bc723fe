/*
 * A FrameLayout subclass that adds nothing beyond the constructor used when inflating it from XML
 * attributes.
 */
package com.ralsadex.androidtv.albums.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NoClipFrameLayout extends FrameLayout {

	public NoClipFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
