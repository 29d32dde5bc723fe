package com.ralsadex.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ralsadex.GestureJNIAPI.GestureJNI;
import com.ralsadex.GestureJNIAPI.RunTimeError;
import com.ralsadex.androidtv.albums.view.ITabsMainStub;
import com.ralsadex.androidtv.albums.view.imagewall.FirstWaveStrategy;
import com.ralsadex.androidtv.albums.view.imagewall.ImageLoader;
import com.ralsadex.androidtv.albums.view.imagewall.MyObserver;
import com.ralsadex.androidtv.albums.view.imagewall.ScrollContent;
import com.ralsadex.androidtv.albums.view.imagewall.ScrollerHandler;
import com.ralsadex.androidtv.albums.view.imagewall.ViewImageActionHandleStrategy;
import com.ralsadex.androidtv.webalbums2D.Host;
import com.ralsadex.androidtv.webalbums2D.recommendAlbums.GridActionHandleStrategy;
import com.ralsadex.androidtv.webalbums2D.recommendAlbums.GridViewSwitcher;
import com.ralsadex.androidtv.webalbums2D.recommendAlbums.TabsActionHandleStrategy;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of GestureEngineMode, driven with the code's own strategies. */
@RunWith(RobolectricTestRunner.class)
public class GestureEngineModeTest {
    private Activity activity;
    private GestureEngineMode mode;
    private GestureJNI engine;
    /** what the tab host heard */
    private final List<String> tabs = new ArrayList<String>();
    private TabsActionHandleStrategy tabsStrategy;

    @Before
    public void setUp() {
        Host.setUp(); // a fresh engine, with no listener left by another test's screens
        engine = GestureJNI.getInstance();
        activity = Robolectric.setupActivity(Activity.class);
        mode = new GestureEngineMode(activity, new Handler());
        tabsStrategy = new TabsActionHandleStrategy(new ITabsMainStub() {
            public void login(Bundle data) { tabs.add("login"); }
            public void logout() { tabs.add("logout"); }
            public void selectLeft() { tabs.add("left"); }
            public void selectRight() { tabs.add("right"); }
            public void finishSelf() { tabs.add("finish"); }
            public void getFocus() { tabs.add("getFocus"); }
            public void loseFocus() { tabs.add("loseFocus"); }
        });
    }

    @After
    public void tearDown() {
        mode.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tabs then a grid of 5 albums, as the recommend page orders them. */
    @Test
    public void gesturesReachTheCurrentModeAndCoverAndWaveMoveControl() {
        GridViewSwitcher switcher = new GridViewSwitcher(activity, null);
        switcher.addView(new GridView(activity));
        switcher.addView(new GridView(activity));
        activity.setContentView(switcher);
        GridView grid = switcher.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, new String[] {"a", "b", "c", "d", "e"}));
        List<Integer> clicked = new ArrayList<Integer>();
        grid.setOnItemClickListener((parent, v, position, id) -> clicked.add(position));
        GridActionHandleStrategy gridStrategy = new GridActionHandleStrategy(switcher);
        gridStrategy.setCurrentActionState(true);
        mode.addMode(engine, tabsStrategy);
        mode.addMode(engine, gridStrategy);

        mode.startNoPopControl();
        mode.testRight();
        mode.testCover(); // tabs not ready yet: cover not handled, control stays
        mode.testLeft();
        idle();
        assertEquals(List.of("getFocus", "right", "left"), tabs);
        assertEquals(0, gridStrategy.getCurrentPosition());

        tabsStrategy.setCurrentActionState(true);
        mode.testCover(); // handled: control moves on to the grid
        mode.testRight();
        mode.testRight();
        mode.testCover(); // the grid clicks its current album; it is last, so it keeps control
        idle();
        assertEquals("loseFocus", tabs.get(tabs.size() - 1));
        assertTrue(grid.hasFocus());
        assertEquals(2, grid.getSelectedItemPosition());
        assertEquals(List.of(2), clicked);

