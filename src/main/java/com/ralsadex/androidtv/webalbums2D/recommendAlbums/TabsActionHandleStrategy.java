/*
 * Gesture strategy that maps left and right gestures to tab selection on an ITabsMainStub, wave to
 * finishSelf, and control changes to focus gain and loss.
 */
package com.ralsadex.androidtv.webalbums2D.recommendAlbums;

import com.ralsadex.androidtv.albums.view.ITabsMainStub;
import com.ralsadex.gesture.EyeSightEngController;

public class TabsActionHandleStrategy implements EyeSightEngController.ActionHandleStrategy {
    private ITabsMainStub mainTabs;
    private boolean isExecuteCurrAction;
    public TabsActionHandleStrategy(ITabsMainStub tabsMainStub) {
        mainTabs = tabsMainStub;
    }

    public void setCurrentActionState(boolean flag) {
        this.isExecuteCurrAction = flag;
    }

    public boolean getCurrentActionState() {
        return isExecuteCurrAction;
    }

    @Override
    public int getCurrentPosition() {

        // Always 0, since this class keeps no cursor.
        return 0;
    }

    @Override
    public boolean handleCover(int position) {

        // Performs no click and only reports the action state, which stays false until
        // setCurrentActionState(true).
        return getCurrentActionState();
    }

    @Override
    public boolean handleLeft() {
        // Unlike the cover handler, left, right and wave act whatever the action state is.
        mainTabs.selectLeft();
        return true;
    }

    @Override
    public boolean handleWave() {
        mainTabs.finishSelf();
        return true;
    }

    @Override
    public boolean handleRight() {
        mainTabs.selectRight();
        return true;
    }

    @Override
    public void onGetControl() {
        mainTabs.getFocus();
    }

    @Override
    public void onLoseControl() {
        mainTabs.loseFocus();
    }

}
