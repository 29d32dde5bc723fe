/*
 * Shows centred TCL toast prompts and timed TCL dialog toasts for a given Context through one
 * lazily created shared instance. Callers obtain it with getInstance, then call viewToast or
 * showDialogToast; no other state is kept.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.content.Context;
import android.tclwidget.TCLDialogToast;
import android.tclwidget.TCLToast;
import android.view.Gravity;

public class UtilsShowToast {

	private static UtilsShowToast mUtilsShowToast = null;

	private UtilsShowToast() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UtilsShowToast getInstance() {
		return (mUtilsShowToast != null ? mUtilsShowToast : (mUtilsShowToast = new UtilsShowToast()));
	}
	
	public void viewToast(Context context, String msg) {
		TCLToast toast = new TCLToast(context);
		toast = TCLToast.makePrompt(context, msg, 1, 0);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void viewToast(Context context, String msg, boolean isLongOrShort) {
		TCLToast toast = new TCLToast(context);
		// The flag only changes the last argument passed to makePrompt; both branches centre and
		// show the toast the same way.
		if (isLongOrShort == true) {
			toast = TCLToast.makePrompt(context, msg, 1, 1);
		} else {
			toast = TCLToast.makePrompt(context, msg, 1, 0);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void showDialogToast(Context context, String msg) {
		TCLDialogToast mToast = new TCLDialogToast(context);
	    mToast = TCLDialogToast.makePrompt(context, msg, 1);
	    mToast.dismissToast(1000);
	    mToast.show();
	}
	
	public void showDialogToast(Context context, String msg, int toastStyleId) {
		TCLDialogToast mToast = new TCLDialogToast(context);
		mToast = TCLDialogToast.makePrompt(context, msg, toastStyleId);
		mToast.dismissToast(3000);
		mToast.show();
	}
	
}
