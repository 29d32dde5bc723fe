/*
 * ViewSwitcher over two GridViews that shows a new adapter by loading it into the hidden grid and
 * then switching to that grid.
 */
package com.ralsadex.androidtv.webalbums2D.recommendAlbums;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ViewSwitcher;

public class GridViewSwitcher extends ViewSwitcher {

    /**
     * Null until the first setAdapter call, so getCurrentGridView returns null before then.
     */
    GridView currentGridView;
    public GridViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridView setAdapter(ListAdapter adapter) {
        // The hidden child is filled before showNext, so the old grid stays on screen until the
        // new one has its data; every child must be a GridView for this cast.
        currentGridView=(GridView) getNextView();
        currentGridView.setAdapter(adapter);
        showNext();
        return currentGridView;
    }

    public GridView getCurrentGridView() {
        return currentGridView;
    }

}
