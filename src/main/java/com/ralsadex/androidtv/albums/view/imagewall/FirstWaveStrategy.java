package com.ralsadex.androidtv.albums.view.imagewall;

import com.ralsadex.gesture.EyeSightEngController;
import com.ralsadex.gesture.GestureEngineMode;

/**
 * The mode LayoutTest appends last when it opens the viewer, at index mIndex. Back on the wall,
 * it takes the first wave (the one that closed the viewer) so that it does not also act on the
 * wall: it hands control back to the mode before it and removes itself. Other gestures are
 * ignored until then.
 */
public class FirstWaveStrategy implements EyeSightEngController.ActionHandleStrategy {
    private GestureEngineMode mEngineMode;
    private int mIndex;

    public FirstWaveStrategy(GestureEngineMode engineMode, int index) {
        mEngineMode = engineMode;
        mIndex = index;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public boolean handleLeft() {
        return false;
    }

    @Override
    public boolean handleRight() {
        return false;
    }

    @Override
    public boolean handleCover(int position) {
        return false;
    }

    @Override
    public boolean handleWave() {
        mEngineMode.setCurrentMode(mIndex - 1);
        mEngineMode.removeMode(mIndex);
        return false;
    }

    @Override
    public void onGetControl() {
    }

    @Override
    public void onLoseControl() {
    }
}
