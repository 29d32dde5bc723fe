package com.ralsadex.androidtv.webalbums2D.recommendAlbums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.androidtv.albums.client.GetXmlRpcClientDataSource;
import com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceUser;
import com.ralsadex.androidtv.albums.view.WebAlbumsMain;
import com.ralsadex.androidtv.albums.view.imagewall.LayoutTest;
import com.ralsadex.androidtv.webalbums2D.Host;
import com.ralsadex.androidtv.webalbums2D.R;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The album grid, started as the tab host starts it, against the photo site's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecommendWebAlbums2DTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @After
    public void tearDown() {
        Host.setUp(); // the photo site's proxy setting back, after a test that turned the site off
    }

    private static RecommendWebAlbums2D start(Intent intent) {
        return Robolectric.buildActivity(RecommendWebAlbums2D.class, intent).setup().get();
    }

    private static String page(Activity a) {
        return ((TextView) a.findViewById(R.id.filewall_albums_page)).getText().toString();
    }

    private static GridView grid(Activity a) {
        return ((GridViewSwitcher) a.findViewById(R.id.listfilewall)).getCurrentGridView();
    }

    private static String tile(Activity a, int i) {
        return ((TextView) grid(a).getChildAt(i).findViewById(R.id.text)).getText().toString();
    }

    /** Waits until the page shows "p/N" with its n albums named and takes input again. */
    private static void waitForPage(RecommendWebAlbums2D a, String p, int n) {
        Host.waitFor(() -> page(a).equals(p) && grid(a).getChildCount() == n && !tile(a, n - 1).isEmpty()
                && a.isTouchable);
    }

    /** True when the picture is a photo from the site (the loader draws those in RGB_565), not a placeholder. */
    private static boolean fromSite(Activity a, int tile, int image) {
        Bitmap b = ((BitmapDrawable) ((ImageView) grid(a).getChildAt(tile).findViewById(image)).getDrawable())
                .getBitmap();
        return b.getConfig() == Bitmap.Config.RGB_565;
    }

    private static void key(Activity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Sends the app's HTTP to a port where nothing answers. */
    private static void turnSiteOff() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
    }

    private static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : findText((android.view.ViewGroup) d.getWindow().getDecorView());
    }

    private static String findText(android.view.ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString();
            if (v instanceof android.view.ViewGroup) {
                String t = findText((android.view.ViewGroup) v);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void showsRecommendedAlbumsEightToAPageWithThreePhotosEach() {
        RecommendWebAlbums2D a = start(new Intent());
        waitForPage(a, "1/2", 8);
        assertEquals("Recommended albums", ((TextView) a.findViewById(R.id.filewall_albums_name)).getText().toString());
        assertEquals("Week top(18)", tile(a, 0));
        assertEquals("Beach(4)", tile(a, 1));
        Host.waitFor(() -> fromSite(a, 0, R.id.image1) && fromSite(a, 0, R.id.image2) && fromSite(a, 0, R.id.image3)
                && fromSite(a, 5, R.id.image3));
        // the protected album's photos are not given out: its tile keeps placeholders
        assertEquals("Secret(2)", tile(a, 4));
        assertEquals(false, fromSite(a, 4, R.id.image3));
    }

    @Test
    public void slideButtonsAndGridEdgesFlipPagesRoundTheRing() {
        RecommendWebAlbums2D a = start(new Intent());
        waitForPage(a, "1/2", 8);
        assertEquals(View.VISIBLE, a.findViewById(R.id.filewall_slideright).getVisibility());
        a.findViewById(R.id.filewall_slideright).performClick();
        waitForPage(a, "2/2", 2);
        assertEquals("Night sky(2)", tile(a, 0));
        a.findViewById(R.id.filewall_slideright).performClick();
        waitForPage(a, "1/2", 8);
        a.findViewById(R.id.filewall_slideleft).performClick();
        waitForPage(a, "2/2", 2);
        // RIGHT moves inside the grid; at its right edge it goes on round to page 1, and LEFT at page 1's left
        // edge goes back round to the last page
        grid(a).requestFocus();
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("2/2", page(a));
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitForPage(a, "1/2", 8);
        grid(a).requestFocus();
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        waitForPage(a, "2/2", 2);
    }

    @Test
    public void okOnAnAlbumOpensItsPhotoWallButNotOnAnAlbumWithoutPhotos() {
        // hosted as the tab host hosts it: a child of an ActivityGroup, its decor view in the group's window
        ActivityGroup host = Robolectric.buildActivity(ActivityGroup.class).setup().get();
        host.setContentView(host.getLocalActivityManager()
                .startActivity("LOGIN_ModuleID2", new Intent(host, RecommendWebAlbums2D.class)).getDecorView());
        RecommendWebAlbums2D a = (RecommendWebAlbums2D) host.getLocalActivityManager().getActivity("LOGIN_ModuleID2");
        waitForPage(a, "1/2", 8);
        grid(a).requestFocus();
        key(a, KeyEvent.KEYCODE_DPAD_DOWN); // "Secret", protected: no photos shown
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(shadowOf(host).getNextStartedActivity());
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT); // "Beach"
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent wall = shadowOf(host).getNextStartedActivity();
        assertEquals(LayoutTest.class.getName(), wall.getComponent().getClassName());
        assertEquals("1001", wall.getStringExtra("AlbumsID"));
        assertEquals("Beach", wall.getStringExtra("AlbumsName"));
        assertEquals(4, wall.getIntExtra("ImageCount", 0));
    }

    @Test
    public void siteThatAnswersNothingShowsConnectionError() throws Exception {
        turnSiteOff();
        RecommendWebAlbums2D a = start(new Intent());
        Host.waitFor(() -> latestDialogText() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connection_error_label),
                latestDialogText());
        assertEquals("", page(a));
    }

    @Test
    public void siteThatStopsAnsweringShowsConnectionErrorOnTheNextPageAndOnceItAnswersAPageLoadsAgain()
            throws Exception {
        RecommendWebAlbums2D a = start(new Intent());
        waitForPage(a, "1/2", 8);
        // every photo of page 1 in (tiles 4 and 6 have none to show): no load of this page is left to fail
        Host.waitFor(() -> java.util.stream.IntStream.of(0, 1, 2, 3, 5, 7).allMatch(t -> fromSite(a, t, R.id.image1)
                && fromSite(a, t, R.id.image2) && fromSite(a, t, R.id.image3)));
        turnSiteOff();
        a.findViewById(R.id.filewall_slideright).performClick();
        Host.waitFor(() -> latestDialogText() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connection_error_label),
                latestDialogText());
        Host.waitFor(() -> a.isTouchable); // the slide ends: input comes back
        Host.setUp(); // the site answers again
        a.findViewById(R.id.filewall_slideleft).performClick();
        waitForPage(a, "1/2", 8);
        assertEquals("Week top(18)", tile(a, 0));
    }

    private static RecommendWebAlbums2D mine(WebAlbumsMain main) {
        return (RecommendWebAlbums2D) main.getLocalActivityManager().getActivity(WebAlbumsMain.ID_FOR_LOGIN);
    }

    /** Signs "test" in at the site, as the sign-in screen does. */
    private static void signIn() {
        DeviceUser.setToken(new GetXmlRpcClientDataSource(RuntimeEnvironment.getApplication().getContentResolver())
                .PhotoWebLogin("test", "123456"));
    }

    private static void waitForTab(WebAlbumsMain main, String id) {
        Host.waitFor(() -> id.equals(main.getLocalActivityManager().getCurrentId()));
    }

    /** My albums in the tab host while its gesture recognition is on, as it is from the app's start. */
    @Test
    public void myAlbumsWithGesturesOnTakeASecondResumeClosingAndATap() {
        signIn();
        WebAlbumsMain main = Robolectric.buildActivity(WebAlbumsMain.class).setup().get();
        main.selectRight(); // to my albums, as a gesture turns the tabs
        waitForTab(main, WebAlbumsMain.ID_FOR_LOGOUT);
        main.login(null); // signed in: my albums open
        waitForTab(main, WebAlbumsMain.ID_FOR_LOGIN);
        waitForPage(mine(main), "1/1", 3);
        main.selectLeft();
        waitForTab(main, "LOGIN_ModuleID2");
        main.selectRight();
        waitForTab(main, WebAlbumsMain.ID_FOR_LOGIN); // my albums resumed a second time
        main.logout();
        waitForTab(main, WebAlbumsMain.ID_FOR_LOGOUT); // my albums closed
        signIn();
        main.login(null);
        waitForTab(main, WebAlbumsMain.ID_FOR_LOGIN);
        RecommendWebAlbums2D a = mine(main);
        waitForPage(a, "1/1", 3);
        grid(a).performItemClick(grid(a).getChildAt(2), 2, 2); // a tap on "Family", protected: nothing opens
        assertFalse(WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE); // the user's own tap turns recognition off
    }

    private static String daysAgo(int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000));
    }

    @Test
    public void albumsOfTheLastSevenDaysAreNewAndProtectedOnesAreTaggedWhateverTheDate() {
        RecommendWebAlbums2D a = Robolectric.buildActivity(RecommendWebAlbums2D.class).get();
        assertEquals(1, a.albumsTypeTag("public", daysAgo(0)));
        assertEquals(1, a.albumsTypeTag("public", daysAgo(7)));
        assertEquals(0, a.albumsTypeTag("public", daysAgo(8)));
        assertEquals(2, a.albumsTypeTag("protected", daysAgo(100)));
        assertEquals(0, a.albumsTypeTag("public", "not a date"));
    }
}
