/*
 * Spinner that, instead of the base dropdown, opens a TCLAlertDialog with two providers and stores
 * the pick as a boolean preference. performClick calls initDialog, which builds the list and
 * preselects a row from the stored preference. Clicking a row saves the preference, dismisses the
 * dialog and calls onClick, which sets the spinner's own selection and clears mPopup.
 * onDetachedFromWindow dismisses a dialog that is still open.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.content.Context;
import android.content.DialogInterface;
import android.tclwidget.TCLAlertDialog;
import android.tclwidget.TCLSpinner;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralsadex.androidtv.webalbums2D.R;

public class CCSpinner extends TCLSpinner implements DialogInterface.OnClickListener {
    private String TAG = CCSpinner.class.getSimpleName();
    private TCLAlertDialog mPopup;
    private ArrayAdapter<String> adapter;
    private ListView mListView;
    private Context mContext;
    /**
     * Order matters: check163orQQByPosition stores position 0 as true and any other position as
     * false.
     */
    private final static String[] mailProviders = new String[] { "163", "QQ" };

    public CCSpinner(Context context) {
        super(context);
        mContext = context;
    }

    public CCSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CCSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void initDialog() {
        // Final so the click listener below can dismiss this exact dialog.
        final TCLAlertDialog mTCLAlertDialog = TCLAlertDialog.makeNoButton(mContext, 0);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the width is fixed, at 450 pixels; these params are handed to setTitle below.
        lp.width = 450;
        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.custom_syncdialog, null);

        mListView = (ListView) view.findViewById(R.id.sync_login_list);
        adapter = new ArrayAdapter<String>(mContext, R.layout.custom_syncdialog_item, mailProviders);
        mListView.setAdapter(adapter);

        if (!hasFocus()) {
            requestFocusFromTouch();
        }

        // Must follow setAdapter so there are rows to select: a stored true selects row 0, false
        // selects row 1.
        checkDisplaySelection();

        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A null row view is skipped; otherwise the selected row takes focus, and
                // requestFocusFromTouch lets that happen in touch mode too.
                if (arg1 != null) {
                    Log.d(TAG, "Entry setOnItemSelectedListener....arg2: " + arg2);
                    if (!arg1.hasFocus()) {
                        arg1.requestFocusFromTouch();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // After saving and dismissing, onClick sets the spinner selection to the same
                // position and clears mPopup.
                if (view != null) {
                    Log.d(TAG, "Entry setOnItemClickListener....position: " + position);
                    mListView.setSelection(position);
                    check163orQQByPosition(position);
                    mTCLAlertDialog.dismiss();
                    onClick(mTCLAlertDialog, position);
                }
            }
        });

        mListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (!arg0.hasFocus()) {
                    arg0.requestFocusFromTouch();
                }
                // Returning false lets the ListView still handle the touch after focus is taken.
                return false;
            }
        });

        mTCLAlertDialog.setTitle(mContext, mTCLAlertDialog, 0,
                mContext.getString(R.string.login_add_sync_type_title), lp);

        mTCLAlertDialog.setCustomContentView(view);

        // Kept so onClick and onDetachedFromWindow can reach and dismiss the dialog later.
        mPopup = mTCLAlertDialog;

        mTCLAlertDialog.show();

    }

    /**
     * Position 0 stores true; any other value, e.g. 1, stores false.
     */
    private void check163orQQByPosition(int positon) {
        if (positon == 0) {
            UtilsSharedPreferences.saveBooleanInPref(mContext , AppGlobleVariable.PREFERENCE_SYNC_TYPE_TAG,
                    AppGlobleVariable.PREFERENCE_SYNC_TYPE, true);
        } else {
            UtilsSharedPreferences.saveBooleanInPref(mContext, AppGlobleVariable.PREFERENCE_SYNC_TYPE_TAG,
                    AppGlobleVariable.PREFERENCE_SYNC_TYPE, false);
        }
    }

    private void checkDisplaySelection() {
        boolean retBoolean = UtilsSharedPreferences.getBooleanFromPref(mContext,
                AppGlobleVariable.PREFERENCE_SYNC_TYPE_TAG, AppGlobleVariable.PREFERENCE_SYNC_TYPE);
        Log.d(TAG, "Entry checkDisplaySelection: retBoolean: " + retBoolean);
        if (retBoolean) {
            mListView.setSelection(0);
        } else {
            mListView.setSelection(1);

        }
    }

    @Override
    public boolean performClick() {
        Log.d(TAG, "Entry performClick....");
        Log.d("performClick()", "performClick()======================================================");
        initDialog();

        // super.performClick is never called, so the base class's click handling does not run;
        // only this dialog opens.
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.setSelection(which);
        check163orQQByPosition(which);
        dialog.dismiss();
        // The isShowing check skips dismissing again when the dialog has already closed.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        mPopup = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dismissed here so the dialog does not stay open after the view leaves its window.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            mPopup = null;
        }
    }
}
