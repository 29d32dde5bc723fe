/*
 * Stand-in for the camera gesture engine's run-time state codes (a device library, not
 * available here). STATE_OK means the engine runs; the others are the errors it reports.
 */
package com.ralsadex.GestureJNIAPI;

public enum RunTimeError {
    STATE_OK,
    /** processing was started without InitGetProcessAction first */
    STATE_NOT_INITIALIZED,
    /** the camera went away or cannot be opened */
    STATE_CAMERA_ERROR
}
