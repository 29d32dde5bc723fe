/*
 * Walks a folder tree and submits its media files to Android's media scanner, in one of two ways.
 * In the first, scan() resets the tallies and connects a shared MediaScannerConnection. When it
 * connects, a recursive walk counts and submits each file one at a time, and each scanner callback
 * posts MESSAGE_SCAN to an optional Handler. When the walk is over and every submitted path has
 * reported back, MESSAGE_DONE is posted. In the second, ScanFolder uses the Context stored by
 * Init, walks the tree with an explicit stack, and submits files in batches whose results are only
 * logged.
 */
package com.ralsadex.mediadevice;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MediaScanner {
    public static final int MESSAGE_START = 1;
    public static final int MESSAGE_SCAN = 2;
    public static final int MESSAGE_DONE = 3;
    /**
     * Set by the first Init call only, so obtinInstance returns null until Init has run.
     */
    private static MediaScanner mInstance = null;
    private Thread mScanThread;
    private Handler mHandler = null;
    private String mPath = "";
    private MediaScannerConnection mScanner;
    private String TAG = "MediaScannerConnectionTest";
    /**
     * Tallies by media type for the current scan, reset by scan() and raised during the recursive
     * walk, so they are complete once MESSAGE_DONE arrives.
     */
    public long mVideoCount = 0;
    public long mAudioCount = 0;
    public long mImageCount = 0;
    /**
     * sendNum counts the paths the walk submitted and okNum counts the scanner callbacks, and
     * completion is judged by comparing the two.
     */
    private int sendNum = 0;
    private int okNum = 0;
    /**
     * Set only after scanFolder returns. Otherwise the counters could match in the middle of the
     * walk, for example 3 sent and 3 reported before the fourth file is found, and the scan would
     * end early.
     */
    private boolean mWalkDone = false;

    private MediaScanner(Context context) {
        mScanner = new MediaScannerConnection(context,
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        Log.d(TAG, "--------media scanner connected----------");
                        // The whole walk runs inside this callback, and each file is submitted as
                        // soon as it is found.
                        scanFolder(new File(mPath));
                        // The walk is over. If every submitted path has reported back already, or
                        // none was submitted, the scan ends here; otherwise the last callback ends it.
                        synchronized (this) {
                            mWalkDone = true;
                            endScanIfAllReported();
                        }
                    }

                    // Callbacks come on binder threads, while the walk may still be submitting.
                    @Override
                    public synchronized void onScanCompleted(String path, Uri uri) {
                        okNum++;
                        if (mHandler != null) {
                            final Message msg = new Message();
                            msg.what = MESSAGE_SCAN;
                            // arg1 is the running number of completed files, so the third callback
                            // sends arg1 = 3, and obj carries the Uri the scanner passed back.
                            msg.arg1 = okNum;
                            msg.obj = uri;
                            mHandler.sendMessage(msg);
                        }
                        endScanIfAllReported();
                    }

                    // Completion rule: once the walk is over and every path it submitted has
                    // reported back, the connection is closed and MESSAGE_DONE is posted.
                    private void endScanIfAllReported() {
                        if (mWalkDone && sendNum == okNum) {
                            Log.d(TAG, "******media scanner completed******");
                            // After this disconnect, isScanning reports false.
                            mScanner.disconnect();
                            if (mHandler != null) {
                                Message msg = new Message();
                                msg.what = MESSAGE_DONE;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                });
    }

    /**
     * Only the first call builds the instance and stores its Context. Later calls return that same
     * instance and ignore their own Context.
     */
    public static MediaScanner Init(Context context) {
        if (mInstance == null) {
            mInstance = new MediaScanner(context);
            mContext = context;
        }

        return mInstance;
    }

    public static MediaScanner obtinInstance() {
        return mInstance;
    }

    private void scanFolder(File file) {
        Log.d(TAG, "**>" + file.getPath());
        if (!file.exists()) {
            Log.d(TAG, "Not exist!\n");
        } else {
            if (file.isDirectory()) {
                Log.d(TAG, "is isDirectory");
                File[] files = file.listFiles();
                // listFiles returns null when the directory cannot be read, and the walk then
                // skips that directory without logging it.
                if (null == files)
                    return;
                for (int i = 0; i < files.length; i++) {
                    // Entries that AppUtils.isSystemFile flags are skipped along with everything
                    // beneath them.
                    if (AppUtils.isSystemFile(files[i].getPath())) {
                        continue;
                    }

                    scanFolder(files[i]);
                }
            } else {
                switch (AppUtils.mediaType(file.getPath())) {
                    case AppUtils.MEDIA_TYPE_IMAGE:
                        mImageCount++;
                        break;
                    case AppUtils.MEDIA_TYPE_VIDEO:
                        mVideoCount++;
                        break;
                    case AppUtils.MEDIA_TYPE_AUDIO:
                        mAudioCount++;
                        break;
                    // MEDIA_TYPE_OTHER files are neither counted nor submitted. Unknown types fall to
                    // default and are still submitted without being counted.
                    case AppUtils.MEDIA_TYPE_OTHER:
                        return;
                    default:
                        break;
                }
                // Raised before scanFile so that sendNum is never behind okNum when a fast
                // callback arrives.
                sendNum++;
                mScanner.scanFile(file.getPath(), null);

                Log.d(TAG, "**>" + file.getPath());
            }
            Log.d(TAG, "<---------------------\n");
        }
    }

    /**
     * Resets all per-scan state before connecting, because the walk only starts once
     * onMediaScannerConnected fires.
     */
    public void scan(String filePath) {
        Log.d(TAG, " *** Scanning media files in folder: " + filePath);
        mVideoCount = 0;
        mAudioCount = 0;
        mImageCount = 0;
        okNum = 0;
        sendNum = 0;
        mWalkDone = false;
        mPath = filePath;
        mScanner.connect();
    }

    public void setHandler(Handler h) {
        mHandler = h;
    }

    /**
     * Only closes the connection. This path posts no MESSAGE_DONE.
     */
    public void stop() {
        if (mScanner.isConnected()) {
            mScanner.disconnect();
        }
    }

    /**
     * Reports the connection state. It is false before the connection is made and again after
     * either disconnect.
     */
    public boolean isScanning() {
        return mScanner.isConnected();
    }


    private static Context mContext;

    /**
     * Used only by the batch path. It logs each Uri and touches neither the counters nor the
     * handler.
     */
    private MediaScannerConnection.OnScanCompletedListener mScanListener  = new MediaScannerConnection.OnScanCompletedListener(){
        @Override
        public void onScanCompleted(String path, Uri uri) {

            Log.d(TAG, "############### media count: "+uri.toString());
        }

    };

    /**
     * Does nothing unless the path is an existing directory, and it relies on the Context stored
     * by Init.
     */
    public void ScanFolder(String Parent){
        File parent = new File(Parent);
        if(parent==null || !parent.isDirectory()){
            return ;
        }
        scanfiles1(mContext, parent);
    }

    /**
     * Depth-first walk using a stack instead of recursion. It does not go into hidden directories
     * and keeps only image, video and audio paths.
     */
    public void scanfiles1(final Context ctx, final File parent) {
        List<String> scanfiles = new ArrayList<String>();
        scanfiles.clear();

        Stack<File> stack = new Stack<File>();
        stack.push(parent);
        Log.d(TAG, parent.toString());

        // media files are handed to the scanner in batches of fs.length paths
        String[] fs = new String[12];
        while (!stack.empty()) {
            File temp_file = stack.pop();
            File[] fl = null;
            try {
                fl = temp_file.listFiles();
                if (fl == null) {
                    continue;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < fl.length; i++) {
                temp_file = fl[i];
                if (temp_file.isDirectory()&& !temp_file.isHidden()) {
                    stack.push(temp_file);
                } else {
                    switch (AppUtils.mediaType(temp_file.getPath())) {
                        case AppUtils.MEDIA_TYPE_IMAGE:
                        case AppUtils.MEDIA_TYPE_VIDEO:
                        case AppUtils.MEDIA_TYPE_AUDIO:
                            System.out.print(".");
                            scanfiles.add(temp_file.getAbsolutePath());

                            // A full batch is copied into a fresh array because the previous array
                            // has already been handed to scanFile. For example, 30 media files
                            // give two batches of 12 during the walk, and the remaining 6 are sent
                            // after the loop.
                            if(scanfiles.size()==fs.length){
                                fs = new String[fs.length];
                                for(int j=0; j<fs.length; j++){
                                    fs[j] = scanfiles.get(j);
                                }

                                scanfiles.clear();
                                Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&&&&&&&"+scanfiles.size());
                                MediaScannerConnection.scanFile(ctx, fs, null,
                                        mScanListener);
                            }
                            break;
                        default:
                    }
                }
            }
        }

        Log.d(TAG, "&&&&&&&&&&&&&&&&&&&&&&&&&&"+scanfiles.size());
        // The last batch is sized to the leftover paths exactly, and it is not sent when there are
        // none.
        fs = new String[scanfiles.size()];
        for(int i=0; i<scanfiles.size(); i++){
            fs[i] = scanfiles.get(i);
        }
        if(scanfiles.size() != 0 ) {
            MediaScannerConnection.scanFile(ctx, fs, null,
                    mScanListener);
        }
    }
}
