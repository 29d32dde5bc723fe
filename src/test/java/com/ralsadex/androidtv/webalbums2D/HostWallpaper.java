package com.ralsadex.androidtv.webalbums2D;

import android.app.WallpaperManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the TV's wallpaper service (the host's part, registered for every test in robolectric.properties):
 * Robolectric 4.18.1's own WallpaperManager shadow cannot load on SDK 35 (it names the SDK 36 class
 * WallpaperDescription), so Context.getWallpaper() failed. This TV's wallpaper is a plain dark blue.
 */
@Implements(WallpaperManager.class)
public class HostWallpaper {

    @Implementation
    protected Drawable getDrawable() {
        return new ColorDrawable(0xFF1E3A5F);
    }
}
