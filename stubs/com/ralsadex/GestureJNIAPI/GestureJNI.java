/*
 * Stand-in for the camera gesture engine (a device: a JNI library driving a camera), which is not
 * available here. There is no camera, so it recognises no gesture: it keeps the engine's states
 * (initialised, processing, manual mode) and reports a start without init as an error to its
 * listeners, as the engine does. Gestures reach the app through GestureEngineMode.testLeft/
 * testRight/testCover/testWave.
 */
package com.ralsadex.GestureJNIAPI;

import java.util.concurrent.CopyOnWriteArrayList;

public class GestureJNI {
    public static final int ACTION_LEFT = 0;
    public static final int ACTION_RIGHT = 1;
    public static final int ACTION_COVER = 2;
    public static final int ACTION_WAVE = 3;

    /** What the engine reports: a recognised gesture, or a change of its run-time state. */
    public interface OnActionListener {
        void onAction(int action);

        void onError(RunTimeError error);
    }

    private static GestureJNI sInstance;

    private final CopyOnWriteArrayList<OnActionListener> mListeners =
            new CopyOnWriteArrayList<OnActionListener>();
    private boolean mInitialized;
    private boolean mProcessing;
    private boolean mManual;

    public static synchronized GestureJNI getInstance() {
        if (sInstance == null)
            sInstance = new GestureJNI();
        return sInstance;
    }

    public synchronized RunTimeError InitGetProcessAction() {
        mInitialized = true;
        return RunTimeError.STATE_OK;
    }

    public RunTimeError StartGetProcessAction() {
        synchronized (this) {
            if (mInitialized) {
                mProcessing = true;
                return RunTimeError.STATE_OK;
            }
        }
        for (OnActionListener l : mListeners)
            l.onError(RunTimeError.STATE_NOT_INITIALIZED);
        return RunTimeError.STATE_NOT_INITIALIZED;
    }

    public synchronized RunTimeError StopGetProcessAction() {
        mProcessing = false;
        mInitialized = false;
        return RunTimeError.STATE_OK;
    }

    public synchronized void setManualMode(boolean manual) {
        mManual = manual;
    }

    public void addOnActionListener(OnActionListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void removeOnActionListener(OnActionListener listener) {
        mListeners.remove(listener);
    }
}
