/*
 * Drives the tab host WebAlbumsMain through its start, remote keys, gestures, menu dialogs,
 * sign-in and sign-out, sync screens, a missing network and the home broadcast. The tab host turns
 * a ring of three tabs: recommended, my albums and week top. The last test covers the older tab
 * host MainFramWebAlbums2D. Each test builds a fresh activity through start and reads the current
 * tab as the LocalActivityManager's current activity. The tab screens fetch on their own threads,
 * so the tests either advance time with run or poll with Host.waitFor. Static state on
 * WebAlbumsMain, such as the gesture flags and mEngineMode, is read directly or by reflection.
 */
package com.ralsadex.androidtv.albums.view;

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
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.GestureJNIAPI.GestureJNI;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceUser;
import com.ralsadex.androidtv.albums.view.imagewall.LayoutTest;
import com.ralsadex.androidtv.webalbums2D.Host;
import com.ralsadex.androidtv.webalbums2D.login.WebAlbums_MyAlbums_Login;
import com.ralsadex.androidtv.webalbums2D.recommendAlbums.RecommendWebAlbums2D;
import com.ralsadex.androidtv.webalbums2D.syncAlbums.WebAlbumsLoginSync;
import com.ralsadex.androidtv.webalbums2D.syncAlbums.WebAlbumsSyncManager;
import com.ralsadex.gesture.GestureEngineMode;
import com.ralsadex.gesture.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class WebAlbumsMainTest {

    private WebAlbumsMain main;

    @Before
    public void setUp() {
        Host.setUp();
        Host.resetPhotoSite();
    }

    private void start() {
        main = Robolectric.buildActivity(WebAlbumsMain.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Three seconds let the first tab start and load its albums.
        run(3000);
    }

    /** Lets the main looper and the screens' background work run for about ms. */
    private static void run(int ms) {
        // The loop runs ms / 250 rounds, so run(1500) gives 6 rounds and any value under 250 gives
        // none. The 50 ms sleep gives worker threads real time, which idling the looper alone does
        // not.
        for (int i = 0; i < ms / 250; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private Activity child() {
        // This is null when no tab was started, as in the no-network test.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    private String label(int buttonId) {
        // button1, button2 and button3 show the labels of the left, centre and right tabs of the
        // ring.
        return ((Button) main.findViewById(buttonId)).getText().toString();
    }

    /**
     * Collects the text of every TextView in the subtree, visible or not, depth first and one per
     * line.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private void key(int keyCode) {
        // Keys go to the centre button, which the tests treat as where the carousel's keys arrive,
        // and then 1.5 s of time passes.
        main.findViewById(R.id.button2).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        run(1500);
    }

    private void signIn() {
        main.findViewById(R.id.button3).performClick(); // recommended -> my albums
        run(1500);
        assertTrue(child() instanceof WebAlbums_MyAlbums_Login);
        child().findViewById(com.ralsadex.androidtv.webalbums2D.R.id.userloginbt).performClick();
        // The tab switches only after the site answers the login, so this polls instead of waiting
        // a fixed time.
        Host.waitFor(() -> child() instanceof RecommendWebAlbums2D);
    }

    /** Waits until the tab host shows text (the screens fetch from the site on their own threads). */
    private void waitForText(String text) {
        Host.waitFor(() -> texts(main.findViewById(R.id.main_layout)).contains(text));
    }

    @Test
    public void startsOnTheRecommendedTabShowingTheServersAlbums() {
        start();
        assertTrue(child() instanceof RecommendWebAlbums2D);
        ViewGroup host = main.findViewById(R.id.main_layout);
        // The tab's own window is embedded as the first child of main_layout.
        assertEquals(child().getWindow().getDecorView(), host.getChildAt(0));
        waitForText("Beach(4)");
        assertEquals(main.getString(R.string.recommend_label), label(R.id.button2));
    }

    @Test
    public void theCarouselTurnsAsARingAndLoadsEachTab() {
        start();
        // One right turn puts my albums in the centre, with recommended on its left and week top
        // on its right.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(child() instanceof WebAlbums_MyAlbums_Login);
        assertEquals(main.getString(R.string.myalbum_label), label(R.id.button2));
        assertEquals(main.getString(R.string.recommend_label), label(R.id.button1));
        assertEquals(main.getString(R.string.week_top_label), label(R.id.button3));
        key(KeyEvent.KEYCODE_DPAD_RIGHT); // my albums -> week top: the ring wraps
        assertTrue(child() instanceof LayoutTest);
        assertEquals(main.getString(R.string.week_top_label), label(R.id.button2));
        // Clicking the right-hand button moves the ring on from week top back to recommended.
        main.findViewById(R.id.button3).performClick();
        run(1500);
        assertTrue(child() instanceof RecommendWebAlbums2D);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.button4).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.button5).getVisibility());
    }

    @Test
    public void signingInShowsTheUsersAlbumsAndTheMenuLogsOut() {
        start();
        // Before sign-in, the menu key must not show the menu dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof com.ralsadex.androidtv.albums.view.widget.TclStyleMenu);
        }
        signIn();
        assertTrue(child() instanceof RecommendWebAlbums2D);
        // After sign-in, the recommended screen is reused with request_myalbum set to show the
        // user's own albums.
        assertTrue(child().getIntent().getBooleanExtra("request_myalbum", false));
        waitForText("Week top(18)");

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The menu item with id menu signs out. The saved user name and the DeviceUser token are
        // cleared, and the tab goes back to the login screen.
        menu.findViewById(R.id.menu).performClick();
        run(1500);
        assertFalse(menu.isShowing());
        assertTrue(child() instanceof WebAlbums_MyAlbums_Login);
        assertNull(main.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_name", null));
        assertEquals("", DeviceUser.getInstance(main.getContentResolver()).getToken());
    }

    @Test
    public void theMenusSyncItemsOpenTheSyncScreensAndTheAddedAccountIsShown() {
        start();
        signIn();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The syncqq item starts the sync login screen for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.syncqq).performClick();
        Intent added = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WebAlbumsLoginSync.class.getName(), added.getComponent().getClassName());
        // The default given here is true, so reading false proves the item wrote false for the
        // sync type.
        assertFalse(main.getSharedPreferences("albums_sync_type_tag", Context.MODE_PRIVATE)
                .getBoolean("albums_sync_type", true));
        // Returning result code 1 with a username makes the activity show a dialog with the
        // success text formatted with that name.
        shadowOf(main).receiveResult(added, 1, new Intent().putExtra("username", "12345"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.login_sync_add_success, "12345")));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The syncman item starts the sync manager with a plain start, not for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.syncman).performClick();
        assertEquals(WebAlbumsSyncManager.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRunningRemoteGestureControlIsClosedAtStart() {
        start();
        assertTrue(WebAlbumsMain.isGestureControlOn);
        assertEquals(main.getString(R.string.check_gesture_control_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gesturesFromTheEngineTurnTheTabs() {
        start();
        // The engine is read again before each gesture, so the test always uses whatever the field
        // holds at that moment.
        GestureEngineMode engine = ReflectionHelpers.getStaticField(WebAlbumsMain.class, "mEngineMode");
        // This first gesture only dismisses the notification, so a second right turn is needed to
        // move the tab.
        engine.testRight(); // the first gesture closes the gesture notification
        run(500);
        engine.testRight();
        run(1500);
        assertTrue(child() instanceof WebAlbums_MyAlbums_Login);
        engine = ReflectionHelpers.getStaticField(WebAlbumsMain.class, "mEngineMode");
        engine.testLeft(); // the sign-in screen only pops the notification: its first gesture counts
        run(1500);
        assertTrue(child() instanceof RecommendWebAlbums2D);
        engine = ReflectionHelpers.getStaticField(WebAlbumsMain.class, "mEngineMode");
        // A wave finishes the activity.
        engine.testWave();
        run(500);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRemoteKeyWhileTheGestureNotificationShowsGoesToTheScreen() {
        start();
        // Waits for the gesture notification dialog, found by its image view, to be showing.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.gesture_dialog_imageview) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE);
        // Android gives a key to the focused window: the notification's while it is focusable and showing
        boolean tipHasFocus = tip.isShowing()
                && (tip.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
        View window = (tipHasFocus ? tip.getWindow() : main.getWindow()).getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        run(1500);
        assertTrue(child() instanceof WebAlbums_MyAlbums_Login);
        assertFalse(tip.isShowing());
        // The key also closes the notification and turns gesture recognition off.
        assertFalse(WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE);
    }

    @Test
    public void aKeyThatReachesTheTabHostStopsTheGestureEngine() {
        start();
        GestureEngineMode engine = ReflectionHelpers.getStaticField(WebAlbumsMain.class, "mEngineMode");
        GestureJNI camera = GestureJNI.getInstance();
        // Right after start, the camera engine is processing.
        assertTrue(ReflectionHelpers.<Boolean>getField(camera, "mProcessing"));
        // a key that no view took (the focused button and the tab screens close the engine themselves)
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertFalse(WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE);
        assertFalse(ReflectionHelpers.<Boolean>getField(camera, "mProcessing")); // the camera engine is stopped
        assertFalse(ReflectionHelpers.<Boolean>getField(engine, "mStarted")); // and its gestures no longer taken
    }

    @Test
    public void withNoNetworkTheStartSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi report disconnected.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        start();
        // Without a network no tab is started; only the connection error dialog appears.
        assertNull(child());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.connection_error_label)));
    }

    @Test
    public void theOlderTabHostTurnsItsOwnTabs() {
        MainFramWebAlbums2D frame = Robolectric.buildActivity(MainFramWebAlbums2D.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFramWebAlbums2D.class)).setup().get();
        Host.waitFor(() -> frame.getLocalActivityManager().getCurrentActivity() != null);
        // The older host opens on the first tab with request_myalbum set.
        assertTrue(frame.getLocalActivityManager().getCurrentActivity().getIntent().getBooleanExtra("request_myalbum", false));
        View button = frame.findViewById(R.id.button2);
        button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)); // a short press
        run(1500);
        assertTrue(frame.getLocalActivityManager().getCurrentActivity() instanceof RecommendWebAlbums2D);
        // One short left press moves to recommended, without request_myalbum.
        assertFalse(frame.getLocalActivityManager().getCurrentActivity().getIntent().getBooleanExtra("request_myalbum", false));
        button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        run(1500);
        button.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)); // held past the slide
        run(1500);
        // A left press held for 1.5 s ends on the week top wall.
        assertTrue(frame.getLocalActivityManager().getCurrentActivity() instanceof LayoutTest);
    }

    @Test
    public void theTvsHomeBroadcastEndsTheApp() {
        start();
        // Clearing earlier records makes the check below count only the kill caused by this
        // broadcast.
        ShadowProcess.clearKilledProcesses();
        main.sendBroadcast(new Intent("android.intent.action.ENTER_HOME"));
        run(250);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
