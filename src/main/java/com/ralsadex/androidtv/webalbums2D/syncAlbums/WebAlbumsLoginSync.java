/*
 * Shows a screen where the user picks a sync type from a spinner, types an account, and adds a
 * sync through the XML-RPC data source on a background task. onCreate builds the data source and
 * reads the stored cover URL, then setupView finds the views and calls initSpinner, which fills
 * the spinner and restores the last type from preferences. Each spinner change writes the type
 * back to preferences. A button click runs both emptiness checks, which store the trimmed type and
 * account in the username and secrt fields. Only then does it start LoginAlbumsTask, which reads
 * those fields, calls addSync, and either shows a toast or returns a result and finishes.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.tclwidget.TCLDLabel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.androidtv.albums.client.GetXmlRpcClientDataSource;
import com.ralsadex.androidtv.webalbums2D.R;

/**
 * When adding a sync account, choose the sync type and enter the account
 */
public class WebAlbumsLoginSync extends RootActivity {
    /**
     * Built from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getName().toString();

    private Handler mHandler;

    private Button btn = null;

    private TextView usernametxtLable = null;
    private TextView userpasswdtxtLable = null;

    private EditText userpasswdtxt = null;

    private CCSpinner usernametxt = null;

    private ImageView imageCover = null;

    private LinearLayout LinearLayout_login = null;

    private LinearLayout rightLinearLayoutBg = null;

    /**
     * Set only by checkUserNameIsEmpty and read by LoginAlbumsTask, both on its background thread
     * and in onPostExecute.
     */
    private String username = null;// selected sync type

    private String secrt = null;// sync account

    private ImageLoaderResUrl imageLoader = null;

    private String CoverIconUrl = null;

    /**
     * True stands for spinner position 0 and false for position 1, matching what
     * changeSpinnerSelected stores.
     */
    private boolean syncType = true;

    private TextView mTitleTextView;
    private TextView mExtendTextView;

    private ArrayAdapter<String> adapter;

    /**
     * Created in onCreate before any click can start a task; its addSync is only called from the
     * task's background thread.
     */
    private GetXmlRpcClientDataSource commonXmlRpcClientDataSource = null;

    /**
     * Prefix joined to the account when the first tag matches in doInBackground.
     */
    private final String mUrl163 = "http://photo.163.com/";

    /**
     * Created lazily by showProgressDialog, so it stays null until the first task starts.
     */
    private TCLDLabel m_ProgressBar = null;

    /**
     * The data source and CoverIconUrl must be set before setupView, which passes CoverIconUrl on
     * and lets clicks start tasks.
     */
    public void onCreate() {
        setContentView(R.layout.webalbums_login_sync);
        commonXmlRpcClientDataSource = new GetXmlRpcClientDataSource(getContentResolver());
        CoverIconUrl = UtilsSharedPreferences.getStrFromPref(this, AppGlobleVariable.PREFERENCE_USER_LOGIN_INFO,
                AppGlobleVariable.KEY_PREF_LOGIN_COVER_ICON);
        UtilsUIDebug.log(TAG, "CoverIconUrl:" + CoverIconUrl);
        setupView();
    }

    /**
     * Order matters here: mExtendTextView and usernametxt are found before initSpinner writes to
     * them, and the Handler exists before ImageLoaderResUrl is built with it.
     */
    private void setupView() {
        UtilsUIDebug.log(TAG, "entry setupView");

        mTitleTextView = (TextView) findViewById(R.id.sis_top_login_title_sync);
        mExtendTextView = (TextView) findViewById(R.id.username_lable_sync_extend);

        imageCover = (ImageView) findViewById(R.id.image_cover_sync);

        usernametxtLable = (TextView) findViewById(R.id.username_lable_sync);
        userpasswdtxtLable = (TextView) findViewById(R.id.userpasswd_lable_sync);

        usernametxtLable.setText(getString(R.string.login_sync_type_tag));
        userpasswdtxtLable.setText(getString(R.string.login_sync_account_tag));

        usernametxt = (CCSpinner) findViewById(R.id.username_sync);
        userpasswdtxt = (EditText) findViewById(R.id.userpasswd_sync);

        // Up to three lines, so a long account wraps instead of scrolling out of view.
        userpasswdtxt.setMaxLines(3);

        initSpinner();

        LinearLayout_login = (LinearLayout) findViewById(R.id.login_image_bglinearlayout_sync);

        rightLinearLayoutBg = (LinearLayout) findViewById(R.id.loginrightlinearlayoutbg_sync);
        rightLinearLayoutBg.setBackgroundResource(R.drawable.myalbums_right_bgrrame);

        btn = (Button) findViewById(R.id.userloginbt_sync);
        btn.setBackgroundResource(R.drawable.mybutton_roundedcorners);

        mHandler = new Handler();
        imageLoader = new ImageLoaderResUrl(this, mHandler);
        registerAddSyncClickListener();

        usernametxt.requestFocus();
        setBitmapLoginCover(CoverIconUrl);

    }

