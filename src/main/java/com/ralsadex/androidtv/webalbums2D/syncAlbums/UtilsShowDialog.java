/*
 * Singleton that builds and shows modal prompts for an activity. showDialog1 inflates a custom
 * layout into an alert dialog with an icon chosen by tag. The showDialog overloads build a
 * TCLDialogToast through makePrompt; one can finish the activity on dismissal, and another passes
 * a wait time before showing. Every method catches BadTokenException and IllegalStateException
 * from show, logs them, and still returns the dialog object.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.app.Activity;
import android.content.DialogInterface;
import android.tclwidget.TCLAlertDialog;
import android.tclwidget.TCLDialogToast;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.androidtv.webalbums2D.R;

public class UtilsShowDialog {
	private final String TAG = "UtilsShowDialog";
	/**
	 * The private instance of this class
	 */
	private static UtilsShowDialog mUtilsShowDialog;

	/**
	 * Private constructor to ensure the singleton property of this class
	 */
	private UtilsShowDialog() {

	}

	/**
	 * Get singleton instance of this class
	 * 
	 * @return a UtilsShowDialog instance
	 */
	public static UtilsShowDialog getInstance() {
		// Created on the first call, then reused from the static field afterwards.
		if (mUtilsShowDialog != null) {
			return mUtilsShowDialog;
		} else {
			mUtilsShowDialog = new UtilsShowDialog();
			return mUtilsShowDialog;
		}
	}
  
	public  TCLAlertDialog showDialog1(final Activity mContext, String msg,int iconTypeTag) {
		Log.d(TAG, "Entry showDialog");
		TCLAlertDialog tclAlerDialog ;
		LayoutInflater factorys = mContext.getLayoutInflater();
		// Inflated with no parent, so the root's size comes from the wrap-content parameters later
		// given to setContentView.
		View layout = factorys.inflate(R.layout.custom_dialog_my, null);
		TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
		ImageView img = (ImageView) layout.findViewById(R.id.tvTextToastIcon);
		text.setText(msg);
		
    	// Tags 0, 1 and 2 pick the information, warnning and question drawables; any other tag
    	// leaves the icon without a background.
    	switch (iconTypeTag){
        	case 0 :
            	img.setBackgroundResource(R.drawable.information);
    			break;
        	case 1 :
            	img.setBackgroundResource(R.drawable.warnning);
    			break;
        	case 2 :
            	img.setBackgroundResource(R.drawable.question);
    			break;  
        	default :
    			break;			
    		}
		tclAlerDialog = new TCLAlertDialog(mContext);
		// The no-title feature is requested before setContentView, because window features must be
		// set before content is added.
		tclAlerDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		tclAlerDialog.setCancelable(true);
		tclAlerDialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		try {
		// A failed show is logged, and the unshown dialog is still returned.
		tclAlerDialog.show();
		}catch(WindowManager.BadTokenException BTEx){
		BTEx.printStackTrace();
			Log.e(TAG, "BadTokenException");
		}catch(IllegalStateException IllegalStateEx){
			IllegalStateEx.printStackTrace();
			Log.e(TAG, "IllegalStateException");
		}
		return tclAlerDialog;
	}
	public  TCLDialogToast showDialog(final Activity mContext, String msg,int iconTypeTag) {
		Log.d(TAG, "Entry showDialog");
		// This plain instance is kept only for tags outside 0 to 2, and in that case msg is never
		// applied to it.
		TCLDialogToast tclDialogToast = new TCLDialogToast(mContext);
		
    	// Tags 0, 1 and 2 are passed unchanged as the third makePrompt argument.
    	switch (iconTypeTag){
        	case 0:
            	tclDialogToast = TCLDialogToast.makePrompt(mContext, msg, 0);
    			break;
        	case 1:
            	tclDialogToast = TCLDialogToast.makePrompt(mContext, msg, 1);
    			break;
        	case 2:
            	tclDialogToast = TCLDialogToast.makePrompt(mContext, msg, 2);
    			break;
        	default :
    			break;			
    		}
		try {
			tclDialogToast.show();
		}catch(WindowManager.BadTokenException BTEx){
		BTEx.printStackTrace();
		// If show fails, the toast is dismissed and then still returned.
		tclDialogToast.dismiss();
			Log.e(TAG, "BadTokenException");
		}catch(IllegalStateException IllegalStateEx){
			IllegalStateEx.printStackTrace();
			tclDialogToast.dismiss();
			Log.e(TAG, "IllegalStateException");
		}
		return tclDialogToast;
	}

	public  TCLDialogToast  showDialog(final Activity mContext, String msg,int iconTypeTag,boolean isFinishActivity) {
		Log.d(TAG, "Entry showDialog");
		TCLDialogToast tclDialogToast = new TCLDialogToast(mContext);
		
    	switch (iconTypeTag){
        	case 0:
            	tclDialogToast = TCLDialogToast.makePrompt(mContext, msg, 0);
    			break;
        	case 1:
            	tclDialogToast = TCLDialogToast.makePrompt(mContext, msg, 1);
    			break;
        	case 2:
            	tclDialogToast = TCLDialogToast.makePrompt(mContext, msg, 2);
    			break;
        	default :
    			break;			
    		}
		if(isFinishActivity){
		// Finishes the calling activity whenever this toast is dismissed, whether by the user or
		// by code such as RootActivity.closeDialog.
		tclDialogToast.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) 
            {
				Log.d(TAG, "Entry setOnDismissListener");
				mContext.finish();
            }
            });
		}
		try {
			tclDialogToast.show();
		}catch(WindowManager.BadTokenException BTEx){
		BTEx.printStackTrace();
		tclDialogToast.dismiss();
			Log.e(TAG, "BadTokenException");
		}catch(IllegalStateException IllegalStateEx){
			IllegalStateEx.printStackTrace();
			tclDialogToast.dismiss();
			Log.e(TAG, "IllegalStateException");
		}
		return tclDialogToast;
	}

	public  TCLDialogToast  showDialog(final Activity mContext, String msg,int iconTypeTag,int waitTimeSecond) {
		Log.d(TAG, "Entry showDialog");
		TCLDialogToast tclDialogToast = new TCLDialogToast(mContext);
    	switch (iconTypeTag){
        	case 0:
            	tclDialogToast = TCLDialogToast.makePrompt(mContext, msg, 0);
    			break;
        	case 1:
            	tclDialogToast = TCLDialogToast.makePrompt(mContext, msg, 1);
    			break;
        	case 2:
            	tclDialogToast = TCLDialogToast.makePrompt(mContext, msg, 2);
    			break;
        	default :
    			break;			
    		}
		try {
		// dismissToast receives waitTimeSecond before show is called; the same catch blocks handle
		// a throw from either call.
		tclDialogToast.dismissToast(waitTimeSecond);
		tclDialogToast.show();
		}catch(WindowManager.BadTokenException BTEx){
		BTEx.printStackTrace();
		tclDialogToast.dismiss();
			Log.e(TAG, "BadTokenException");
		}catch(IllegalStateException IllegalStateEx){
			IllegalStateEx.printStackTrace();
			tclDialogToast.dismiss();
			Log.e(TAG, "IllegalStateException");
		}
		return tclDialogToast;
	}

    
}