        mode.testWave(); // back to the tabs, the grid forgets its position
        mode.testWave(); // on the tabs: finishes, nothing before them
        mode.testRight();
        idle();
        assertEquals(0, gridStrategy.getCurrentPosition());
        assertEquals(List.of("getFocus", "finish", "right"), tabs.subList(tabs.size() - 3, tabs.size()));
    }

    /** The wall's image mode, then the first-wave mode LayoutTest adds when a click opens the viewer. */
    @Test
    public void firstWaveAfterTheViewerHandsControlBackToTheImages() {
        activity.setContentView(com.ralsadex.androidtv.webalbums2D.R.layout.image_wall);
        ScrollerHandler container = activity.findViewById(com.ralsadex.androidtv.webalbums2D.R.id.linear);
        container.setup(new Handler());
        ImageLoader loader = new ImageLoader(activity, new Handler());
        ScrollContent[] contents = new ScrollContent[5];
        for (int i = 0; i < 5; i++)
            contents[i] = new ScrollContent(activity.getResources(), loader, (MyObserver) container.getScrollBody(i));
        container.setScrollContent(contents);
        for (int i = 0; i < 3; i++)
            contents[2].setIsEmpty(i, false);
        ViewGroup row = (ViewGroup) ((ViewGroup) container.getScrollBody(2)).getChildAt(0);
        ViewImageActionHandleStrategy images = new ViewImageActionHandleStrategy();
        images.setContainer(container);
        images.setCurrentActionState(true);
        FirstWaveStrategy firstWave = new FirstWaveStrategy(mode, 1);
        List<View> clicked = new ArrayList<View>();
        for (int i = 0; i < 3; i++)
            row.getChildAt(i).setOnClickListener(v -> {
                clicked.add(v);
                mode.addMode(engine, firstWave); // what LayoutTest does when it opens the viewer
                mode.setCurrentMode(1);
            });
        mode.addMode(engine, images);

        mode.startControl();
        for (int i = 0; i < 3; i++)
            mode.testRight(); // the third finds no more images
        mode.testCover();
        idle();
        assertSame(row.getChildAt(2), clicked.get(0));
        assertTrue(mode.NotificationDialogisShowing()); // startControl pops the notification

        mode.testLeft(); // the first-wave mode has control: ignored
        mode.testWave(); // taken by the first-wave mode, which leaves
        mode.testLeft(); // the images again
        mode.testCover();
        idle();
        assertSame(row.getChildAt(1), clicked.get(1));
    }

    @Test
    public void engineErrorsReachTheListenerAndCloseStopsDelivery() {
        List<RunTimeError> errors = new ArrayList<RunTimeError>();
        mode.setOnErrorListener(errors::add);
        mode.addMode(engine, tabsStrategy);
        mode.startNoPopControl();
        engine.StopGetProcessAction();
        engine.StartGetProcessAction(); // not initialised: the engine reports it
        assertEquals(List.of(RunTimeError.STATE_NOT_INITIALIZED), errors);

        mode.testLeft(); // taken before close, delivered after it: dropped
        mode.close();
        mode.testRight();
        engine.StartGetProcessAction();
        idle();
        assertEquals(List.of("getFocus", "loseFocus"), tabs);
        assertEquals(1, errors.size());
    }

    /** The recommend page: the notification dialog's mode goes first until the dialog is gone. */
    @Test
    public void notificationDialogTakesControlUntilAGestureClosesIt() {
        mode.addMode(engine, tabsStrategy);
        mode.startNoPopControl();
        mode.getNotificationDialog(activity);
        assertTrue(mode.NotificationDialogisShowing());
        assertTrue(mode.GetNotificationDialogFlag());

        mode.testRight(); // closes the dialog; the tabs get control back
        idle();
        assertFalse(mode.NotificationDialogisShowing());
        mode.removeMode(0);
        mode.SetNotificationDialogFlag(false);
        mode.testRight();
        idle();
        assertEquals(List.of("getFocus", "loseFocus", "getFocus", "right"), tabs);
    }
}
