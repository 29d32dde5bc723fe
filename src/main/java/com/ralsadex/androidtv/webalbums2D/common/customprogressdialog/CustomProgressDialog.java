package com.ralsadex.androidtv.webalbums2D.common.customprogressdialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog of the albums screens.
 */
public class CustomProgressDialog extends ProgressDialog {
	public CustomProgressDialog(Context context) {
		super(context);
	}
}
