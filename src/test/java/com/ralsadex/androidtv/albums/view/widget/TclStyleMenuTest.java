/*
 * Opens a fresh TclStyleMenu in a plain Activity for each of four item ids, clicks that item, and
 * checks that the menu closes and that the listener heard each click in order. Each pass needs its
 * own menu, because the click closes the menu it came from.
 */
package com.ralsadex.androidtv.albums.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.ralsadex.gesture.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TclStyleMenuTest {

    @Test
    public void eachItemReachesTheListenerAndClosesTheMenu() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        int[] items = {R.id.menu, R.id.sync163, R.id.syncqq, R.id.syncman};
        List<Integer> clicked = new ArrayList<Integer>();
        for (int id : items) {
            TclStyleMenu menu = new TclStyleMenu(activity);
            // The listener records the clicked view's id, so the final loop can compare the order
            // of the clicks with the items array.
            menu.setOnMenuClickListener(v -> clicked.add(v.getId()));
            menu.show();
            View item = menu.findViewById(id);
            item.performClick();
            assertFalse(menu.isShowing());
        }
        // Four clicks for four items: each item was reached exactly once.
        assertEquals(4, clicked.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], (int) clicked.get(i));
        }
    }
}
