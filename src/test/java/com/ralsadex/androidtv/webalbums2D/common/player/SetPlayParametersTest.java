/*
 * Drives the play-settings screen SetPlayParameters with D-pad key events, then checks what its
 * four list rows show and what BACK saves in the PlaySettingParams preference file. Host.setUp
 * runs before each test. start() builds the activity and drains the main looper. press() sends a
 * key's down and up and drains the looper again, so every assertion sees the finished effect of a
 * key. The music-folder row is filled from AudioProvider, which is registered under the media
 * store authority, and its static song list decides which folders the screen finds.
 */
package com.ralsadex.androidtv.webalbums2D.common.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.androidtv.webalbums2D.Host;
import com.ralsadex.androidtv.webalbums2D.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetPlayParametersTest {

    private ActivityController<SetPlayParameters> controller;
    private SetPlayParameters activity;

    @Before
    public void setUp() {
        // Must run before the activity is built: it sets the system properties, services and HTTP
        // proxy the screens rely on.
        Host.setUp();
    }

    private void start() {
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // the work the screen posted meanwhile, so the rows exist before they are read.
        controller = Robolectric.buildActivity(SetPlayParameters.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int keyCode) {
        // Both the down and the up are dispatched, so a screen acting on either one sees the key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        ListView list = activity.getListView();
        // getChildAt counts only visible children, so the list position is turned into a child
        // index by subtracting the first visible position; for example, position 3 with 0 first
        // visible is child 3, and a row scrolled out gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String value(int position) {
        // paraSelect holds the row's current value and paraTag its label.
        return ((TextView) row(position).findViewById(R.id.paraSelect)).getText().toString();
    }

    private SharedPreferences prefs() {
        // The same file PlaySettingParams names, which BACK writes to.
        return activity.getSharedPreferences(PlaySettingParams.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** Each row cycles with left/right; BACK saves the values and answers RESULT_OK. */
    @Test
    public void leftRightCycleEachRowAndBackSavesThem() {
        start();
        // Row 0 is the interval and row 3 the music folder; the saved keys show that row 1 is the
        // play order and row 2 the animation style.
        assertEquals(4, activity.getListView().getCount());
        assertEquals("Interval", ((TextView) row(0).findViewById(R.id.paraTag)).getText().toString());
        assertEquals("Music folder", ((TextView) row(3).findViewById(R.id.paraTag)).getText().toString());
        assertEquals("3S", value(0));
        assertEquals("Normal", value(1));
        assertEquals("Left/right", value(2));
        // no music on the device: the default folder, without arrows
        assertEquals("/mnt/sdcard", value(3));
        assertEquals(View.INVISIBLE, row(3).findViewById(R.id.left).getVisibility());

        // requestFocusFromTouch leaves touch mode and gives the list focus, so setSelection(0)
        // really selects the first row and the D-pad keys reach it.
        activity.getListView().requestFocusFromTouch();
        activity.getListView().setSelection(0);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("8S", value(0));
        // Three lefts from 8S step back through the value before it, then 3S, then wrap to the
        // last value, 15S.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("15S", value(0)); // wraps from the first to the last
        // DOWN moves the selection to the next row, so the following RIGHT changes row 1 from
        // Normal to Random.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Random", value(1));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Random", value(2)); // wraps from left/right to random

        // BACK both finishes the screen and sets RESULT_OK; the viewer's slide-show test hands
        // this same result back to the viewer.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved values are numbers rather than the labels shown: 15 for 15S, play order 1 for
        // Random and animation style 3 for Random.
        assertEquals(15, prefs().getInt(PlaySettingParams.KEY_PREF_SLIDE_INTERVAL, -1));
        assertEquals(1, prefs().getInt(PlaySettingParams.KEY_PREF_PLAY_ORDER, -1));
        assertEquals(3, prefs().getInt(PlaySettingParams.KEY_PREF_ANIM_STYLE, -1));
        assertEquals("/mnt/sdcard", prefs().getString(PlaySettingParams.KEY_PREF_MUSIC_DIRS, null));
    }

    /** Saved values are shown again when the screen reopens; one not in the set falls back to the first. */
    @Test
    public void reopeningShowsTheSavedValues() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Written through the application context before the activity exists, so the screen reads
        // them while it starts; commit() writes synchronously.
        context.getSharedPreferences(PlaySettingParams.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putInt(PlaySettingParams.KEY_PREF_SLIDE_INTERVAL, 10)
                .putInt(PlaySettingParams.KEY_PREF_PLAY_ORDER, 1)
                .putInt(PlaySettingParams.KEY_PREF_ANIM_STYLE, 2).commit();
        start();
        // 10 is not among the interval row's values, hence 3S, while play order 1 maps back to
        // Random and style 2 to Fade.
        assertEquals("3S", value(0));
        assertEquals("Random", value(1));
        assertEquals("Fade", value(2));
    }

    /** The music row lists the folders that hold the device's music and keeps the chosen one. */
    @Test
    public void musicFolderRowListsTheFoldersWithMusic() {
        // Three songs lie under external storage, in two folders; the fourth lies outside it, and
        // the assertions show it is never offered as a folder.
        File storage = Environment.getExternalStorageDirectory();
        // Set before start(), so the screen sees mounted storage from its first look at the music.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] songs = {storage + "/music/a.mp3", storage + "/music/b.mp3", storage + "/party/c.mp3",
                "/elsewhere/d.mp3"};
        // Queries to the media store authority now reach AudioProvider.query; songs is set after
        // registering and before start(), when the screen reads it.
        Robolectric.setupContentProvider(AudioProvider.class, MediaStore.AUTHORITY);
        AudioProvider.songs = songs;
        start();
        // Two folders are found, so music is shown first and the arrows appear.
        assertEquals(storage + "/music", value(3));
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.left).getVisibility());

        activity.getListView().requestFocusFromTouch();
        activity.getListView().setSelection(3);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(storage + "/party", value(3));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(storage + "/music", value(3)); // two folders: wraps
        // One LEFT from music wraps back to party, which BACK then saves.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(storage + "/party", prefs().getString(PlaySettingParams.KEY_PREF_MUSIC_DIRS, null));
    }

    /** The device's media store, for the audio query: rows whose DATA matches "LIKE %path%". */
    public static class AudioProvider extends ContentProvider {
        /**
         * Static, because the platform creates the provider instance; the test assigns it directly
         * before the screen queries.
         */
        static String[] songs = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, and each row fills it as id i + 1, file
            // name, 1000 and the full path, so the projection must list four columns in that
            // order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the first selection argument is used, with its % signs removed, so an argument
            // of %/music% keeps a.mp3 and b.mp3. The uri, selection and sort order are ignored,
            // and a null or empty args array throws.
            String part = args[0].replace("%", "");
            for (int i = 0; i < songs.length; i++) {
                if (songs[i].contains(part)) {
                    String name = songs[i].substring(songs[i].lastIndexOf('/') + 1);
                    cursor.addRow(new Object[] {i + 1, name, 1000, songs[i]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing, answering null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
