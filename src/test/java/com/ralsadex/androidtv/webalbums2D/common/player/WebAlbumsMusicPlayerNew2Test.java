/*
 * Runs the photo viewer WebAlbumsMusicPlayerNew2 on a 1280x720dp landscape screen, opened with the
 * same intent the photo wall sends. It checks paging, slide shows, rotation and zoom, the details
 * panel, music through the bound music service, button notes, the result sent back to the wall,
 * and load errors. Each test runs Host.setUp first and opens the viewer with open(), which waits
 * in settle() until the shown photo and both neighbours have loaded; tearDown destroys whatever
 * controller is left. The helpers drain the main looper after every click or key and read viewer
 * fields by reflection, so waits end on the viewer's own completion flags.
 */
package com.ralsadex.androidtv.webalbums2D.common.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.tcl.localMusicBox.IMediaPlaybackService;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.androidtv.albums.view.WebAlbumsMain;
import com.ralsadex.androidtv.webalbums2D.Host;
import com.ralsadex.androidtv.webalbums2D.R;
import com.ralsadex.androidtv.webalbums2D.albumspicwall.ImageAndTextPhotoID;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class WebAlbumsMusicPlayerNew2Test {

    /** Album "Beach" of the photo site's stand-in: 5101 blue, 5102 yellow, 5103 purple, 5104 orange. */
    private static final int[] BEACH = {5101, 5102, 5103, 5104};
    /**
     * Names for the same ids, so assertions read as colours.
     */
    private static final int BLUE = 5101, YELLOW = 5102, PURPLE = 5103, ORANGE = 5104;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * setPrefs and music() use this application context, so the preferences written here are the
     * ones the viewer reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<WebAlbumsMusicPlayerNew2> controller;
    private WebAlbumsMusicPlayerNew2 viewer;

    @Before
    public void setUp() {
        Host.setUp();
    }

    @After
    public void tearDown() {
        // A test that has already destroyed its last viewer sets controller to null, so that
        // viewer is not taken through pause, stop and destroy a second time.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    // ---- the photo wall's side and waiting ----

    /** What LayoutTest sends on a click on a photo: action VIEWPORTAL, the album, the photo and the album's photos. */
    private Intent wallIntent(int photoId, int... album) {
        ArrayList<ImageAndTextPhotoID> photos = new ArrayList<ImageAndTextPhotoID>();
        for (int id : album) {
            // Each photo's URL is built from its id on the photo site's host, so the viewer
            // fetches it through the HTTP proxy that Host.setUp points at the photo site server.
            photos.add(new ImageAndTextPhotoID("http://photo.example:88/photos/" + id + ".png", id));
        }
        Bundle bundle = new Bundle();
        bundle.putString("AlbumsID", "1001");
        bundle.putString("AlbumsPasswd", "");
        bundle.putString("CurrentPhototID", String.valueOf(photoId));
        bundle.putParcelableArrayList("photosArray", photos);
        // The wall's gesture flag is copied at the time of the call, so a test that sets it must
        // do so before open().
        bundle.putBoolean("startGesture", WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE);
        // The intent carries only an action and no component; open() checks that the manifest
        // resolves it to the viewer.
        return new Intent("android.intent.action.VIEWPORTAL").putExtras(bundle);
    }

    /** Opens the viewer the way the wall does and waits for the photo and its neighbours. */
    private void open(int photoId, int... album) {
        Intent intent = wallIntent(photoId, album);
        // Checks that the viewer's intent filter matches VIEWPORTAL before the viewer is built
        // with the same intent.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(WebAlbumsMusicPlayerNew2.class.getName(), info.activityInfo.name);
        controller = Robolectric.buildActivity(WebAlbumsMusicPlayerNew2.class, intent).setup();
        viewer = controller.get();
        settle();
    }

    private void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void later(long millis) {
        // Moves the paused main looper's clock forward and runs the delayed messages that fall
        // due, which is how a two-second menu hide or a slide interval passes without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Photos arrive through real HTTP requests, outside the main looper, so this loop alternates
     * draining the looper with 10 ms real sleeps until done holds, and fails after 60 s of real
     * time. The check follows the idle, so a result that was already posted is seen at once.
     */
    private void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Object field(String name) {
        try {
            // A wrong field name throws IllegalStateException, so a renamed viewer field fails
            // loudly rather than silently.
            Field f = WebAlbumsMusicPlayerNew2.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(viewer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the shown photo and the previous and next ones are loaded. */
    private void settle() {
        // Both neighbour flags are read as Boolean, and a bitmap width above 0 means the current
        // photo's bitmap is in its view.
        waitUntil(() -> (Boolean) field("isNextComplete") && (Boolean) field("isPrevComplete")
                && viewer.currImageView != null && viewer.currImageView.getBitmapWidth() > 0);
    }

    // ---- what the screen shows ----

    /** The photo the switcher shows: the viewer's current list entry, once its view is the one shown. */
    private int shown() {
        waitUntil(() -> viewer.mSwitcher.getCurrentView() == viewer.currImageView);
        // Once the switcher shows currImageView, the id comes from allPhotosArray at
        // currentPosition.
        return viewer.allPhotosArray.get((Integer) field("currentPosition")).getPhoto_ID();
    }

    private RectF shownRect() {
        ViewImageView view = viewer.currImageView;
        // The drawable's full bounds are mapped through the image matrix, giving where and how
        // large the photo appears after fitting, rotation and zoom; for example, a 160x120 photo
        // fitted to a view h pixels high is h*4/3 wide.
        RectF rect = new RectF(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight());
        view.getImageMatrix().mapRect(rect);
        return rect;
    }

    private View view(int id) {
        return viewer.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void press(int keyCode) {
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /**
     * Concatenates the text of every TextView below a view, depth first in child order; any other
     * view adds nothing. Popups and dialogs can then be compared with a single string.
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** Where an animation starts, as {x, y, alpha}, in a 100x100 parent. */
    private static float[] start(Animation animation) {
        // Parent sizes of 100 turn fractions of the parent into pixels, so a full height reads as
        // 100; start time 0 read at time 0 gives the first frame.
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation t = new Transformation();
        animation.getTransformation(0, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return new float[] {values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y], t.getAlpha()};
    }

    /** The music service stand-in, bound as the viewer binds it. */
    private IMediaPlaybackService music() {
        final IBinder[] binder = new IBinder[1];
        // Binds with the action and package the viewer uses. Host.registerServices answers that
        // intent with a single binder, so the test talks to the same service as the viewer.
        context.bindService(new Intent("android.tcl.localMusicBox.MediaPlaybackService")
                .setPackage("android.tcl.localMusicBox"), new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        binder[0] = service;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        // idle() delivers onServiceConnected, so binder[0] is set before asInterface reads it.
        idle();
        return IMediaPlaybackService.Stub.asInterface(binder[0]);
    }

    private void setPrefs(String key, Object value) {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences(
                PlaySettingParams.PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        // Integers go in with putInt and any other value is cast to String, so another type throws
        // ClassCastException.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    private String musicFolder(String... files) throws Exception {
        File dir = tmp.newFolder();
        for (String name : files) {
            // The files are empty, so only their names matter to the viewer: song.mp3 plays, while
            // notes.txt alone gives the no-music message.
            new File(dir, name).createNewFile();
        }
        return dir.getPath();
    }

    // ---- the jobs ----

    @Test
    public void openedFromTheWallItShowsTheChosenPhotoAndHidesTheMenuAfterTwoSeconds() {
        open(5102, BEACH);
        assertEquals(YELLOW, shown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading label is gone
        assertEquals(View.VISIBLE, view(R.id.buttonContainer).getVisibility());
        // The menu's hide is a delayed message; two seconds of looper time are enough to run it.
        later(2000);
        assertEquals(View.INVISIBLE, view(R.id.buttonContainer).getVisibility());
    }

    @Test
    public void nextAndPreviousWrapAtTheEndsOfTheList() {
        open(5104, BEACH);
        // Button03 is next and Button02 previous; from orange, the last of four, next gives blue
        // and previous then gives orange again.
        click(R.id.Button03);
        assertEquals(BLUE, shown()); // after the last comes the first
        // Each page starts new neighbour loads, and waiting for them keeps the next key from
        // overlapping a load in progress.
        settle();
        click(R.id.Button02);
        assertEquals(ORANGE, shown());
        settle();
        click(R.id.Button02);
        assertEquals(PURPLE, shown());
        settle();
        // with the menu hidden, up and down page too; this prev asks again for the photo loaded last
        press(KeyEvent.KEYCODE_MENU);
        // DOWN acts as next, from purple to orange; each UP then goes back one, orange to purple
        // and then to yellow.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(ORANGE, shown());
        settle();
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(PURPLE, shown());
        settle();
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(YELLOW, shown());
    }

    @Test
    public void aNeighbourLoadedBeforeIsLoadedAgainWhenItComesBack() {
        open(5101, BLUE, YELLOW, PURPLE); // loads blue, then purple and yellow
        click(R.id.Button03);
        assertEquals(YELLOW, shown()); // loads purple as the next
        settle();
        click(R.id.Button02);
        assertEquals(BLUE, shown()); // asks for purple again, now as the previous
        settle();
        click(R.id.Button02);
        assertEquals(PURPLE, shown());
    }

    @Test
    public void rotateJustAfterNextTurnsTheNewPhoto() {
        open(5101, BEACH);
        int height = viewer.currImageView.getHeight();
        for (int photo : new int[] {YELLOW, PURPLE}) {
            // No idle follows this click, so the rotate click runs before the page's posted work
            // does.
            view(R.id.Button03).performClick();
            click(R.id.Button04); // at once, before the next photo's loading has begun
            assertEquals(photo, shown());
            // A 4:3 photo turned a quarter turn and fitted to the height h is h*3/4 wide; left
            // unturned it would be h*4/3.
            assertEquals(height * 3 / 4f, shownRect().width(), 0.5f);
            settle();
        }
    }

    @Test
    public void slideShowPlaysWithTheIntervalAndAnimationChosenInTheSettings() {
        open(5101, BEACH);
        click(R.id.Button10);
        // Button10 starts SetPlayParameters for a result, which is only recorded, so the test
        // builds that screen itself from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(SetPlayParameters.class.getName(), request.intent.getComponent().getClassName());
        SetPlayParameters settings = Robolectric.buildActivity(SetPlayParameters.class, request.intent).setup().get();
        idle();
        settings.getListView().requestFocusFromTouch(); // a remote's key leaves touch mode
        settings.getListView().setSelection(0);
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, // 3 s -> 8 s
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, // up/down
                KeyEvent.KEYCODE_BACK}) {
            settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            idle();
        }
        assertTrue(settings.isFinishing());
        // receiveResult hands the settings screen's code and intent to the viewer as its activity
        // result, and from then on the viewer uses the new interval and animation.
        shadowOf(viewer).receiveResult(request.intent, shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());

        view(R.id.Button01).performClick();
        // The looper clock at the start of play, used to place the checks just before and just
        // after eight seconds.
        long started = SystemClock.uptimeMillis();
        idle();
        assertEquals(YELLOW, shown()); // the first slide comes at once
        assertEquals(View.INVISIBLE, view(R.id.buttonContainer).getVisibility());
        // The in-animation starts at y = 100 in a parent 100 high, a full height below, with no
        // sideways offset.
        float[] in = start(viewer.mSwitcher.getInAnimation());
        assertEquals(0f, in[0], 0.01f);
        assertEquals(100f, in[1], 0.01f); // comes up from below
        settle();
        // Advances to 7.9 s after play began, minus the clock time the loads already used, so
        // yellow must still be shown there and purple 200 ms later.
        later(started + 7900 - SystemClock.uptimeMillis());
        assertEquals(YELLOW, shown());
        later(200);
        assertEquals(PURPLE, shown());
        settle();

        press(KeyEvent.KEYCODE_DPAD_CENTER); // any key but left/right stops it
        assertEquals(View.VISIBLE, view(R.id.buttonContainer).getVisibility());
        // Nine seconds is longer than the 8 s interval, so an unchanged photo shows the show has
        // stopped.
        later(9000);
        assertEquals(PURPLE, shown());
    }

    @Test
    public void slideShowWaitsWhileTheScreenIsAwayAndGoesOnWhenItIsBack() {
        setPrefs(PlaySettingParams.KEY_PREF_SLIDE_INTERVAL, 3);
        open(5101, BEACH);
        click(R.id.Button01);
        assertEquals(YELLOW, shown());
        settle();
        controller.pause().stop(); // the home key
        // Twenty seconds would be six 3 s slides, so an unchanged photo shows the timer waits
        // while the viewer is stopped.
        later(20000);
        assertEquals(YELLOW, shown());
        controller.restart().resume();
        // After resuming, a single 3 s interval brings the next slide.
        later(3000);
        assertEquals(PURPLE, shown());
    }

    @Test
    public void randomOrderSkipsTheShownPhotoAndWrapsRound() throws Exception {
        // Play order 1 is the random order, the value the settings screen saves for Random.
        setPrefs(PlaySettingParams.KEY_PREF_PLAY_ORDER, 1);
        setPrefs(PlaySettingParams.KEY_PREF_SLIDE_INTERVAL, 3);
        open(5101, BEACH);
        final int[] draws = {0, 3, 2, 1};
        Field random = WebAlbumsMusicPlayerNew2.class.getDeclaredField("random");
        random.setAccessible(true);
        // The viewer's random field is replaced by one that hands out the draws in turn whatever
        // the bound.
        random.set(viewer, new Random() {
            int next;

            @Override
            public int nextInt(int bound) {
                return draws[next++];
            }
        });
        click(R.id.Button01);
        assertEquals(YELLOW, shown()); // position 1; a draw of 0 would show it again, 3 gives (1 + 3) % 4
        settle();
        // Each later slide adds the next draw to the shown position, wrapped by the album's four
        // photos.
        later(3000);
        assertEquals(BLUE, shown());
        settle();
        later(3000);
        assertEquals(PURPLE, shown()); // 0 + 2
    }

    @Test
    public void rotateAndZoomTheShownPhoto() {
        open(5101, BEACH);
        int width = viewer.currImageView.getWidth();
        int height = viewer.currImageView.getHeight();
        RectF fitted = shownRect(); // 160x120 fitted to the screen's height
        assertEquals(height, fitted.height(), 0.5f);
        assertEquals(height * 4 / 3f, fitted.width(), 0.5f);
        // The fitted photo is centred horizontally in the view.
        assertEquals(width / 2f, fitted.centerX(), 0.5f);

        click(R.id.Button04);
        RectF turned = shownRect();
        assertEquals(height, turned.height(), 0.5f);
        assertEquals(height * 3 / 4f, turned.width(), 0.5f);
        float[] corner = {0, 0};
        viewer.currImageView.getImageMatrix().mapPoints(corner);
        // Before this corner check, the view is 3/4 of the height wide, the turned 160x120 photo,
        // still fitted to the height.
        assertEquals(turned.right, corner[0], 0.5f); // clockwise: the top left corner goes to the top right

        // Button06 zooms in by 1.25; two presses of Button07 then give 1.25 * 0.8 * 0.8 = 0.8 of
        // the fitted height.
        click(R.id.Button06);
        assertEquals(height * 1.25f, shownRect().height(), 0.5f);
        click(R.id.Button07);
        click(R.id.Button07);
        assertEquals(height * 0.8f, shownRect().height(), 0.5f);
        // Button05 turns the photo back to landscape, so its width is 4/3 of the zoomed height
        // 0.8h.
        click(R.id.Button05);
        assertEquals(height * 0.8f, shownRect().width() * 3 / 4f, 0.5f);

        // a photo left behind comes back fitted
        click(R.id.Button03);
        settle();
        click(R.id.Button02);
        // RectF equality compares all four edges exactly.
        assertEquals(fitted, shownRect());
    }

    @Test
    public void detailsPanelShowsTheNameSizeResolutionTimeAndDescription() {
        open(5103, BEACH);
        // Button08 opens the details of the shown photo, purple.
        click(R.id.Button08);
        assertEquals(View.VISIBLE, view(R.id.LinearLayoutbutton8).getVisibility());
        assertEquals("Name:  Beach 3", text(R.id.TextView01));
        // The size comes from the image file the photo site server sends, in kilobytes rounded to
        // two decimals; for example, 2048 bytes gives 2.0K.
        long bytes = new File("stubs/photosite/images/purple.png").length();
        assertEquals("Size:  " + Math.round(100 * (bytes / 1024.0F)) / 100.0f + "K", text(R.id.TextView02));
        // The purple photo is portrait, 120 wide and 160 high.
        assertEquals("Resolution:  120*160", text(R.id.TextView03));
        // Only the pattern of the time is checked, not its value.
        assertTrue(text(R.id.TextView04), text(R.id.TextView04).matches("Time:  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Description:  Purple, photo 3 of Beach", text(R.id.TextView05));
        // Five seconds of looper time hide the panel again.
        later(5000);
        assertEquals(View.INVISIBLE, view(R.id.LinearLayoutbutton8).getVisibility());
    }

    @Test
    public void musicButtonPlaysTheChosenFolderAndLeftRightSetTheVolume() throws Exception {
        setPrefs(PlaySettingParams.KEY_PREF_MUSIC_DIRS, musicFolder("song.mp3", "cover.jpg"));
        open(5101, BEACH);
        IMediaPlaybackService music = music();
        Button button = (Button) view(R.id.Button09);
        click(R.id.Button09);
        assertTrue(music.isPlaying());
        // The background resource shows the music state: the unselector drawable while playing and
        // the selector when stopped.
        assertEquals(R.drawable.slideshowbutton9unselector, shadowOf(button.getBackground()).getCreatedFromResId());

        press(KeyEvent.KEYCODE_MENU); // hides the menu: left and right now set the volume
        // The service's volume is scaled by 100/15 for the bar. For example, 9 shows 60, ten LEFTs
        // give 50, and the service gets back 50 * 15 / 100 = 5.
        int volume = music.getCurVolum() * 100 / 15;
        for (int i = 0; i < 10; i++) {
            press(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertEquals(View.VISIBLE, view(R.id.musicController).getVisibility());
        assertEquals(volume - 10, ((ProgressBar) view(R.id.volumProgress)).getProgress());
        assertEquals(String.valueOf(volume - 10), text(R.id.volumMinNum));
        assertEquals((volume - 10) * 15 / 100, music.getCurVolum());
        // The volume bar hides after two seconds without keys.
        later(2000);
        assertEquals(View.INVISIBLE, view(R.id.musicController).getVisibility());

        press(KeyEvent.KEYCODE_MENU);
        click(R.id.Button09);
        assertFalse(music.isPlaying());
        assertEquals(R.drawable.slideshowbutton9selector, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void musicStartedHereComesBackOnTheNextOpeningAndOtherMusicIsLeftAlone() throws Exception {
        String folder = musicFolder("song.mp3");
        setPrefs(PlaySettingParams.KEY_PREF_MUSIC_DIRS, folder);
        open(5101, BEACH);
        IMediaPlaybackService music = music();
        click(R.id.Button09);
        controller.pause().stop().destroy();
        assertFalse(music.isPlaying()); // the viewer stops its music when it closes
        open(5101, BEACH);
        assertTrue(music.isPlaying()); // and starts it again when it opens
        controller.pause().stop().destroy();

        music.reloadQueue("dirPath", folder, 0); // another app plays
        music.play();
        open(5101, BEACH);
        // Music playing that the viewer did not start leaves the music button disabled.
        assertFalse(view(R.id.Button09).isEnabled());
        controller.pause().stop().destroy();
        // Already destroyed here, so tearDown must not destroy it again.
        controller = null;
        assertTrue(music.isPlaying());
    }

    @Test
    public void musicButtonTellsOfAMissingOrEmptyFolder() throws Exception {
        // A path inside the temporary root that is never created.
        setPrefs(PlaySettingParams.KEY_PREF_MUSIC_DIRS, new File(tmp.getRoot(), "none").getPath());
        open(5101, BEACH);
        click(R.id.Button09);
        assertEquals("The music folder does not exist", ShadowToast.getTextOfLatestToast());
        // Destroyed before the second open, which replaces controller.
        controller.pause().stop().destroy();

        setPrefs(PlaySettingParams.KEY_PREF_MUSIC_DIRS, musicFolder("notes.txt"));
        open(5101, BEACH);
        click(R.id.Button09);
        assertEquals("No music files in the music folder", ShadowToast.getTextOfLatestToast());
        // music() binds anew and finds the service still stopped.
        assertFalse(music().isPlaying());
    }

    @Test
    public void eachButtonShowsItsNoteWhenFocused() {
        open(5101, BEACH);
        int[] buttons = {R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05,
                R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09, R.id.Button10};
        int[] notes = {R.string.btn_play_label, R.string.btn_prev_label, R.string.btn_next_label,
                R.string.btn_rotate_right_label, R.string.btn_rotate_left_label, R.string.btn_zoom_in_label,
                R.string.btn_zoom_out_label, R.string.btn_detail_label, R.string.btn_music_label,
                R.string.btn_setting_label};
        assertTrue(view(R.id.Button10).requestFocusFromTouch()); // a remote's key leaves touch mode
        for (int i = 0; i < buttons.length; i++) {
            // Each button, on taking focus, shows popupWindow with its own label; the two arrays
            // pair by index.
            assertTrue(view(buttons[i]).requestFocus());
            idle();
            assertTrue(viewer.popupWindow.isShowing());
            assertEquals(viewer.getString(notes[i]), allText(viewer.popupWindow.getContentView()));
        }
        // MENU hides the button bar and its note with it.
        press(KeyEvent.KEYCODE_MENU);
        assertFalse(viewer.popupWindow.isShowing());
    }

    @Test
    public void backToTheWallTellsWhetherGesturesStillWork() {
        // Set before open(), so the intent's startGesture is true.
        WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE = true;
        open(5101, BEACH);
        viewer.tabHandler.sendEmptyMessage(1); // a right gesture shows the next photo
        idle();
        assertEquals(YELLOW, shown());
        settle();
        viewer.tabHandler.sendEmptyMessage(3); // a wave goes back to the wall
        idle();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // The default of false means only an explicit true passes.
        assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("isGestureWork", false));
        controller.pause().stop().destroy();

        open(5101, BEACH);
        press(KeyEvent.KEYCODE_BACK); // a key press turns gestures off
        assertTrue(viewer.isFinishing());
        assertFalse(WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE);
        viewer.finish(); // where the platform's back navigation ends (Robolectric's BACK skips it)
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // The default of true means only an explicit false passes.
        assertFalse(shadowOf(viewer).getResultIntent().getBooleanExtra("isGestureWork", true));
    }

    @Test
    public void aPhotoTheSiteDoesNotKnowGivesTheConnectionError() {
        // 999999 is an id the photo site does not know, placed as blue's neighbour.
        controller = Robolectric.buildActivity(WebAlbumsMusicPlayerNew2.class, wallIntent(5101, 5101, 999999)).setup();
        viewer = controller.get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.tclwidget.TCLDialogToast);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(viewer.getString(R.string.connection_error_label), allText(dialog.getWindow().getDecorView()));
        // The current view holds no loaded bitmap.
        assertEquals(0, viewer.currImageView.getBitmapWidth());
    }

    /**
     * Opens the viewer at blue, pages with first and, while the photo that this asks for waits for the loader,
     * turns the site off and pages back with then; that photo's load then fails.
     */
    private void failALoadAfterMovingOn(int first, int slot, int then) throws Exception {
        open(5101, BEACH);
        Field queue = ImageLoaderNoCache.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        // Holding the monitor of the loader's mQueue stops the loader from taking the photo, so
        // the proxy can be changed between the request and the download.
        synchronized (queue.get(viewer.mLoader)) { // the loader's lock: the photo's load waits for it
            click(first);
            waitUntil(() -> viewer.mImageInfo[slot] != viewer.mImageInfo[1]); // the photo's details came
            // Port 0 picks a free port, and closing the socket at once leaves nothing listening
            // there, so requests through that proxy are refused.
            try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
                System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort())); // nothing answers there
            }
            click(then);
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.tclwidget.TCLDialogToast);
        }
        // The looper stays idle until the failed load posts its result; the loop runs at most 6000
        // sleeps of 10 ms, that is 60 s.
        for (int i = 0; i < 6000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10); // until the failed load's result comes
        }
        idle();
        // The failed photo does not replace blue.
        assertEquals(BLUE, shown());
    }

    @Test
    public void aPhotoThatFailsToLoadAfterTheUserMovedOnIsLeftOut() throws Exception {
        // Keeps the photo site's proxy port, so the second run can reach the site again after the
        // first run pointed it at a dead port.
        String port = System.getProperty("http.proxyPort");
        failALoadAfterMovingOn(R.id.Button03, 2, R.id.Button02); // the next photo's
        // Destroyed before the second run's open(), which replaces controller.
        controller.pause().stop().destroy();
        System.setProperty("http.proxyPort", port);
        failALoadAfterMovingOn(R.id.Button02, 0, R.id.Button03); // the previous photo's
    }
}
