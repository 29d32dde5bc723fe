/*
 * Downloads images from URLs one at a time on a single background worker thread and returns each
 * decoded bitmap through a callback, without caching. getBitmap queues a LoadBitmapBin at the
 * front or the back of mQueue and starts the worker on first use. The worker takes the head of the
 * queue, records it in inProgressBin, fetches and decodes it with getImage, then delivers the
 * Image on mHandler's thread when a handler is set, otherwise on the worker itself. The mQueue
 * lock guards both the queue and inProgressBin, and the worker waits on it when idle. Requests are
 * matched only by index, so two URLs with the same index count as the same request.
 */
package com.ralsadex.androidtv.webalbums2D.common.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 加载图像处理类，在后台线程中按顺序加载网络图像。
 */
public class ImageLoaderNoCache {

    public static final String TAG = "ImageLoader";
    /**
     * Enables the worker's per-task debug logs.
     */
    public static final boolean LOGV = true;
    
    /**
     * Pending requests with the head loaded next; every access synchronizes on this list.
     */
    private ArrayList<LoadBitmapBin> mQueue = new ArrayList<LoadBitmapBin>();
    private Handler mHandler;
    private Context mContext;
    /**
     * Set by stopLoad and cleared by start; the worker checks it after each task and each wake-up.
     */
    private boolean mStop;
    /**
     * Marks that a worker has been started; getBitmap checks it to start one lazily, and stopLoad
     * clears it.
     */
    private boolean threadStarted;  
    /** The current worker; one that is no longer current leaves its loop. */
    private volatile Thread mWorker;
    public ImageLoaderNoCache(Context context, Handler handler)
    {
        this.mContext = context;
        this.mHandler = handler;
    }
    
 // get a bitmap asynchronously; the result is delivered through the callback
    public Bitmap getBitmap(int index, String url,LoadedCallback callback,boolean isToFchild) {
        // A null URL queues nothing.
        if (url == null) return null;
        
        // start is synchronized and rechecks the flag, so concurrent first calls create a single
        // worker.
        if (!threadStarted) start();
        synchronized (mQueue) {
            if (mQueue != null)
            {
                LoadBitmapBin newOne = new LoadBitmapBin(index, url, callback);
                // inProgressBin holds the task the worker is loading. A request with the same index
                // and callback as that task is not queued.
                if (inProgressBin == null || !inProgressBin.equals(newOne)
                        || inProgressBin.callback != callback) {
                    // contains relies on LoadBitmapBin.equals, so a match is any queued request
                    // with the same index, even one with a different URL.
                    boolean isExist = mQueue.contains(newOne);
                    if(isExist){
                        // The older entry with this index is removed and the new request, with its
                        // own URL and callback, goes to position 0 to be loaded next. Example:
                        // with queue indexes [5,7,9], a front request for 9 gives [9,5,7].
                        if(isToFchild){//new request to front;old request go ahead
                            mQueue.remove(newOne);
                            mQueue.add(0, newOne);
                        }else{
                            // For a back-of-queue request whose index is already queued, both
                            // entries stay, so that index is loaded and reported twice.
                            Log.e(TAG, "did you mean request the same url??");
                            mQueue.add(newOne);
                        }
                    }else{
                        if(isToFchild){
                            mQueue.add(0, newOne);
                        }else{
                            mQueue.add(newOne);
                        }
                    }
                    // Wakes the worker if it is waiting on an empty queue.
                    mQueue.notifyAll();
                }
            }
            // Every path returns null; the bitmap reaches the caller only through the callback.
            return null;
        }
    }
    
    /**
     * Drops only the pending requests; the task already in progress still completes and calls
     * back.
     */
    public void clearLoadImage(){
        synchronized (mQueue) {
            if (mQueue != null)
            {
                mQueue.clear();
            }
        }
    }

    /**
     * Result passed to callbacks: the decoded bitmap, the number of bytes read from the stream,
     * and whether the read hit a socket timeout.
     */
    class Image{
        public Bitmap bitmap;
        public int size;
        public boolean isTimeOut = false;
        public Image(Bitmap b,int size,boolean isTimeOut){
            this.size = size;
            this.bitmap = b;
            this.isTimeOut = isTimeOut;
        }
    }
    
    
    public interface LoadedCallback {
        /**
         * Receives null when the download or the decode failed, together with the request's index.
         */
        public void onBitmapLoaded(Image b, int id);
    }
    
