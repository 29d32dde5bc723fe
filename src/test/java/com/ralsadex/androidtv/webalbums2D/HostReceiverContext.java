package com.ralsadex.androidtv.webalbums2D;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for registered receivers: Android hands a receiver the context that registered it (an Activity's
 * ContextImpl registers it with its outer context, the Activity), while Robolectric hands it the sender's
 * ContextImpl. Hand it the registering ContextImpl's outer context. Installed for every test through
 * robolectric.properties.
 */
@Implements(BroadcastReceiver.class)
public class HostReceiverContext extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver realReceiver;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        for (ShadowApplication.Wrapper registered : Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getRegisteredReceivers()) {
            if (registered.broadcastReceiver == realReceiver
                    && registered.context.getClass().getName().equals("android.app.ContextImpl")) {
                context = ReflectionHelpers.callInstanceMethod(registered.context, "getOuterContext");
            }
        }
        super.onReceive(context, intent, abort);
    }
}
