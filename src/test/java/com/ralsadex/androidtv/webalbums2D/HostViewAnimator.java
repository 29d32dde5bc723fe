package com.ralsadex.androidtv.webalbums2D;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for ViewAnimator (the album grid's ViewSwitcher): Android shows one child at a time and runs the
 * in/out animations on a switch, while Robolectric's own shadow keeps a counter of its own and does neither. Let
 * Android's own ViewAnimator code run. Installed for every test through robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class HostViewAnimator extends ShadowViewGroup {
}