    /**
     * Items come from R.array.synctype, which needs at least two entries because a stored false
     * selects position 1; the selection is set before the listener is attached.
     */
    private void initSpinner() {
        usernametxt.setPrompt(getString(R.string.login_add_sync_type_title));
        adapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item,
                this.getResources().getStringArray(R.array.synctype));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        usernametxt.setAdapter(adapter);
        syncType = UtilsSharedPreferences
                .getBooleanFromPref(this, AppGlobleVariable.PREFERENCE_SYNC_TYPE_TAG, AppGlobleVariable.PREFERENCE_SYNC_TYPE);
        Log.d(TAG, "Current SyncType: " + syncType);
        boolean syncType = UtilsSharedPreferences.getBooleanFromPref(this, AppGlobleVariable.PREFERENCE_SYNC_TYPE_TAG, AppGlobleVariable.PREFERENCE_SYNC_TYPE);

        Log.d(TAG, "Current SyncType: " + syncType);
        // Example: a stored true selects position 0 with the first extend text, and a stored false
        // selects position 1 with the second.
        if (syncType) {
            usernametxt.setSelection(0);
            mExtendTextView.setText(getString(R.string.login_add_sync_163_title_extend));
        } else {
            usernametxt.setSelection(1);
            mExtendTextView.setText(getString(R.string.login_add_sync_qq_title_extend));
        }

