/*
 * Abstract base activity that subclasses extend to share lifecycle logging, an exit broadcast, and
 * helpers for dialogs, toasts, progress labels and network checks. Android's onCreate(Bundle)
 * first runs the subclass's no-argument onCreate() and then registers a receiver that finishes the
 * activity when an app-specific exit broadcast arrives. onDestroy unregisters that receiver and
 * dismisses the last dialog toast. The dialog, toast, progress and network helpers forward to the
 * singleton utilities and pass this activity as the context. The most recent dialog toast is kept
 * in a field so it can be closed later.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.tclwidget.TCLDLabel;
import android.tclwidget.TCLDialogToast;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ralsadex.androidtv.webalbums2D.R;

public abstract class RootActivity extends Activity {
    /**
     * Uses the runtime class name, so log tags name the concrete subclass rather than this base
     * class.
     */
    private final  String TAG = getClass().getName().toString();
    
    /**
     * Holds only the most recent toast from viewDialog; each call overwrites it, so closeDialog
     * can dismiss only the latest one.
     */
    protected TCLDialogToast retTCLDialogToast;

    protected  final String CHECK_NETWORK_STATUS_ERR = "CurrentNetStatusErr";
    protected final String RETURN_RESULT_FAILED = "FAILED";
    protected final String RETURN_RESULT_SUCCESS = "SUCCESS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass setup runs before the exit receiver is registered.
        onCreate();
        RegExitListener();
    }
    public void RegExitListener() {
        UtilsUIDebug.log(TAG, "RegExitListener");
        exitre = new ExitListenerReceiver();
        IntentFilter intentfilter = new IntentFilter();
        // The action is the package name plus ".ExitListenerReceiver"; each instance registers its
        // own receiver, so one broadcast with that action reaches every live instance.
        intentfilter.addAction(getPackageName() + "." + "ExitListenerReceiver");
        registerReceiver(exitre, intentfilter);
    }
   
     /**
      * Receiver that finishes the activity it was delivered to, by casting the context handed to
      * onReceive to Activity.
      */
     class ExitListenerReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            ((Activity) context).finish();
        }
     }
    /**
     * Created in RegExitListener during onCreate and released in onDestroy; registration and
     * unregistration must stay paired.
     */
    private ExitListenerReceiver exitre;
    
    
    protected void closeApp(Context mContext,String PackageNameStr){
        Log.e(TAG, "Entry "+mContext.getClass().getName().toString()+" closeApp");
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // First kills background processes of the named package, then kills this app's own
        // process, so no later lifecycle callbacks such as onDestroy run.
        activityManager.killBackgroundProcesses(PackageNameStr);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    @Override
    protected void onStart() {
        super.onStart();
        UtilsUIDebug.log(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume of any subclass clears this shared flag.
        AppGlobleVariable.isHomePageTag = false;
        UtilsUIDebug.log(TAG, "onResume");
    }
    @Override
    protected void onPause() {
        super.onPause();
        UtilsUIDebug.log(TAG, "onPause");
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        UtilsUIDebug.log(TAG, "onRestart");
    }
    @Override
    protected void onStop() {
        super.onStop();
        UtilsUIDebug.log(TAG, "onStop");
    }
    public abstract void onCreate();
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UtilsUIDebug.log(TAG, "onDestroy");
        // Matches the registration made in onCreate.
        unregisterReceiver(exitre);
        closeDialog();
        UtilsDebug.Global_Debug(TAG,"onDestroy");
        finish();
    }
    
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the closing activity leaves with no transition animation.
        overridePendingTransition(0, 0);
    }
  //----------------------------------Share Method Area------------------------------------------------
  // This method will set fullscreen for the current window
  public void setFullscreenAndNoTitle() {
      // let activity can be run in the fullscreen
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Window features must be requested before content is added, so a subclass should call this
      // in onCreate() before setContentView.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
  } 
  
  protected void viewDialog(String msg) {
      // Icon tag 1 is passed on every dialog call from this class.
      retTCLDialogToast = UtilsShowDialog.getInstance().showDialog(this, msg,1);
  }
  protected void viewDialog(String msg,boolean isCloseActivity) {
      if (isCloseActivity){
          // With true, UtilsShowDialog finishes this activity when the toast is dismissed; with
          // false, no dismiss listener is set.
          retTCLDialogToast = UtilsShowDialog.getInstance().showDialog(this, msg,1,true);
      }else{
          retTCLDialogToast = UtilsShowDialog.getInstance().showDialog(this, msg,1,false);
      }
  }

  protected void closeDialog() {
      if (retTCLDialogToast != null && retTCLDialogToast.isShowing() == true) {
          retTCLDialogToast.dismiss();
      }
  }
  protected void setActivityDurationAnimation() {
      overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
  }
  
  protected TCLDLabel showProgressDialog(Context mContext) {
    // Shows the label with an empty message and returns it; the caller must keep the returned
    // label and pass it to closeProgressBar.
    TCLDLabel m_ProgressBar = UtilsShowProgressBar.getInstance().showProgressBar(mContext,"");
    return m_ProgressBar;
  }
  protected void closeProgressBar(TCLDLabel m_ProgressBar) {
    // Null-safe, so a label that was never created can be passed.
    if (m_ProgressBar != null &&m_ProgressBar.isShowing() == true ) {
        m_ProgressBar.dismiss();
    }
  }
  protected void viewToast(String msg) {
	  UtilsShowToast.getInstance().viewToast(this ,msg);
  }
  protected void viewToast(String msg,boolean isLongOrShort) {
	  UtilsShowToast.getInstance().viewToast(this ,msg,isLongOrShort);
  }
  protected boolean checkNetState() {
      // True when any network entry reported by the ConnectivityManager is both connected and
      // available.
      return UtilsNetCheck.getInstance().checkNetState(this);
  }
  protected void showNetState() {
      // Shows a toast only when no network is connected, and otherwise does nothing.
      UtilsNetCheck.getInstance().showNetState(this);
  }
  

  
  protected void viewToast_checkNetStatusErrInfo() {
          viewDialog(getString(R.string.network_connect_exception));
  }
  
  protected void viewToast_checkconnectPortalFaildInfo() {
          viewDialog(getString(R.string.network_connect_portal_err));
  }
  

  protected void viewToast_checkconnectPortalTimeOutInfo() {
          viewDialog(getString(R.string.network_connect_timeout),false);
  }
  protected void viewToast_checkGetNetResourcesFailed() {
          // This helper and the two below use viewToast instead of a dialog toast, so nothing is
          // stored in retTCLDialogToast.
          viewToast(getString(R.string.get_netresources_failed));
  }
  protected void viewToast_checkGetDeviceNumFailed() {
          viewToast(getString(R.string.get_devicenum_failed));
  }
  protected void viewToast_checkGetDeviceNumSuccessed() {
          viewToast(getString(R.string.get_devicenum_successed));
  }

  
}
