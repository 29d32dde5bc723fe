package com.ralsadex.gesture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ralsadex.GestureJNIAPI.GestureJNI;
import com.ralsadex.GestureJNIAPI.RunTimeError;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of gesture modes, one of which has control. Gestures from the engine go to the
 * current mode's strategy on the handler's thread: left and right are handled in place, a cover
 * that the strategy handles (returns true) gives control to the next mode, a wave that it handles
 * gives control back to the previous one. Strategies hear onGetControl/onLoseControl when control
 * moves, when control starts and when it is closed. Engine errors go to the OnErrorListener on the
 * engine's own thread.
 */
public class GestureEngineMode {
    /** How long startControl shows the notification dialog. */
    private static final long POP_TIME = 3000;

    private final Context mContext;
    private final Handler mHandler;
    private final List<EyeSightEngController> mModes = new ArrayList<EyeSightEngController>();
    private int mCurrent = 0;
    private volatile boolean mStarted = false;
    private EyeSightEngController.OnErrorListener mErrorListener;

    private Dialog mNotificationDialog;
    /** true while the notification dialog's mode is at index 0 */
    private boolean mNotificationDialogFlag = false;

    private final GestureJNI.OnActionListener mEngineListener = new GestureJNI.OnActionListener() {
        public void onAction(final int action) {
            if (!mStarted)
                return;
            mHandler.post(new Runnable() {
                public void run() {
                    deliver(action);
                }
            });
        }

        public void onError(RunTimeError error) {
            EyeSightEngController.OnErrorListener l = mErrorListener;
            if (l != null)
                l.onError(error);
        }
    };

    /** The notification dialog's own mode: any gesture closes the dialog. */
    private final EyeSightEngController.ActionHandleStrategy mDialogStrategy =
            new EyeSightEngController.ActionHandleStrategy() {
        public int getCurrentPosition() {
            return 0;
        }

        public boolean handleLeft() {
            GestureDialogDismiss();
            return false;
        }

        public boolean handleRight() {
            GestureDialogDismiss();
            return false;
        }

        public boolean handleCover(int position) {
            GestureDialogDismiss();
            return false;
        }

        public boolean handleWave() {
            GestureDialogDismiss();
            return false;
        }

        public void onGetControl() {
        }

        public void onLoseControl() {
        }
    };

    private final Runnable mPopDismiss = new Runnable() {
        public void run() {
            GestureDialogDismiss();
        }
    };