    private synchronized void start() {
        if ( !threadStarted) {
        	if(LOGV)Log.d(TAG, "thread start!!");
            threadStarted = true;
            mStop = false;
            Thread imageLoader = new Thread() {
                public void run() {
                    // mStop is checked after every task and every wake-up, so stopLoad's notifyAll
                    // lets an idle worker leave the loop. A worker replaced by a later start()
                    // leaves it too.
                    while (!mStop && mWorker == this) {
                        LoadBitmapBin task = null;
                        synchronized (mQueue) {
                            if (mQueue.size() > 0) {
                                 task = mQueue.remove(0);
                                //record current task until it is done
                                inProgressBin = task;
                            } else {
                                try {
                                    // Waits until getBitmap or stopLoad calls notifyAll; an
                                    // interrupt is logged and the loop checks its conditions
                                    // again.
                                    mQueue.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (task != null) {
                            final int id = task.index;
                            final String un = task.url;
                            final LoadedCallback cb = task.callback;
                            if(LOGV)Log.d(TAG, "getBitmap index: " + un);
                            // The network fetch runs outside the lock, so getBitmap can keep
                            // queueing while an image downloads.
                            final Image  b = getImage(un);
                            // With a handler, the callback runs on that handler's thread; the
                            // final locals let the Runnable capture the task's values.
                            if (mHandler != null){
                                mHandler.post( new Runnable() {
                                        public void run() {
                                            cb.onBitmapLoaded(b, id);
                                        }
                                    }
                                );
                            }else
                                cb.onBitmapLoaded(b, id);
                            // Cleared only after the callback has been posted or run, so a repeat
                            // of this task is skipped until then.
                            synchronized (mQueue) {
                                inProgressBin = null;
                            }
                        }
                    }
                }
            };
            // Set before the thread starts so that the new thread's mWorker == this check passes,
            // while any earlier worker sees it has been replaced and leaves its loop.
            mWorker = imageLoader;
            imageLoader.start();
        }
    }

    
    public class LoadBitmapBin {
        public int index;
        public String url;
        public LoadedCallback callback;
        
        public LoadBitmapBin(int index, String url, LoadedCallback callback) {
            this.index = index;
            this.url = url;
            this.callback = callback;
        }
        /**
         * Equality and hash use only index and ignore URL and callback, so the queue's contains
         * and remove match by index.
         */
        @Override
        public boolean equals(Object o) {
            return ((LoadBitmapBin)o).index == index;
        }
        @Override
        public int hashCode() {
            return index;
        }
    
    }
    
    /**
     * The task the worker is currently loading, or null; read and written under the mQueue lock.
     */
    private LoadBitmapBin inProgressBin;
    
    /**
     * Opens the URL, decodes the stream as ARGB_8888 through MyInputStream and counts the bytes
     * read. Returns null when no bitmap results or when any exception is caught; a
     * SocketTimeoutException also sets the timeout flag.
     */
    protected Image getImage(String url) {
    Bitmap b = null;
    int total = 0;
    InputStream in = null;
    MyInputStream bis = null;
    boolean timeOut = false;
    try{
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            // 1 * 60 * 1000 = 60000 ms, and it applies only to connecting; no read timeout is set
            // here.
            conn.setConnectTimeout(1 * 60 * 1000);
            conn.connect();

            in = conn.getInputStream();
            bis = new MyInputStream(in, 8192);
            
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            
            // If decodeStream returns null, the getHeight call below throws, the general catch
            // handles it and getImage returns null.
            b = BitmapFactory.decodeStream(bis, null,opts);
            Log.d(TAG, "b.getHeight() "+b.getHeight());
            Log.d(TAG, "b.getWidth() "+b.getWidth());
            // Read after decoding, once the decoder has consumed the stream.
            total = bis.getTotalLength();
            in.close();
            bis.close();
        }catch(SocketTimeoutException e){
            try {
                if(in != null)
                in.close();
                if(bis != null)
                bis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            // b is usually still null here, so the Image carrying this flag is returned only if
            // decoding had already finished.
            timeOut = true;
        } catch (Exception e) {
            try {
                if(in != null)
                in.close();
                if(bis != null)
                bis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if(b == null){
            return null;
        }
        return new Image(b,total,timeOut);
    }

    /**
     * Sets the stop flag and wakes an idle worker. A download already in progress completes and
     * its callback still runs. Clearing threadStarted makes the next getBitmap start a new worker,
     * and that worker's start makes the old one leave its loop.
     */
    public void stopLoad(){
        mStop = true;
        synchronized (mQueue) {
            mQueue.notifyAll();
        }
        threadStarted = false;
    }
  
}