        usernametxt.setVisibility(View.VISIBLE);
        String selectedItem = usernametxt.getSelectedItem().toString();
        Log.d(TAG, "Spinner read data: ==============>:  " + selectedItem);
        usernametxt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changeSpinnerSelected(position);
            }

            public void onNothingSelected(AdapterView<?> i) {
            }
        });
    }

    /**
     * Any position other than 0 counts as the second type, so it stores false; the stored value is
     * what initSpinner restores next time the screen opens.
     */
    private void changeSpinnerSelected(int position) {
        Log.d(TAG, "Current position: " + position);
        if (position == 0) {
            usernametxt.setSelection(position);
            UtilsSharedPreferences.saveBooleanInPref(this, AppGlobleVariable.PREFERENCE_SYNC_TYPE_TAG,
                    AppGlobleVariable.PREFERENCE_SYNC_TYPE, true);
            mExtendTextView.setText(getString(R.string.login_add_sync_163_title_extend));
        } else {
            usernametxt.setSelection(position);
            UtilsSharedPreferences.saveBooleanInPref(this, AppGlobleVariable.PREFERENCE_SYNC_TYPE_TAG,
                    AppGlobleVariable.PREFERENCE_SYNC_TYPE, false);
            mExtendTextView.setText(getString(R.string.login_add_sync_qq_title_extend));
        }
    }

    /**
     * Shows the current wallpaper drawable in the cover view.
     */
    private void setBitmapLoginCover(String url) {
        imageCover.setImageDrawable(this.getWallpaper());
    }

    public void registerAddSyncClickListener() {
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UtilsUIDebug.log(TAG, "Entry btn.setOnClickListener ......");

                // The checks also fill username and secrt, which the task reads, so they must run
                // before execute; because of the short-circuit, an empty type shows only its own
                // toast and the account is not read.
                if (checkUserNameIsEmpty() && checkUserPasswdIsEmpty()) {

                    LoginAlbumsTask loginTask = new LoginAlbumsTask();
                    loginTask.execute();
                }

            }
        });

        // Touching gives the button focus first; returning false lets the normal click handling
        // still run.
        btn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                UtilsUIDebug.log(TAG, "Entry btn.setOnTouchListener ...... ");
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                return false;
            }
        });

    }

    /**
     * Check that the selected sync type is not empty
     */
    public Boolean checkUserNameIsEmpty() {
        // Succeeds only when the trimmed spinner text is non-empty, so text of only spaces fails;
        // the trimmed text is kept in username even on failure.
        Boolean retbool = false;
        username = usernametxt.getSelectedItem().toString();
        username = username.trim();
        if (username.equals("")) {
            closeProgressBar();
            viewToast(getString(R.string.username_null));
            retbool = false;
        } else {
            retbool = true;
        }

        return retbool;
    }

    /**
     * Check that the entered sync account is not empty
     */
    public Boolean checkUserPasswdIsEmpty() {
        // Same rule for the account field: only spaces counts as empty, and the trimmed text is
        // stored in secrt either way.
        Boolean retbool = false;
        secrt = userpasswdtxt.getText().toString();
        secrt = secrt.trim();
        if (secrt.equals("")) {
            closeProgressBar();
            viewToast(getString(R.string.login_sync_account_null));
            retbool = false;
        } else {
            retbool = true;
        }
        return retbool;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtilsUIDebug.log(TAG, "Entry onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UtilsUIDebug.log(TAG, "Entry onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UtilsUIDebug.log(TAG, "Entry onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        UtilsUIDebug.log(TAG, "Entry onStop");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a label still showing, then releases the loader's images before dropping the
        // references.
        closeProgressBar();
        imageLoader.clearLoadImage();
        imageLoader.recycleAll();
        imageLoader.stopLoad();
        imageLoader = null;
        imageCover.setImageBitmap(null);
        imageCover = null;

        UtilsUIDebug.log(TAG, "onDestroy");
        finish();
    }

    protected void showProgressDialog() {
        // One label serves every task, so a task started while another runs shows the same one
        // and closeProgressBar never leaves one behind.
        if (m_ProgressBar == null) {
            m_ProgressBar = TCLDLabel.makeTCLDLabel(this);
        }
        m_ProgressBar.show();
    }

    protected void closeProgressBar() {
        // The null check covers a screen destroyed or checked before any task has created the
        // label.
        if (m_ProgressBar != null && m_ProgressBar.isShowing()) {
            m_ProgressBar.dismiss();
        }
    }

    /**
     * add sync account
     */
    public class LoginAlbumsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            // the type and account that the checks trimmed and accepted before the task started
            String syncTAG   = WebAlbumsLoginSync.this.username;
            // When the tag matches the first literal, ignoring case, the account is appended to
            // mUrl163, so account abc becomes mUrl163 followed by abc; a match on the second
            // literal becomes lowercase; any other tag passes through unchanged.
            String syncUrl   = WebAlbumsLoginSync.this.secrt;
            Log.d(TAG, "syncTAG: " + syncTAG + " syncUrl: " + syncUrl);
            if (syncTAG.equalsIgnoreCase("163")) {
                syncUrl = mUrl163 + syncUrl;
            } else if (syncTAG.equalsIgnoreCase("QQ")) {
                syncTAG = "qq"; // For add qq sync function.
            }
            Log.d(TAG, "new syncTAG: " + syncTAG + " new syncUrl: " + syncUrl);

            String result = null;

            // Network state is checked first so no remote call is made offline; result always ends
            // as one of the three constants and is never null.
            if (false == checkNetState()) {
                result = CHECK_NETWORK_STATUS_ERR;
            } else {
                Log.d(TAG, "LoginAlbumsTask addSync()=====>>>> syncTAG:" + syncTAG + " syncUrl:" + syncUrl);

                // The remote add runs here, off the UI thread; false from it maps to the failure
                // constant.
                boolean retValue = commonXmlRpcClientDataSource.addSync(syncTAG, syncUrl);
                Log.d(TAG, "LoginAlbumsTask addSync()=====>>>> retValue:" + retValue);
                if (!retValue) {
                    result = RETURN_RESULT_FAILED;
                } else {
                    result = RETURN_RESULT_SUCCESS;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String params) {
            // Runs on the UI thread and always hides the label first, whichever branch follows.
            closeProgressBar();

            if (CHECK_NETWORK_STATUS_ERR.equals(params.toString())) {
                Log.e(TAG, "Net err!");
                viewToast_checkNetStatusErrInfo();

            } else if (RETURN_RESULT_FAILED.equals(params.toString())) {
                Log.e(TAG, "Portal add sync Err!");

                // The failure toast names the spinner text as shown, not the rewritten tag sent to
                // the server.
                viewToast(getString(R.string.login_sync_add_failed, WebAlbumsLoginSync.this.username));

            } else if (RETURN_RESULT_SUCCESS.equals(params.toString())) {
                Log.e(TAG, "Portal add sync OK!");
                // The sync was added: return to the previous screen with the result
                Intent intent = new Intent();
                intent.putExtra("username", WebAlbumsLoginSync.this.username);
                // Result code 1 with the untransformed type text under the key username, then the
                // screen closes.
                setResult(1, intent);
                finish();
            } else {
                Log.e(TAG, "other err!");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The label appears on the UI thread before the background work begins.
            showProgressDialog();
        }
    }

    /**
     * spinner Adapter
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {
        Context context;
        /**
         * Holds the same array handed to the superclass; both view methods index it by position.
         */
        String[] items = new String[] {};

        public SpinnerAdapter(final Context context,
                final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            items = objects;
            this.context = context;
        }

        /**
         * drop down view
         */
        @Override
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {

            // A recycled view is reused and only inflated when none is given; the text size is set
            // on every call.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        android.R.layout.simple_spinner_item, parent, false);
            }

            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(items[position]);
            tv.setTextSize(27);

            return convertView;
        }

        /**
         * selected view
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Built the same way as the drop-down rows, so the selected item and the list rows
            // look alike.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        android.R.layout.simple_spinner_item, parent, false);
            }

            TextView tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            tv.setText(items[position]);
            tv.setTextSize(27);

            return convertView;
        }
    }

}