    public GestureEngineMode(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void setOnErrorListener(EyeSightEngController.OnErrorListener listener) {
        mErrorListener = listener;
    }

    /** Appends a mode whose gestures come from engine and go to strategy. */
    public synchronized void addMode(GestureJNI engine, EyeSightEngController.ActionHandleStrategy strategy) {
        mModes.add(new EyeSightEngController(engine, strategy));
        if (mStarted && engine != null)
            engine.addOnActionListener(mEngineListener);
    }

    /** Removes a mode; if it had control, control goes to the mode now at its place (or the last). */
    public synchronized void removeMode(int index) {
        if (index < 0 || index >= mModes.size())
            return;
        EyeSightEngController removed = mModes.remove(index);
        if (index < mCurrent) {
            mCurrent--;
        } else if (index == mCurrent) {
            if (mStarted)
                onControl(removed.strategy, false);
            mCurrent = Math.max(0, Math.min(index, mModes.size() - 1));
            if (mStarted && mCurrent < mModes.size())
                onControl(mModes.get(mCurrent).strategy, true);
        }
    }

    /** Gives control to the mode at index. */
    public synchronized void setCurrentMode(int index) {
        if (index < 0 || index >= mModes.size() || index == mCurrent)
            return;
        if (mStarted && mCurrent < mModes.size())
            onControl(mModes.get(mCurrent).strategy, false);
        mCurrent = index;
        if (mStarted)
            onControl(mModes.get(mCurrent).strategy, true);
    }

    /** Turns on the engine's manual (hand gesture) recognition. */
    public void enableGestureManual(GestureJNI engine) {
        engine.setManualMode(true);
    }

    /** Starts taking gestures and gives control to the current mode, popping the notification dialog. */
    public void startControl() {
        start();
        if (mContext instanceof Activity && !NotificationDialogisShowing()) {
            showNotificationDialog((Activity) mContext, false);
            mHandler.removeCallbacks(mPopDismiss);
            mHandler.postDelayed(mPopDismiss, POP_TIME);
        }
    }

    /** Starts taking gestures and gives control to the current mode, without the dialog. */
    public void startNoPopControl() {
        start();
    }

    private synchronized void start() {
        if (mStarted)
            return;
        mStarted = true;
        for (EyeSightEngController mode : mModes)
            if (mode.engine != null)
                mode.engine.addOnActionListener(mEngineListener);
        if (mCurrent < mModes.size())
            onControl(mModes.get(mCurrent).strategy, true);
    }

    /** Stops taking gestures; the current mode loses control. Gestures not yet delivered are dropped. */
    public synchronized void close() {
        if (!mStarted)
            return;
        mStarted = false;
        for (EyeSightEngController mode : mModes)
            if (mode.engine != null)
                mode.engine.removeOnActionListener(mEngineListener);
        if (mCurrent < mModes.size())
            onControl(mModes.get(mCurrent).strategy, false);
    }

    /**
     * Shows the gesture notification dialog over activity and puts its mode first, with control,
     * until a gesture or a key closes it.
     */
    public synchronized Dialog getNotificationDialog(Activity activity) {
        showNotificationDialog(activity, true);
        mHandler.removeCallbacks(mPopDismiss);
        if (!mNotificationDialogFlag) {
            mNotificationDialogFlag = true;
            mModes.add(0, new EyeSightEngController(null, mDialogStrategy));
            mCurrent++;
            setCurrentMode(0);
        }
        return mNotificationDialog;
    }

    /** focusable: a key closes the dialog and goes on to the screen; the pop leaves the keys to the screen. */
    private void showNotificationDialog(Activity activity, boolean focusable) {
        if (mNotificationDialog == null) {
            // a child of an ActivityGroup has no window of its own for a dialog
            final Activity owner = activity.getParent() != null ? activity.getParent() : activity;
            mNotificationDialog = new Dialog(owner, R.style.ToastSytleDialog);
            mNotificationDialog.setContentView(R.layout.gesture_tip_dialog);
            mNotificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    synchronized (GestureEngineMode.this) {
                        if (mNotificationDialogFlag && mCurrent == 0)
                            setCurrentMode(1);
                    }
                }
            });
            mNotificationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    dialog.dismiss();
                    return owner.dispatchKeyEvent(event);
                }
            });
        }
        if (focusable)
            mNotificationDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        else
            mNotificationDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (!mNotificationDialog.isShowing())
            mNotificationDialog.show();
    }

    public boolean NotificationDialogisShowing() {
        return mNotificationDialog != null && mNotificationDialog.isShowing();
    }

    public boolean GetNotificationDialogFlag() {
        return mNotificationDialogFlag;
    }

    public void SetNotificationDialogFlag(boolean flag) {
        mNotificationDialogFlag = flag;
    }

    public void GestureDialogDismiss() {
        final Dialog dialog = mNotificationDialog;
        if (dialog == null)
            return;
        onHandler(new Runnable() {
            public void run() {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    public void testLeft() {
        mEngineListener.onAction(GestureJNI.ACTION_LEFT);
    }

    public void testRight() {
        mEngineListener.onAction(GestureJNI.ACTION_RIGHT);
    }

    public void testCover() {
        mEngineListener.onAction(GestureJNI.ACTION_COVER);
    }

    public void testWave() {
        mEngineListener.onAction(GestureJNI.ACTION_WAVE);
    }

    /** Runs on the handler's thread: hands one gesture to the current mode. */
    private void deliver(int action) {
        EyeSightEngController.ActionHandleStrategy strategy;
        int index;
        synchronized (this) {
            if (!mStarted || mCurrent >= mModes.size())
                return;
            index = mCurrent;
            strategy = mModes.get(index).strategy;
        }
        switch (action) {
        case GestureJNI.ACTION_LEFT:
            strategy.handleLeft();
            break;
        case GestureJNI.ACTION_RIGHT:
            strategy.handleRight();
            break;
        case GestureJNI.ACTION_COVER:
            if (strategy.handleCover(strategy.getCurrentPosition()))
                setCurrentMode(index + 1);
            break;
        case GestureJNI.ACTION_WAVE:
            if (strategy.handleWave())
                setCurrentMode(index - 1);
            break;
        }
    }

    /** Tells a strategy it gets or loses control, on the handler's thread (the strategies do UI work). */
    private void onControl(final EyeSightEngController.ActionHandleStrategy strategy, final boolean get) {
        onHandler(new Runnable() {
            public void run() {
                if (get)
                    strategy.onGetControl();
                else
                    strategy.onLoseControl();
            }
        });
    }

    private void onHandler(Runnable r) {
        if (Looper.myLooper() == mHandler.getLooper())
            r.run();
        else
            mHandler.post(r);
    }
}
