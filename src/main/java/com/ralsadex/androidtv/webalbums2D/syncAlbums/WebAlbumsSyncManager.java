/*
 * Shows the list of sync entries fetched from an XML-RPC data source and deletes an entry on the
 * site when the user clicks it. onCreate binds the views and starts AlbumSyncListTask, which loads
 * the list on a background thread behind a shared progress label. On success it puts MyAdapter
 * over the shared syncList and sizes the side slider bar. A click starts an AlbumsDelSyncItemTask
 * holding the clicked entry; on success that entry is removed from syncList through the adapter,
 * which refreshes the rows and the slider. The adapter is created only after a successful load, so
 * the delete path depends on that load having finished first.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.os.AsyncTask;
import android.tclwidget.TCLDLabel;
import android.tclwidget.TCLDialogToast;
import android.tclwidget.TCLSliderBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.androidtv.albums.client.GetXmlRpcClientDataSource;
import com.ralsadex.androidtv.webalbums2D.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WebAlbumsSyncManager extends RootActivity {
    /**
     * Holds the fully qualified class name, used as the log tag throughout.
     */
    private final String TAG = getClass().getName().toString();
    /* import data source */
    private GetXmlRpcClientDataSource commonXmlRpcClientDataSource;
    private ListView syncListView = null;
    private TCLSliderBar mTCLSliderBar = null;
    /* widget */
    private TextView mSyncTitle = null;

    private LayoutInflater mInflater;
    /**
     * Last clicked position; written on the delete task's background thread and read in
     * onPostExecute only for logging.
     */
    private int syncItem_id = 0;
    /**
     * Shared by the adapter, the listeners and both tasks; each map is read by the keys "id",
     * "source", "created_at" and "updated_at".
     */
    private ArrayList<HashMap<String, String>> syncList = null;
    private MyAdapter mMyAdapter;

    private LinearLayout subLinearLayout;

    @Override
    public void onCreate() {
        setContentView(R.layout.webalbums_sync_manager);
        /* import data source init */
        commonXmlRpcClientDataSource = new GetXmlRpcClientDataSource(getContentResolver());
        // title
        mSyncTitle = (TextView) findViewById(R.id.sync_title_text);
        // listview
        syncListView = (ListView) findViewById(R.id.synclistview);
        mTCLSliderBar = (TCLSliderBar) findViewById(R.id.synclistscrollbar);
        subLinearLayout = (LinearLayout) findViewById(R.id.sub_manager_layout);

        mInflater = this.getLayoutInflater();

        // The list is loaded asynchronously, so the list view has no adapter until the task's
        // onPostExecute succeeds.
        AlbumSyncListTask syncListTask = new AlbumSyncListTask();
        syncListTask.execute();

        registerGridListener();

    }

    /**
     * Called after the first load and after every removal, so the slider's visibility and range
     * follow the current list size.
     */
    private void initScrollBarVisiable() {
        checkScrollBar();
        mTCLSliderBar.setSliderWidth(30);
        // The slider range is the last index, so with 12 entries the positions 0 to 11 map onto it
        // one to one, matching setProgress(position) in the selection listener.
        mTCLSliderBar.setMax(syncList.size() - 1);
    }

    private void checkScrollBar() {
        // More than ten entries shows the slider, so 11 entries show it and 10 hide it.
        if (syncList.size() > 10) {
            mTCLSliderBar.setVisibility(View.VISIBLE);
        } else {
            mTCLSliderBar.setVisibility(View.INVISIBLE);
        }

        if (syncList.size() <= 0 || syncList == null) {
            // An empty list, including one emptied by deleting its last entry, shows the error
            // prompt and hides the list area.
            setSyncListNull();
        }
    }

    /**
     * Shared by both load failures and the empty-list case: a toast plus hiding the list layout
     * and the slider.
     */
    private void setSyncListNull() {
        TCLDialogToast.makePrompt(this, R.string.login_label_manager_sync_title_err,
                0).show();
        subLinearLayout.setVisibility(View.INVISIBLE);
        mTCLSliderBar.setVisibility(View.INVISIBLE);
    }

    private void registerGridListener() {
        syncListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {

                    Log.v(TAG, "onItemClick  =================================:");
                    Log.v(TAG, "onItemClick  position:" + position);
                    Log.v(TAG, "onItemClick  syncList.size:" + syncList.size());
                    // When a click lands on a row that lacks focus, focus and selection are moved
                    // to it first, so the highlighted row matches the one being deleted.
                    if (!view.hasFocus()) {
                        view.requestFocus();
                        view.requestFocusFromTouch();
                        syncListView.setSelection(position);
                    }
                    // clicking an entry deletes that sync
                    AlbumsDelSyncItemTask mAlbumsDelSyncItemTask = new AlbumsDelSyncItemTask();
                    mAlbumsDelSyncItemTask.syncItem = syncList.get(position);
                    // The position is passed only so the task can log it; the task deletes by the
                    // entry captured above.
                    mAlbumsDelSyncItemTask.execute(position);
                }

            }
        });

        syncListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {

                    // Keeps the slider in step with the D-pad selection, one slider step per list
                    // position.
                    mTCLSliderBar.setProgress(position);
                    mTCLSliderBar.invalidate();

                    Log.d(TAG, "Entry syncListView.setOnItemSelectedListener() ");

                    if (!view.hasFocus()) {
                        view.requestFocus();
                        view.requestFocusFromTouch();
                        // A fresh holder is built on the selected row instead of reading its tag,
                        // so the button is looked up directly in that row's view and focus goes to
                        // it.
                        ViewHolder viewHolder = new ViewHolder(view);
                        viewHolder.getButton().requestFocus();
                        viewHolder.getButton().requestFocusFromTouch();

                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                UtilsUIDebug.log("onNothingSelected !!", "");
            }

        });

        syncListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }

        });

        syncListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the list view, so clicks and scrolling still
                // work after focus is taken.
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                return false;
            }

        });

    }

    // strips the fixed 21-character prefix from a 163 account source
    private String display163Account(String imgUrl) {
        // A 30-character source yields its last 9 characters; a source shorter than 21 characters
        // is shown unchanged.
        if (imgUrl.length() >= 21) {
            return imgUrl.substring(21).toString();
        } else {
            return imgUrl;
        }
    }

    /**
     * Runs on the load task's background thread and replaces syncList with whatever getSync
     * returns; only a null result counts as failure, while an empty list counts as success and is
     * handled by checkScrollBar.
     */
    private boolean getSyncList() {
        boolean retValue = false;
        HashMap<String, String> ss = null;
        Log.d(TAG, "Entry  getSyncList()");

        syncList = commonXmlRpcClientDataSource.getSync();
        if (syncList != null) {
            Log.d(TAG, "get sync Total: " + syncList.size());
            for (int i = 0; i < syncList.size(); i++) {
                ss = syncList.get(i);
                // Every entry must carry all four keys, since each value is converted with
                // toString for the debug log.
                UtilsUIDebug.log(TAG, "call getSync():result data::\n\n sync_id:"
                        + ss.get("id").toString()
                        + "\n"
                        + " sync_source:"
                        + ss.get("source").toString()
                        + "\n"
                        + " sync_created_at:"
                        + ss.get("created_at").toString()
                        + "\n"
                        + " sync_updated_at:"
                        + ss.get("updated_at").toString());

            }

            retValue = true;

        }
        return retValue;
    }

    /**
     * Created lazily on first use and then reused by every task.
     */
    private TCLDLabel m_ProgressBar = null;

    protected void showProgressDialog() {
        // One label serves every task, so a task started while another runs shows the same one
        // and closeProgressBar never leaves one behind.
        if (m_ProgressBar == null) {
            m_ProgressBar = TCLDLabel.makeTCLDLabel(this);
        }

        m_ProgressBar.show();

    }

    protected void closeProgressBar() {
        // Dismisses only a label that is currently showing, so a task finishing after another has
        // already closed it does nothing.
        if (m_ProgressBar != null && m_ProgressBar.isShowing()) {
            m_ProgressBar.dismiss();

        }

    }

    /**
     * AlbumSyncListTask
     */
    private class AlbumSyncListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();

        }

        @Override
        protected String doInBackground(Void... params) {

            String retValue = null;

            // The network is checked first; on failure the server is never contacted and the
            // result code alone drives onPostExecute.
            if (!checkNetState()) {
                retValue = CHECK_NETWORK_STATUS_ERR;
            } else {
                if (!getSyncList()) {
                    retValue = RETURN_RESULT_FAILED;

                } else {
                    retValue = RETURN_RESULT_SUCCESS;
                }
            }

            return retValue;

        }

        @Override
        protected void onPostExecute(String params) {

            closeProgressBar();

            // Every branch of doInBackground sets a result code, so the string compared here is
            // never null.
            if (CHECK_NETWORK_STATUS_ERR.equals(params.toString())) {
                Log.e(TAG, "Net err!");
                viewToast_checkNetStatusErrInfo();

                setSyncListNull();

            } else if (RETURN_RESULT_FAILED.equals(params.toString())) {
                Log.e(TAG, "Portal get Synclist Err!");

                setSyncListNull();

            } else {
                // A new adapter is built over syncList only on success; the click handler's
                // removal path relies on this field being set.
                mMyAdapter = new MyAdapter();
                syncListView.setAdapter(mMyAdapter);

                initScrollBarVisiable();
            }
        }

    };

    /**
     * AlbumsDelSyncItemTask
     */
    public class AlbumsDelSyncItemTask extends AsyncTask<Integer, String, String> {
        // The clicked entry, taken at the click: a delete that ends meanwhile shifts positions,
        // never this entry.
        private HashMap<String, String> syncItem;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

        }

        @Override
        protected String doInBackground(Integer... params) {
            String retValue = null;
            if (!checkNetState()) {
                retValue = CHECK_NETWORK_STATUS_ERR;
            } else {
                // The clicked position is kept for the logs; the row deleted at the site and removed
                // in onPostExecute is the entry taken at the click.
                syncItem_id = params[0];
                Log.d(TAG, " current delete syncItem_id: " + syncItem_id);
                // The server id is stored as a string and parsed here; a non-numeric id throws
                // NumberFormatException on the background thread.
                int delSyncId = Integer.parseInt(syncItem.get("id"));

                boolean retValueTask = false;
                Log.d(TAG, "AlbumsDelSyncItemTask delSync()=====>>>> delSyncId:" + delSyncId);
                // Deletion happens on the site first; the local list is changed only once the call
                // reports success.
                retValueTask = commonXmlRpcClientDataSource.delSync(delSyncId);
                Log.d(TAG, "AlbumsDelSyncItemTask delSync()=====>>>> retValue:" + retValueTask);

                if (!retValueTask) {
                    retValue = RETURN_RESULT_FAILED;
                } else {
                    retValue = RETURN_RESULT_SUCCESS;
                }
            }
            return retValue;
        }

        @Override
        protected void onPostExecute(String params) {

            closeProgressBar();
            if (CHECK_NETWORK_STATUS_ERR.equals(params.toString())) {
                Log.e(TAG, "Net err!");

                viewToast_checkNetStatusErrInfo();

            } else if (RETURN_RESULT_FAILED.equals(params.toString())) {

                Log.e(TAG, "Portal Del Sync Err!");
                viewToast(getString(R.string.login_sync_del_failed));
            } else if (RETURN_RESULT_SUCCESS.equals(params.toString())) {

                Log.e(TAG, "Portal Del Sync OK!");
                Log.v("onItemClick  syncItem_id:", "" + syncItem_id);
                Log.v("onItemClick  syncList.size:", "" + syncList.size());

                // indexOf matches by map equality, so the entry is found at its current position
                // even after other deletes have shifted the list; if two entries had identical
                // contents, the first would be removed.
                mMyAdapter.removeItem(syncList.indexOf(syncItem));

                // A failed delete shows a toast, while a successful one shows a dialog.
                viewDialog(getString(R.string.login_sync_del_success));
            } else {
                Log.e(TAG, "other err!");
            }

        }

    }

    /*************************** list ********************************************/
    private class MyAdapter extends BaseAdapter {

        private TextView textViewName;
        private TextView textViewNum;

        @Override
        public int getCount() {
            return syncList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the entry map; rows read their data from syncList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Removes from the shared syncList, redraws the rows, rechecks the slider (which may hide
         * the list when it becomes empty), then selects the same index, so focus lands on the
         * entry that moved up into the gap.
         */
        public void removeItem(int pos) {
            syncList.remove(pos);
            this.notifyDataSetChanged();

            initScrollBarVisiable();

            syncListView.setSelection(pos);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder viewHolder;
            if (rowView == null) {
                // Rows are inflated only when no recycled view is offered; recycled rows reuse the
                // holder stored in their tag.
                rowView = mInflater.inflate(R.layout.webalbums_sync_manager_list_item, null);
                /* viewholder */

                viewHolder = new ViewHolder(rowView);
                rowView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) rowView.getTag();
            }

            textViewName = viewHolder.getTextViewName();
            textViewNum = viewHolder.getTextViewNum();

            String syncItemName = null;

            // A row whose entry has no "source" falls back to a fixed placeholder name below.
            if (syncList != null) {
                HashMap<String, String> ss = syncList.get(position);
                syncItemName = ss.get("source").toString();

            }

            // numeric sources are QQ accounts, everything else is shown as a 163 account
            if (syncItemName == null) {
                syncItemName = "test";
            } else {
                // A source that passes the numeric check gets its label suffix unchanged; any
                // other source has its prefix stripped before its own suffix is added.
                if (UtilsIsNumeric.isNumeric(syncItemName)) {
                    syncItemName = syncItemName + "( " + "QQ" + " )";
                } else {
                    syncItemName = display163Account(syncItemName);
                    syncItemName = syncItemName + "( " + "163" + " )";
                }

            }

            textViewName.setText(syncItemName);

            // Row numbers are shown from 1, so position 0 reads "1.".
            textViewNum.setText(String.valueOf(position + 1) + ".");
            // Delivers a window-focus-gained event to the freshly bound row.
            rowView.dispatchWindowFocusChanged(true);

            return rowView;
        }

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
        UtilsUIDebug.log(TAG, "onDestroy");
        this.finish();

    }

    private class ViewHolder {
        private TextView textViewName;
        private TextView textViewNum;

        private TextView button;
        private View baseView;

        public ViewHolder(View baseView) {
            this.baseView = baseView;
        }

        /**
         * Each getter looks its view up once on first call and caches it in the holder.
         */
        public TextView getButton() {
            if (button == null) {
                button = (TextView) baseView.findViewById(R.id.sync_item_button);
            }

            return button;

        }

        public TextView getTextViewName() {
            if (textViewName == null) {
                textViewName = (TextView) baseView.findViewById(R.id.sync_item_text);
            }
            return textViewName;

        }

        public TextView getTextViewNum() {
            if (textViewNum == null) {
                textViewNum = (TextView) baseView.findViewById(R.id.sync_item_num);
            }
            return textViewNum;

        }

    }

}
