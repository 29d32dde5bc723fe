/*
 * Robolectric tests for the My Albums sign-in screen on a landscape 1280x720 mdpi configuration.
 * Each test resets the host setup and the photo site first. It then either builds the sign-in
 * activity directly or reaches it through the WebAlbumsMain tab host. Account details are written
 * to shared preferences before any activity is built. Asynchronous results are awaited by polling
 * conditions with Host.waitFor.
 */
package com.ralsadex.androidtv.webalbums2D.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsadex.androidtv.albums.view.WebAlbumsMain;
import com.ralsadex.androidtv.webalbums2D.recommendAlbums.GridViewSwitcher;
import com.ralsadex.androidtv.webalbums2D.recommendAlbums.RecommendWebAlbums2D;
import com.ralsadex.androidtv.albums.view.imagewall.Utils;
import com.ralsadex.androidtv.webalbums2D.Host;
import com.ralsadex.androidtv.webalbums2D.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The My Albums login, started as the tab host starts it, against the photo site's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WebAlbums_MyAlbums_LoginTest {

    @Before
    public void setUp() {
        Host.setUp();
        // Runs before every test, so each one starts against a freshly reset photo site.
        Host.resetPhotoSite();
    }

    /**
     * Call this before building the activity: the sign-in click uses whatever these preferences
     * hold at that moment.
     */
    private static void saveAccount(String name, String password) {
        Context c = RuntimeEnvironment.getApplication();
        Utils.saveStrInPref(c, "user_info", "user_name", name);
        Utils.saveStrInPref(c, "user_info", "user_passwork", password);
    }

    @Test
    public void animatesItsPhotoFan() {
        WebAlbums_MyAlbums_Login a = Robolectric.buildActivity(WebAlbums_MyAlbums_Login.class).setup().get();
        // Polls the activity's static finish flag, because the images are checked only after the
        // fan animation has run.
        Host.waitFor(() -> WebAlbums_MyAlbums_Login.isAnimationFinish);
        int[] ids = { R.id.anim_image1, R.id.anim_image2, R.id.anim_image3, R.id.anim_image4, R.id.anim_image5,
                R.id.anim_image6 };
        // Each of the six fan images must end visible and hold a drawable.
        for (int id : ids) {
            MyAlbumImageView v = a.findViewById(id);
            assertEquals(View.VISIBLE, v.getVisibility());
            assertNotNull(v.getDrawable());
        }
    }

    @Test
    public void wrongSavedPasswordShowsPasswordError() {
        saveAccount("test", "wrong");
        WebAlbums_MyAlbums_Login a = Robolectric.buildActivity(WebAlbums_MyAlbums_Login.class).setup().get();
        a.findViewById(R.id.userloginbt).performClick();
        // The toast appears asynchronously after the click, so poll until one exists before
        // reading its text.
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.password_error_label), ShadowToast.getTextOfLatestToast());
    }

    /** The site's token branch, then My Albums in the tab host (the default account's branch is WebAlbumsMainTest's). */
    @Test
    public void signingInWithTheSavedAccountHandsOverToTheTabHostWhichShowsTheUsersAlbums() {
        saveAccount("alice", "alice1");
        WebAlbumsMain main = Robolectric.buildActivity(WebAlbumsMain.class).setup().get();
        main.selectRight(); // recommended -> my albums, as a gesture or the remote turns the tabs
        // The sign-in tab's activity exists only after the tab switch completes, so wait before
        // looking up its button.
        Host.waitFor(() -> main.getLocalActivityManager().getActivity(WebAlbumsMain.ID_FOR_LOGOUT) != null);
        main.getLocalActivityManager().getActivity(WebAlbumsMain.ID_FOR_LOGOUT).findViewById(R.id.userloginbt)
                .performClick();
        // A successful sign-in shows as the ID_FOR_LOGIN activity appearing in the tab host.
        Host.waitFor(() -> main.getLocalActivityManager().getActivity(WebAlbumsMain.ID_FOR_LOGIN) != null);
        RecommendWebAlbums2D mine = (RecommendWebAlbums2D) main.getLocalActivityManager()
                .getActivity(WebAlbumsMain.ID_FOR_LOGIN);
        GridView g = ((GridViewSwitcher) mine.findViewById(R.id.listfilewall)).getCurrentGridView();
        // Tile titles fill in after the grid has its children, so a check on the child count alone
        // could read empty text.
        Host.waitFor(() -> g.getChildCount() == 2 && ((TextView) g.getChildAt(1).findViewById(R.id.text)).length() > 0);
        assertEquals("My albums", ((TextView) mine.findViewById(R.id.filewall_albums_name)).getText().toString());
        // Titles are the album name followed by its photo count in parentheses, e.g. "City
        // lights(5)".
        assertEquals("City lights(5)", ((TextView) g.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("Garden(1)", ((TextView) g.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertEquals("alice", Utils.getStrFromPref(mine, "user_info", "user_name"));
    }
}
