/*
 * Stand-in for the camera gesture engine's run-time state codes (a device library, not
 * available here). STATE_OK means the engine runs; the others are the errors the stand-in reports.
 */
package com.ralsadex.GestureJNIAPI;

public enum RunTimeError {
    STATE_OK,
    /** processing was started without InitGetProcessAction first */
    STATE_NOT_INITIALIZED
}
