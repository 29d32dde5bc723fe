/*
 * Tests the photo wall LayoutTest, whose ScrollerHandler holds scroll bodies of 15 MyImageView
 * cells each, with LEFT, CENTER and RIGHT naming the bodies around the shown page. Photos are
 * paged 15 at a time, so the 18 photos of album 26895 make the pages 1/2 and 2/2. open starts the
 * wall and waits for its load. press sends remote keys the way the view root would, moving focus
 * itself when the screen ignores an arrow. waitFor advances the looper and draws a frame into an
 * off-screen canvas, so work that waits for a drawn frame also progresses. fetches counts page
 * requests from the wall's log, and showsPage checks a body's cells against the image loader's
 * cache.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.androidtv.webalbums2D.Host;
import com.ralsadex.androidtv.webalbums2D.albumspicwall.ImageAndTextPhotoID;
import com.ralsadex.androidtv.webalbums2D.common.player.WebAlbumsMusicPlayerNew2;
import com.ralsadex.gesture.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The photo wall against the photo site's stand-in: album 26895 (the week top) has 18 photos, album 1004 has 5,
 * album 1003 is password-protected. Gesture recognition stays off, so LayoutTest runs as a plain Activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class ImageWallTest {
    /**
     * These are indices for pages.getScrollBody.
     */
    private static final int LEFT = 1, CENTER = 2, RIGHT = 3;

    private ActivityController<LayoutTest> controller;
    private LayoutTest wall;
    private ScrollerHandler pages;
    /**
     * The off-screen canvas matches the 1280x720 qualifiers and receives the frames that the
     * helpers draw.
     */
    private final Canvas screen = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));

    @Before
    public void setUp() {
        Host.setUp();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();   // also ends the thumbnail loader's thread
        }
    }

    @Test
    public void weekTopTabShowsTheFirstPageOfTheWeekTopAlbum() {
        open(null);
        assertEquals(wall.getString(R.string.week_top_label), text(R.id.title_name));
        // 18 photos at 15 per page makes 2 pages.
        assertEquals("1/2", text(R.id.title_page));
        assertEquals(18, wall.allPhotosArray.size());
        // The first page is in the centre and the next is already loaded on the right. The left
        // stays empty because nothing comes before page 1.
        waitFor(() -> showsPage(CENTER, 0) && showsPage(RIGHT, 1));
        assertEquals(0, photoCount(LEFT));
    }

    @Test
    public void albumFromTheGridShowsItsPhotosAndFocusesTheFirstAfterTheFlyIn() {
        // These are the extras the album grid sends.
        Bundle extras = new Bundle();
        extras.putString("AlbumsID", "1004");
        extras.putString("AlbumsName", "City lights");
        extras.putInt("ImageCount", 5);
        open(extras);
        assertEquals("City lights", text(R.id.title_name));
        // 5 photos fit on one page.
        assertEquals("1/1", text(R.id.title_page));
        waitFor(() -> showsPage(CENTER, 0) && cell(CENTER, 0).isFocused());
        // The title must not take focus, so the arrows stay in the grid.
        assertFalse(wall.findViewById(R.id.title_name).isFocusable());
        assertEquals(5, photoCount(CENTER));
        // With no next page, the right body stays empty.
        assertEquals(0, photoCount(RIGHT));
    }

    @Test
    public void dpadPastTheEdgeTurnsThePageAndTheRightPhotosFollow() {
        open(null);
        waitFor(() -> showsPage(CENTER, 0) && showsPage(RIGHT, 1));
        // The count taken before turning pages lets the end of the test prove that no extra page
        // was requested.
        int fetches = fetches();
        // Starting on the first photo, the fifth press is the one that crosses the edge.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 5);   // past the right edge of the first row
        waitFor(() -> cell(CENTER, 0).isFocused());
        assertEquals("2/2", text(R.id.title_page));
        // Every page reports its late photos to the body that shows it (not to a neighbour).
        for (int i = 0; i < 5; i++) {
            // This covers body indices 0 to 4.
            assertSame(pages.getScrollBody(i), pages.getScrollBody(i).getContent().getObserver());
        }
        waitFor(() -> showsPage(CENTER, 1) && showsPage(LEFT, 0));
        // Page 2 is the last, so nothing is shown to its right.
        assertEquals(0, photoCount(RIGHT));
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        // One right from the first cell of page 2 is photo index 16, which is 15 + 1.
        press(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        assertEquals(String.valueOf(wall.allPhotosArray.get(16).getPhoto_ID()),
                shadowOf(wall).getNextStartedActivity().getStringExtra("CurrentPhototID"));

        // One left returns to the first cell, and the second crosses the left edge.
        press(KeyEvent.KEYCODE_DPAD_LEFT, 2);    // past the left edge
        waitFor(() -> cell(CENTER, 0).isFocused() && "1/2".equals(text(R.id.title_page)));
        waitFor(() -> showsPage(CENTER, 0) && showsPage(RIGHT, 1));
        // The last page is 2 of 2: no page past it was asked of the server.
        assertEquals(fetches, fetches());
    }

    @Test
    public void okOnAPhotoOpensTheViewerWithTheAlbumsPhotos() {
        open(null);
        waitFor(() -> showsPage(CENTER, 0));
        // Two rights from the first cell land on index 2.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 2);
        press(KeyEvent.KEYCODE_DPAD_CENTER, 1);  // the third photo
        Intent viewer = shadowOf(wall).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the class name is checked
        // whether or not the intent names a component.
        assertEquals(WebAlbumsMusicPlayerNew2.class.getName(), wall.getPackageManager()
                .resolveActivity(viewer, 0).activityInfo.name);
        assertEquals("26895", viewer.getStringExtra("AlbumsID"));
        ArrayList<ImageAndTextPhotoID> sent = viewer.getParcelableArrayListExtra("photosArray");
        assertEquals(18, sent.size());
        // All 18 photos are sent, in the wall's order.
        for (int i = 0; i < 18; i++) {
            assertEquals(wall.allPhotosArray.get(i).getPhoto_ID(), sent.get(i).getPhoto_ID());
        }
        assertEquals(String.valueOf(sent.get(2).getPhoto_ID()), viewer.getStringExtra("CurrentPhototID"));
    }

    @Test
    public void albumTheServerCannotGiveShowsTheConnectionError() {
        Bundle extras = new Bundle();
        extras.putString("AlbumsID", "1003");   // password-protected
        extras.putString("AlbumsName", "Family");
        extras.putInt("ImageCount", 2);
        open(extras);
        // The album's photos cannot be loaded, so an error dialog shows, no cell shows a photo and
        // no viewer starts.
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(texts(error.getWindow().getDecorView()).contains(wall.getString(R.string.connection_error_label)));
        assertEquals(0, photoCount(CENTER));
        assertNull(shadowOf(wall).getNextStartedActivity());
    }

    @Test
    public void aPageTurnEndsOnAScreenThatDrawsOnlyTheFramesAskedFor() {
        open(null);
        waitFor(() -> showsPage(CENTER, 0) && showsPage(RIGHT, 1));
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(8));   // 120 frames a second
        // Moving focus into the right body starts the page turn.
        cell(RIGHT, 0).requestFocus();
        // The screen draws a frame, with its frame time, only when a view has asked for one.
        View root = wall.getWindow().getDecorView();
        // Up to 1000 steps of 4 ms looper time run until the page reads 2/2. Each step draws only
        // when the root is dirty and sets the frame time to now, as a real frame would.
        for (int i = 0; i < 1000 && !"2/2".equals(text(R.id.title_page)); i++) {
            ShadowLooper.idleMainLooper(4, TimeUnit.MILLISECONDS);
            if (root.isDirty()) {
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
                        SystemClock.uptimeMillis());
                root.draw(screen);
            }
        }
        assertEquals("2/2", text(R.id.title_page));
    }

    @Test
    public void gestureFocusPastTheEndOfAShorterPageComesBackToItsLastPhoto() {
        open(null);
        waitFor(() -> showsPage(CENTER, 0) && showsPage(RIGHT, 1));
        // This is the strategy that handles gesture input on the photos.
        ViewImageActionHandleStrategy photos = new ViewImageActionHandleStrategy();
        photos.setCurrentActionState(true);
        photos.setContainer(pages);
        photos.onGetControl();
        for (int i = 0; i < 10; i++) {
            // Ten rights move from the 1st photo to the 11th, which is index 10.
            photos.handleRight();                // on to the 11th photo of page 1
        }
        cell(RIGHT, 0).requestFocus();           // on to page 2, which holds 3 photos
        waitFor(() -> cell(CENTER, 0).isFocused() && "2/2".equals(text(R.id.title_page)));
        photos.setContainer(pages);
        // Page 2 holds 18 - 15 = 3 photos, so index 10 lies past its end and focus falls back to
        // cell 2, its last photo.
        photos.onGetControl();
        assertTrue(cell(CENTER, 2).isFocused());
    }

    @Test
    public void aPhotoDrawnHalfClearWhileDisabledIsOpaqueOnceEnabled() {
        open(null);
        waitFor(() -> showsPage(RIGHT, 1));
        Paint photo = ((BitmapDrawable) cell(RIGHT, 0).getDrawable()).getPaint();
        // A photo on a disabled body is drawn at HALF_ALPHA.
        assertEquals(MyImageView.HALF_ALPHA, photo.getAlpha());
        pages.getScrollBody(RIGHT).switchToEnableMode(true, false, null);
        wall.getWindow().getDecorView().draw(screen);
        // After the body is enabled, the next drawn frame restores full opacity.
        assertEquals(255, photo.getAlpha());
    }

    @Test
    public void aPhotoThatFailedToLoadIsLoadedAgainWhenAskedAgain() {
        open(null);
        waitFor(() -> showsPage(CENTER, 0) && showsPage(RIGHT, 1));
        // The suffix makes a URL that cannot load.
        String missing = wall.allPhotosArray.get(0).getImageUrl() + ".gone";
        int[] answers = {0};
        wall.imageLoader.getBitmap(missing, b -> answers[0]++, false);
        waitFor(() -> answers[0] == 1);
        // The second request must call back again, so a failed load is not left as its answer.
        wall.imageLoader.getBitmap(missing, b -> answers[0]++, false);
        waitFor(() -> answers[0] == 2);
    }

    @Test
    public void aThumbnailIsDecodedFromAStreamThatCanBeReadOnlyOnce() throws IOException {
        // The path is resolved against the working directory.
        try (InputStream in = new FileInputStream("stubs/photosite/images/red.png")) {
            Bitmap thumbnail = new ImageGetter(RuntimeEnvironment.getApplication().getResources())
                    .decodeBitmapThumnail(in);
            // The decoded thumbnail is 160 pixels wide.
            assertEquals(160, thumbnail.getWidth());
        }
    }

    /** Starts the wall as the tab host (no extras) or the album grid (its extras) does; waits for the load. */
    private void open(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LayoutTest.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(LayoutTest.class, intent).setup();
        wall = controller.get();
        pages = wall.findViewById(R.id.linear);
        // The progress view going GONE marks the end of the first load.
        waitFor(() -> wall.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    /** Lets time pass on the screen (loopers, animations, one drawn frame) until done holds. */
    private void waitFor(BooleanSupplier done) {
        // The deadline is 30 s of wall-clock time. Each round advances the looper 50 ms, draws one
        // frame and sleeps 5 ms.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            wall.getWindow().getDecorView().draw(screen);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // On timeout, this assertion fails the test.
        assertTrue(done.getAsBoolean());
    }

    /** A remote key as the view root handles it: the screen first, then focus moves for an arrow nobody took. */
    private void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            View root = wall.getWindow().getDecorView();
            // When the screen does not take the key, focus moves as the view root would move it.
            // The centre key is never turned into a focus move.
            if (!wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                // Any arrow other than right is treated as left.
                int direction = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
                View next = root.findFocus() == null ? null : root.findFocus().focusSearch(direction);
                if (next == null) {
                    // When no view lies in that direction, focus goes back to the window's
                    // default.
                    root.restoreDefaultFocus();
                } else {
                    next.requestFocus(direction);
                }
            }
            // The key-up is always sent, whoever took the key-down.
            wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            ShadowLooper.idleMainLooper();
        }
    }

    /** The photo requests the wall made: getPhotosArray logs each one. */
    private static int fetches() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LayoutTest")) {
            // Only messages starting with page_count are counted.
            n += item.msg.startsWith("page_count") ? 1 : 0;
        }
        return n;
    }

    private MyImageView cell(int body, int i) {
        // The body is cast to CellLayout to reach its cells.
        return ((CellLayout) pages.getScrollBody(body)).mImages[i];
    }

    private int photoCount(int body) {
        int n = 0;
        // Each body has 15 cells.
        for (int i = 0; i < 15; i++) {
            n += cell(body, i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** The body's cells hold the thumbnails of the album's photos of that page, in order, and no more. */
    private boolean showsPage(int body, int page) {
        // For page 1 of 18 photos this gives min(15, 3) = 3. A page past the end gives a negative
        // count, which no photo count can equal.
        int count = Math.min(15, wall.allPhotosArray.size() - page * 15);
        if (photoCount(body) != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            // The cell must hold the very bitmap cached for that photo's URL, not just any image.
            Bitmap loaded = wall.imageLoader.getFromCache(wall.allPhotosArray.get(page * 15 + i).getImageUrl());
            if (loaded == null || !(cell(body, i).getDrawable() instanceof BitmapDrawable)
                    || ((BitmapDrawable) cell(body, i).getDrawable()).getBitmap() != loaded) {
                return false;
            }
        }
        return true;
    }

    private String text(int id) {
        return ((TextView) wall.findViewById(id)).getText().toString();
    }

    private static String texts(View v) {
        // Unlike the helper in the tab host test, the texts are joined without separators.
        StringBuilder all = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }
}
