/*
 * Opens WebAlbumsSyncManager as the tab host's Manage syncs item does, after adding syncs straight
 * to the photo site through the same data source the screen reads. Each open waits until the
 * list's background load is over. The screen is then driven with remote keys through
 * WebAlbumsLoginSyncTest's helpers. The tests check the numbered rows with their kinds, the slider
 * past ten rows, deleting with OK, a delete the site refuses, the exit broadcast and the
 * empty-list prompt. Results are checked both on screen and at the site.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import static com.ralsadex.androidtv.webalbums2D.syncAlbums.WebAlbumsLoginSyncTest.press;
import static com.ralsadex.androidtv.webalbums2D.syncAlbums.WebAlbumsLoginSyncTest.texts;
import static com.ralsadex.androidtv.webalbums2D.syncAlbums.WebAlbumsLoginSyncTest.waitForTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.tclwidget.TCLDialogToast;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.androidtv.albums.client.GetXmlRpcClientDataSource;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceUser;
import com.ralsadex.androidtv.webalbums2D.Host;
import com.ralsadex.androidtv.webalbums2D.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The sync manager, started from the tab host's menu, against the photo site's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebAlbumsSyncManagerTest {
    /**
     * Used both to set up syncs before a screen opens and to check what the site holds afterwards.
     */
    private GetXmlRpcClientDataSource site;

    @Before
    public void setUp() {
        Host.setUp();
        Host.resetPhotoSite();
        site = new GetXmlRpcClientDataSource(RuntimeEnvironment.getApplication().getContentResolver());
        DeviceUser.setToken(site.PhotoWebLogin("alice", "alice1"));
        WebAlbumsLoginSyncTest.remoteOnly();
    }

    /** What WebAlbumsMain.getSync does for the menu item Manage syncs; returns once the list is loaded. */
    private WebAlbumsSyncManager openManager() {
        // A new host is made on each call, since one test opens the manager twice.
        Activity tabHost = Robolectric.setupActivity(Activity.class);
        tabHost.startActivity(new Intent(tabHost, WebAlbumsSyncManager.class));
        Intent started = shadowOf(tabHost).getNextStartedActivity();
        WebAlbumsSyncManager screen = Robolectric.buildActivity(WebAlbumsSyncManager.class, started).setup().get();
        // The list is filled by a background task, so rows only exist after this.
        waitForTasks();
        return screen;
    }

    /** The remote's first key puts the focus on the list. */
    private static ListView focusList(Activity screen) {
        ListView list = screen.findViewById(R.id.synclistview);
        list.requestFocus();
        // The idle lets focus settle, so later key presses reach the list and its first row is
        // selected.
        WebAlbumsLoginSyncTest.idle();
        return list;
    }

    private static String row(ListView list, int position) {
        // getChildAt counts only visible children: with the first visible position at 4, position
        // 5 is child 1. The row asked for must be on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Joins the number and the text with a space, e.g. "1." and "alice163( 163 )".
        return ((TextView) row.findViewById(R.id.sync_item_num)).getText() + " "
                + ((TextView) row.findViewById(R.id.sync_item_text)).getText();
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompts this screen shows are TCLDialogToasts, so the check also proves the prompt
        // is still up.
        assertTrue(dialog instanceof TCLDialogToast && dialog.isShowing());
        return texts(dialog);
    }

    /** The texts of every prompt still showing. */
    private static String showingPrompts() {
        StringBuilder all = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialogs list keeps dismissed dialogs, so only those still up are counted.
            if (dialog instanceof TCLDialogToast && dialog.isShowing()) {
                all.append(texts(dialog));
            }
        }
        return all.toString();
    }

    @Test
    public void listsTheSitesSyncsEachWithItsKind() {
        site.addSync("163", "http://photo.163.com/alice163");
        site.addSync("qq", "10001");
        site.addSync("163", "http://photo.163.com/12345");
        WebAlbumsSyncManager screen = openManager();

        ListView list = screen.findViewById(R.id.synclistview);
        assertEquals(3, list.getCount());
        assertEquals("1. alice163( 163 )", row(list, 0));
        assertEquals("2. 10001( QQ )", row(list, 1));
        assertEquals("3. 12345( 163 )", row(list, 2));
        // With three rows there is nothing to scroll, so the slider stays hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.synclistscrollbar).getVisibility());
    }

    @Test
    public void theSliderFollowsTheSelectionWhenThereAreMoreThanTen() {
        for (int i = 1; i <= 11; i++) {
            site.addSync("qq", String.valueOf(10000 + i));
        }
        WebAlbumsSyncManager screen = openManager();
        View slider = screen.findViewById(R.id.synclistscrollbar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // Read by reflection from the slider's own field. With 11 rows max is 10, the index of the
        // last row.
        assertEquals(10, (int) ReflectionHelpers.getField(slider, "max"));

        ListView list = focusList(screen);
        for (int i = 0; i < 3; i++) {
            press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(3, list.getSelectedItemPosition());
        // Three downs from row 0 select row 3, and the slider's progress follows to 3.
        assertEquals(3, (int) ReflectionHelpers.getField(slider, "progress"));
    }

    @Test
    public void okOnARowDeletesItAtTheSite() {
        site.addSync("163", "http://photo.163.com/alice163");
        site.addSync("qq", "10001");
        WebAlbumsSyncManager screen = openManager();

        ListView list = focusList(screen);
        press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        // The second row is the QQ entry, so OK deletes 10001.
        press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        waitForTasks();

        // Trimmed because texts() ends each line with a newline.
        assertEquals(screen.getString(R.string.login_sync_del_success).trim(), latestDialogText().trim());
        assertEquals(1, list.getCount());
        assertEquals("1. alice163( 163 )", row(list, 0));
        assertEquals(1, site.getSync().size());
        assertEquals("http://photo.163.com/alice163", site.getSync().get(0).get("source"));
    }

    @Test
    public void aDeleteTheSiteRefusesKeepsTheRow() {
        site.addSync("qq", "10001");
        WebAlbumsSyncManager screen = openManager();
        // deleted elsewhere meanwhile: the site has no such entry any more
        site.delSync(Integer.parseInt(site.getSync().get(0).get("id")));

        ListView list = focusList(screen);
        // The first row is selected once the list has focus, so OK targets the only entry.
        press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        waitForTasks();
        assertEquals(screen.getString(R.string.login_sync_del_failed), ShadowToast.getTextOfLatestToast());
        // The refused delete leaves the row in place.
        assertEquals(1, list.getCount());
    }

    @Test
    public void theExitBroadcastFinishesEveryOpenSyncScreen() {
        WebAlbumsSyncManager manager = openManager();
        // Built with no intent; it is only needed as a second open sync screen.
        WebAlbumsLoginSync addSync = Robolectric.buildActivity(WebAlbumsLoginSync.class).setup().get();
        // The action is the package name plus ".ExitListenerReceiver"; both screens finish on it.
        manager.sendBroadcast(new Intent(manager.getPackageName() + ".ExitListenerReceiver"));
        // Delivers the broadcast, which goes through the main looper.
        WebAlbumsLoginSyncTest.idle();
        assertTrue(manager.isFinishing());
        assertTrue(addSync.isFinishing());
    }

    @Test
    public void anEmptyListSaysThereAreNoSyncs() {
        String noSyncs = RuntimeEnvironment.getApplication().getString(R.string.login_label_manager_sync_title_err);
        site.addSync("qq", "10001");
        WebAlbumsSyncManager screen = openManager();
        focusList(screen);
        press(screen, KeyEvent.KEYCODE_DPAD_CENTER); // deletes the last row
        waitForTasks();
        // Every showing prompt is searched, since other prompts from the delete may show as well.
        assertTrue(showingPrompts().contains(noSyncs));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.sub_manager_layout).getVisibility());

        // The site side is empty too, so the second open loads no rows.
        assertNull(site.getSync());
        screen = openManager();
        // On a fresh open the no-syncs prompt is the latest dialog.
        assertTrue(latestDialogText().contains(noSyncs));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.sub_manager_layout).getVisibility());
    }
}
