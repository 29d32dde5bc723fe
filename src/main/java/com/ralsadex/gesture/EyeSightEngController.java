package com.ralsadex.gesture;

import com.ralsadex.GestureJNIAPI.GestureJNI;
import com.ralsadex.GestureJNIAPI.RunTimeError;

/**
 * One mode of a GestureEngineMode: the engine its gestures come from and the strategy that
 * handles them.
 */
public class EyeSightEngController {

    /** Handles the gestures of one mode. */
    public interface ActionHandleStrategy {
        /** The position handed to handleCover. */
        int getCurrentPosition();

        boolean handleLeft();

        boolean handleRight();

        /** true: handled, control moves on to the next mode. */
        boolean handleCover(int position);

        /** true: handled, control moves back to the previous mode. */
        boolean handleWave();

        void onGetControl();

        void onLoseControl();
    }

    public interface OnErrorListener {
        void onError(RunTimeError errorCode);
    }

    final GestureJNI engine;
    final ActionHandleStrategy strategy;

    EyeSightEngController(GestureJNI engine, ActionHandleStrategy strategy) {
        this.engine = engine;
        this.strategy = strategy;
    }
}
