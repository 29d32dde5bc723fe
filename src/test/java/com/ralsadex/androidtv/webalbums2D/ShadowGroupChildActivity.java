package com.ralsadex.androidtv.webalbums2D;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for ActivityGroup children: Robolectric's own Activity shadow answers getParent() from a field
 * of its own that nothing sets, while Android answers the group that started the child. Answer that group.
 * Installed for every test through robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowGroupChildActivity extends ShadowActivity {

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
    }
}
