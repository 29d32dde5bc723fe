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
        // each test is a fresh start of the app's process: its statics and the camera engine stand-in start anew
        com.ralsadex.androidtv.albums.view.WebAlbumsMain.IS_GESTURE_RECOGNITION_ENABLE = false;
        com.ralsadex.androidtv.albums.view.WebAlbumsMain.isGestureControlOn = false;
        com.ralsadex.androidtv.webalbums2D.recommendAlbums.GridActionHandleStrategy.isPerformByGestureFlag = false;
        com.ralsadex.androidtv.albums.view.imagewall.ViewImageActionHandleStrategy.isPerformByGestureFlag = false;
        com.ralsadex.androidtv.albums.client.HttpPostXmldata.DeviceUser.refreshTokenFromDevice(
                org.robolectric.RuntimeEnvironment.getApplication().getContentResolver());
        org.robolectric.util.ReflectionHelpers.setStaticField(com.ralsadex.GestureJNIAPI.GestureJNI.class, "sInstance", null);
        // Spinners report a selection as Android does (only a change, after layout); Robolectric's default calls
        // the listener on every setSelection, so a listener that sets the selection again never returns.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Each Activity has a context of its own, as on Android (Robolectric's default shares the application's).
        System.setProperty("robolectric.createActivityContexts", "true");
        pointAtPhotoSite();
        registerServices();
    }

    /**
     * The other apps' services the app binds (the TV's music app and gesture control): their stand-ins answer the
     * intents the app sends, action plus the package of the service's interface.
     */
    private static void registerServices() {
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication());
        app.setComponentNameAndServiceForBindServiceForIntent(
                new android.content.Intent("android.tcl.localMusicBox.MediaPlaybackService")
                        .setPackage("android.tcl.localMusicBox"),
                new android.content.ComponentName("android.tcl.localMusicBox",
                        android.tcl.localMusicBox.MediaPlaybackService.class.getName()),
                new android.tcl.localMusicBox.MediaPlaybackService().onBind(null));
        app.setComponentNameAndServiceForBindServiceForIntent(
                new android.content.Intent("com.ralsadex.gesturecontrolaidl.IGestureControlService")
                        .setPackage("com.ralsadex.gesturecontrolaidl"),
                new android.content.ComponentName("com.ralsadex.gesturecontrolaidl",
                        com.ralsadex.gesturecontrolaidl.GestureControlService.class.getName()),
                new com.ralsadex.gesturecontrolaidl.GestureControlService().onBind(null));
    }

    private static photosite.PhotoSiteServer photoSite;

    /** Starts the photo site's stand-in once and sends the app's HTTP (host photo.example:88) to it. */
    private static synchronized void pointAtPhotoSite() {
        try {
            if (photoSite == null) {
                photoSite = photosite.PhotoSiteServer.start();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(photoSite.getPort()));
    }

    /** Forgets the photo site's sign-ins and sync entries (for tests that must not see another test's). */
    public static void resetPhotoSite() {
        pointAtPhotoSite();
        photoSite.reset();
    }

    /** Runs the main looper, letting the screens' background work go on, until done (at most 30 s). */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) org.junit.Assert.fail("timed out");
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
