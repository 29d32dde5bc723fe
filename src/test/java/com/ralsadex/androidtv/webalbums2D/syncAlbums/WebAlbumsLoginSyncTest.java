/*
 * Opens WebAlbumsLoginSync the way the tab host's menu does and drives it only with remote keys,
 * in non-touch mode. The chosen type is first saved as a boolean in shared preferences. The intent
 * the host starts is then rebuilt through a Robolectric controller, so the screen's result can be
 * read back. Each test signs in to the photo site in setUp, then covers the type choice dialog,
 * blank accounts, successful adds and failed adds. The static helpers (press, idle, waitUntil,
 * waitForTasks, texts) are shared with WebAlbumsSyncManagerTest.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.tclwidget.TCLAlertDialog;
import android.tclwidget.TCLDLabel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.androidtv.albums.client.GetXmlRpcClientDataSource;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceUser;
import com.ralsadex.androidtv.webalbums2D.Host;
import com.ralsadex.androidtv.webalbums2D.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The add-sync screen, started from the tab host's menu, against the photo site's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebAlbumsLoginSyncTest {
    /**
     * A plain Activity in the tab host's place; the screen is started for a result from it.
     */
    private Activity tabHost;
    private GetXmlRpcClientDataSource site;
    /**
     * Kept so a test can take the finished screen through pause, stop and destroy.
     */
    private ActivityController<WebAlbumsLoginSync> controller;

    @Before
    public void setUp() {
        Host.setUp();
        // Runs before the login below. The tests expect site.getSync() to start out null.
        Host.resetPhotoSite();
        site = new GetXmlRpcClientDataSource(RuntimeEnvironment.getApplication().getContentResolver());
        // signed in as the login screen does it
        DeviceUser.setToken(site.PhotoWebLogin("alice", "alice1"));
        tabHost = Robolectric.setupActivity(Activity.class);
        // In touch mode, requestFocus does nothing on views that are not focusable in touch mode,
        // and addAccount and the spinner test rely on focus.
        remoteOnly();
    }

    /** A TV is driven by its remote: its windows are never in touch mode. */
    static void remoteOnly() {
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
    }

    /** What WebAlbumsMain.addSync does for the menu item Sync 163 (true) or Sync QQ (false). */
    private WebAlbumsLoginSync openAddSync(boolean type) {
        // Written before the screen is created, because the screen reads it on start: true shows
        // "163", false shows "QQ".
        UtilsSharedPreferences.saveBooleanInPref(tabHost, "albums_sync_type_tag", "albums_sync_type", type);
        tabHost.startActivityForResult(new Intent(tabHost, WebAlbumsLoginSync.class), 1);
        // Robolectric only records a started activity, so the recorded intent is taken back and
        // the screen is built from exactly what the host sent.
        Intent started = shadowOf(tabHost).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(WebAlbumsLoginSync.class, started).setup();
        // Runs the work the screen posted while starting, such as its first focus.
        idle();
        return controller.get();
    }

    /** Types the account and presses OK on the add button; returns once the add task is over. */
    private void addAccount(WebAlbumsLoginSync screen, String account) {
        ((EditText) screen.findViewById(R.id.userpasswd_sync)).setText(account);
        View button = screen.findViewById(R.id.userloginbt_sync);
        // The OK key goes to whichever view has focus, so the button must hold it first.
        button.requestFocus();
        press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        // The add runs in the background; this returns only once its loading label is gone.
        waitForTasks();
    }

    @Test
    public void opensOnTheMenusTypeAndOkOnTheTypeOpensTheChoiceDialog() {
        WebAlbumsLoginSync screen = openAddSync(true);
        CCSpinner type = screen.findViewById(R.id.username_sync);
        TextView hint = screen.findViewById(R.id.username_lable_sync_extend);
        assertEquals("163", type.getSelectedItem());
        assertEquals(screen.getString(R.string.login_add_sync_163_title_extend), hint.getText().toString());
        assertTrue(type.isFocused());

        // The type spinner has focus, so OK opens its choice dialog.
        press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TCLAlertDialog && dialog.isShowing());
        ListView choices = dialog.findViewById(R.id.sync_login_list);
        assertEquals(2, choices.getCount());

        // Position 1 is QQ, the second of the two choices.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("QQ", type.getSelectedItem());
        assertEquals(screen.getString(R.string.login_add_sync_qq_title_extend), hint.getText().toString());
        // The choice is written back to the same preference: QQ is stored as false.
        assertFalse(UtilsSharedPreferences.getBooleanFromPref(screen, "albums_sync_type_tag", "albums_sync_type"));
    }

    @Test
    public void anEmptyAccountIsRefusedBeforeTheServerIsAsked() {
        WebAlbumsLoginSync screen = openAddSync(true);
        for (String account : new String[] { "", "   " }) {
            // Cleared on each pass, so each account is checked against its own toast.
            ShadowToast.reset();
            addAccount(screen, account);
            assertEquals(screen.getString(R.string.login_sync_account_null), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(screen.isFinishing());
        // A site with no syncs answers null, not an empty list.
        assertNull(site.getSync());
    }

    @Test
    public void a163AccountIsAddedAsItsAlbumUrlAndTheScreenReturnsItsType() {
        WebAlbumsLoginSync screen = openAddSync(true);
        addAccount(screen, "alice163");

        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        // The extra carries the type's name, not the account that was typed.
        assertEquals("163", shadowOf(screen).getResultIntent().getStringExtra("username"));
        ArrayList<HashMap<String, String>> syncs = site.getSync();
        assertEquals(1, syncs.size());
        assertEquals("http://photo.163.com/alice163", syncs.get(0).get("source"));
        controller.pause().stop().destroy(); // the finished screen closes
    }

    @Test
    public void aQqNumberIsSentAsTyped() {
        WebAlbumsLoginSync screen = openAddSync(false);
        addAccount(screen, "10001");

        assertEquals("QQ", shadowOf(screen).getResultIntent().getStringExtra("username"));
        // Unlike a 163 account, a QQ number is stored with no prefix.
        assertEquals("10001", site.getSync().get(0).get("source"));
    }

    @Test
    public void aRefusedOrOfflineAddKeepsTheScreenAndSaysWhy() {
        DeviceUser.setToken(""); // signed out: the site refuses the sync
        WebAlbumsLoginSync screen = openAddSync(false);
        addAccount(screen, "10001");
        assertEquals(screen.getString(R.string.login_sync_add_failed, "QQ"), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes the device offline for the second try. The failure then shows in a dialog rather
        // than a toast, so the dialog's texts are searched.
        shadowOf(cm).setDefaultNetworkActive(false);
        addAccount(screen, "10001");
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(screen.getString(R.string.network_connect_exception)));
        assertFalse(screen.isFinishing());
    }

    static void press(Window.Callback target, int key) {
        // Sends both the down and up events, so handlers acting on either edge see the press.
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        idle();
    }

    static void idle() {
        // Runs every task already due on the main looper. Code that reacts to a key usually posts
        // part of its work there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier done) {
        // Polls up to 1000 times at 10 ms, about ten seconds. Each idle delivers results that
        // background threads posted to the main thread.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test when the condition never came true in time. The idle after it runs any
        // work posted together with the last change.
        assertTrue(done.getAsBoolean());
        idle();
    }

    /** Waits until the screen's background tasks are over: no "loading" label is showing. */
    static void waitForTasks() {
        // Shown dialogs include dismissed ones, hence the isShowing check. If no loading label
        // ever appears, this returns at once.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof TCLDLabel && d.isShowing()));
    }

    /** The texts a dialog shows, one a line. */
    static String texts(Dialog dialog) {
        StringBuilder all = new StringBuilder();
        // Starting from the decor view also collects the title and the button texts.
        collect(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // EditTexts and Buttons are TextViews too, so their texts are included.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
