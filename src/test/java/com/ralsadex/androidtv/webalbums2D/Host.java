package com.ralsadex.androidtv.webalbums2D;

import java.lang.reflect.Field;

/**
 * The host's part, done before the app's code runs in a test or in the start: what a TV gives the app and
 * Robolectric does not.
 */
public final class Host {

    private Host() {
    }

    /** Call at the start of each test (and of the start) that runs the app's screens. */
    public static void setUp() {
        allowActivityGroupChildren();
    }

    /**
     * Robolectric on SDK 35 cannot launch an ActivityGroup's children: ActivityThread asks the SDK-sandbox flag
     * sandboxActivitySdkBasedContext and fails. Answer it with false.
     */
    private static void allowActivityGroupChildren() {
        try {
            com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
                    new com.android.sdksandbox.flags.FeatureFlagsImpl());
            flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
            Field field = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
            field.setAccessible(true);
            field.set(null, flags);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
