package com.ralsadex.androidtv.albums.view;

import android.os.Bundle;

/**
 * What a tab host (or the photo viewer) offers to its child screens and to the tabs gesture
 * strategy.
 */
public interface ITabsMainStub {
    void login(Bundle data);

    void logout();

    void selectLeft();

    void selectRight();

    void finishSelf();

    void getFocus();

    void loseFocus();
}
