// Stand-in for the TV's remote gesture-control service (another app, bound with action
// com.ralsadex.gesturecontrolaidl.IGestureControlService; not available here): its gesture
// control runs until a client asks it to close.
package com.ralsadex.gesturecontrolaidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GestureControlService extends Service {

    private boolean running = true;

    private final IGestureControl.Stub binder = new IGestureControl.Stub() {

        @Override
        public synchronized boolean b_gestureControlRun() {
            return running;
        }

        /** Closes the gesture control; true once it no longer runs. */
        @Override
        public synchronized boolean b_closeGestureControl() {
            running = false;
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
