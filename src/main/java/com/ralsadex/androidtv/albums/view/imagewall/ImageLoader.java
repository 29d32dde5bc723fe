/*
 * Downloads images by url on one background worker, scales each into a fixed-size frame on a black
 * background, caches the results under soft references, and hands each one to a callback. Callers
 * request images through the three-argument getBitmap, which returns a cached bitmap at once or
 * queues a request and starts the worker the first time. The worker takes requests from the head
 * of mQueue, loads them outside the lock, then posts the callback to the handler and stores the
 * result in mCache. The mQueue monitor guards the queue, the cache and the in-progress request
 * alike. The stop and recycle methods end the worker or evict cache entries.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;

import com.ralsadex.gesture.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ImageLoader
{
    public static final String TAG = "ImageLoader";
    /**
     * Entry limit that recycleAtMost trims the cache down to.
     */
    public static final int CACHE_COUNT = 48;
    public static final boolean LOGV = false;

    /**
     * Maps a url to its composed bitmap; entries whose bitmap the garbage collector has cleared
     * are removed lazily by getFromCache. Accessed under the mQueue lock.
     */
    private HashMap<String, SoftReference<Bitmap>> mCache =
        new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Pending requests in load order, with index 0 taken next; its monitor is also the wait/notify
     * signal between getBitmap and the worker.
     */
    private ArrayList<LoadBitmapBin> mQueue =
        new ArrayList<LoadBitmapBin>();

    private boolean mStop;
    private Handler mHandler;
    /**
     * Set by start and cleared by stopLoad; getBitmap checks it to start a worker lazily.
     */
    private boolean threadStarted;
    /**
     * Volatile so a running worker sees when start has installed a newer thread and leaves its
     * loop.
     */
    private volatile Thread mLoaderThread;
    /**
     * The request being loaded right now; getBitmap drops a new request for the same url rather
     * than queueing it twice.
     */
    private LoadBitmapBin inProgressBin;
    private Context mContext;
    /**
     * Receives the loaded bitmap, or null when the load failed. It runs on the handler's thread if
     * a handler was given, otherwise on the worker thread.
     */
    public interface LoadedCallback
    {
        public void onBitmapLoaded(Bitmap bitmap);
    }

    public ImageLoader(Context context, Handler handler)
    {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Returns the bitmap only while its soft reference is live; a cleared entry is deleted so the
     * next getBitmap for that url loads it again.
     */
    public Bitmap getFromCache(String urlStr)
    {
        Bitmap b = null;
        synchronized(mQueue)
        {
            if(mCache.containsKey(urlStr))
            {
                SoftReference<Bitmap> br = mCache.get(urlStr);
                b = br.get();
                if(b != null)
                {
                    return b;
                }
                else
                {
                    mCache.remove(urlStr);
                }
            }
        }

        return null;
    }

    /**
     * Queue entry whose equality and hash depend only on the url, so contains and remove match any
     * entry for the same url whatever its callback.
     */
    public class LoadBitmapBin
    {
        public String url;
        public LoadedCallback callback;

        public LoadBitmapBin(String urlStr, LoadedCallback cb)
        {
            url = urlStr;
            callback = cb;
        }

        public boolean equals(Object object)
        {
            LoadBitmapBin bin = (LoadBitmapBin)object;
            return bin.url.equals(url);
        }

        public int hashCode()
        {
            return url.hashCode();
        }
    }

    /**
     * Returns the cached bitmap, or null while the load runs in the background with the result
     * delivered to the callback. With needToFront the request jumps to the head, so newer requests
     * win: with queue [a,b], asking for c to front gives [c,a,b], then b to front gives [b,c,a].
     */
    public Bitmap getBitmap(String urlStr, LoadedCallback callback, boolean needToFront) {
        Bitmap b = getFromCache(urlStr);
        if(b == null) {
            if (!threadStarted) {
                start();
            }
            synchronized (mQueue) {
                if (mQueue != null) {
                    LoadBitmapBin loadBin = new LoadBitmapBin(urlStr, callback);
                    // A request for the url in progress is dropped with its callback, which is
                    // never called; the bitmap reaches the cache when the running load ends.
                    if (inProgressBin == null || !inProgressBin.equals(loadBin)) {
                        boolean contains = mQueue.contains(loadBin);
                        // Without needToFront an already queued entry stays as it is, keeping its
                        // first callback and discarding the new one; with needToFront the new
                        // entry, with its callback, replaces the old one at the head.
                        if (contains) {
                            if (needToFront) {
                                mQueue.remove(loadBin);
                                mQueue.add(0, loadBin);
                            }
                        } else {
                            if (needToFront) {
                                mQueue.add(0, loadBin);
                            } else {
                                mQueue.add(loadBin);
                            }
                        }
                        // Wakes the worker if it is waiting on an empty queue.
                        mQueue.notifyAll();
                    }
                }
            }
        }
        return b;
    }

    /**
     * Drops pending requests only; a load already in progress still completes, calls back and is
     * cached.
     */
    public void clearLoadImage(){
        synchronized (mQueue){
            if(mQueue != null){
                mQueue.clear();
            }
        }
    }

    /**
     * Synchronized on this loader, so two concurrent first requests create only one thread; mStop
     * is reset so a restart after stopLoad runs.
     */
    private synchronized void start()
    {
        if(threadStarted) {
            return;
        }
        threadStarted = true;
        mStop = false;
        Thread thread = new Thread()
            {
                public void run()
                {
                    // Loop runs until stopLoad sets mStop, or until a later start replaces this
                    // thread; the notifyAll there wakes a waiting worker so it can see the flag.
                    while(!mStop && mLoaderThread == this)
                    {
                        LoadBitmapBin bin = null;
                        synchronized(mQueue)
                        {
                            if(mQueue.size() > 0)
                            {
                                // Removing the head and setting inProgressBin under the same lock
                                // means getBitmap always sees the url either as queued or as in
                                // progress.
                                bin = mQueue.remove(0);
                                inProgressBin = bin;
                            }
                            else
                            {
                                try
                                {
                                    // Releases the lock while waiting; getBitmap or stopLoad wakes
                                    // it, and the loop then re-checks its condition and the queue.
                                    mQueue.wait();
                                }
                                catch(InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if(bin != null)
                        {
                            final String urlStr = bin.url;
                            final LoadedCallback cb = bin.callback;

                            Bitmap b;
                            try
                            {
				// The single-argument network load runs outside the lock, so callers of getBitmap
				// and getFromCache are not blocked during a download.
				b = getBitmap(urlStr);
                            }
                            catch(OutOfMemoryError e)
                            {
                                // An out-of-memory failure is retried once after asking for
                                // garbage collection.
                                Log.e(TAG, "no more memory--call gc");
                                System.gc();
                                b = getBitmap(urlStr);
                            }
                            final Bitmap _b = b;

                            // Posting lets callbacks touch views when the handler belongs to the
                            // UI thread.
                            if(mHandler != null)
                                mHandler.post(new Runnable()
                                        {
                                        @Override
                                        public void run()
                                        {
                                        cb.onBitmapLoaded(_b);
                                        }
                                        });
                                else
                                {
                                    cb.onBitmapLoaded(_b);
                                }

                            // A failed load is cached as a reference to null, so getFromCache
                            // drops it and a later request retries the url. The url is no longer
                            // in progress, so such a request is queued again.
                            SoftReference<Bitmap> br = new SoftReference<Bitmap>(_b);
                            synchronized(mQueue)
                            {
                                // Caching the result and clearing the in-progress mark in one
                                // locked step means a later request finds either a cache entry or
                                // nothing in flight.
                                mCache.put(urlStr, br);
                                inProgressBin = null;
                            }
                        }
                    }
                }
            };
        mLoaderThread = thread;
        thread.start();
    }

    /**
     * Opens the url, decodes the stream at full source size as RGB_565, then composes it into the
     * fixed frame through getBgBitmap. Any exception is caught and yields null.
     */
    protected Bitmap getBitmap(String urlstr) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            URL url = new URL(urlstr);
            URLConnection conn = url.openConnection();
            conn.connect();
            in = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inDensity = 0;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeStream(bis, null, options);
            Utils.log("bitmap height:", bitmap.getHeight() + "");
            Utils.log("bitmap width:", bitmap.getWidth() + "");
            bitmap = getBgBitmap(bitmap);
            in.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also closes the connection's stream when decoding failed or threw.
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }
        }
        if (bitmap == null) {
            Log.e(TAG, TAG + " occurs some errors when load bitmap.");
        }
        return bitmap;
    }

    /**
     * Scales the source to fit the bitmapWidth by bitmapheight frame, keeping its aspect ratio.
     * Images wider than 4:3 (ratio below 0.75) fit the width, with the scaled height centred on
     * the num75 offset; the others fit the height, centred on num100. With a width of 400, a
     * 1600×800 source scales by 0.25 to 400×200 and shifts down by num75 − 100. With a height of
     * 300, a 600×800 source scales by 0.375 to a width of 225 and shifts right by num100 − 112.
     */
    private Bitmap getBgBitmap(Bitmap bitmap) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        float ratio = (float) srcHeight / srcWidth;
        Matrix matrix = new Matrix();
        int width = (int) (mContext.getResources().getDimension(R.dimen.bitmapWidth));
        int height = (int) (mContext.getResources().getDimension(R.dimen.bitmapheight));
        if (ratio < 0.75f) {
            matrix.postScale(width / (float)srcWidth, width / (float)srcWidth);
            matrix.postTranslate(0,
                    (int) mContext.getResources().getDimension(R.dimen.num75) - (srcHeight * width / srcWidth) / 2);

        } else {
            matrix.postScale(height / (float)srcHeight, height / (float)srcHeight);
            int x = (int) mContext.getResources().getDimension(R.dimen.num100)
                    - (srcWidth * height / srcHeight) / 2;
            matrix.postTranslate(x, 0);
        }
        Log.d(TAG, "+++++++++"+TAG+"++++++width = " + width + ", height = " + height);
        Bitmap b;
        try {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565 );
        } catch (OutOfMemoryError e) {
            System.gc();
            b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565  );
        }
        Canvas c = new Canvas(b);
        // Fills the frame with black so any area the image does not cover shows as bars.
        c.drawColor(Color.BLACK);
        c.drawBitmap(bitmap, matrix, new Paint());
        // The source is freed here; only the composed frame is returned and cached.
        bitmap.recycle();
        return b;
    }

    /**
     * The worker finishes its current load, delivers that callback, then exits. Pending requests
     * stay queued, and because threadStarted is cleared, the next getBitmap starts a fresh worker
     * that picks them up.
     */
    public void stopLoad()
    {
        mStop = true;

        synchronized(mQueue)
        {
            mQueue.notifyAll();
        }
        threadStarted = false;
    }

    /**
     * Removes pending requests by url; a load already in progress is not affected. Since getBitmap
     * never queues a url twice, one remove per url suffices.
     */
    public void stopLoad(String[] urls)
    {
        synchronized(mQueue)
        {
            for(String u : urls)
            {
                // Queue entries compare by url only, so a bin without callback matches
                LoadBitmapBin bin = new LoadBitmapBin(u, null);
                if(mQueue.contains(bin))
                    mQueue.remove(bin);
            }
        }
    }

    public void recycleAtMost()
    {
        recycle(CACHE_COUNT);
    }

    /**
     * Evicts entries in HashMap key order until at most saveCount remain, recycling each bitmap
     * that is still referenced; callers must not draw evicted bitmaps afterwards. With 50 entries
     * and saveCount 48, two arbitrary entries go.
     */
    public void recycle(final int saveCount)
    {
        int cacheCount = mCache.size();
        if(cacheCount > saveCount)
        {
            synchronized(mQueue)
            {
                Set<String> set = mCache.keySet();
                String[] cacheUrls = new String[(set.size())];
                set.toArray(cacheUrls);
                for(String strUrl : cacheUrls)
                {
                    int size = mCache.size();
                    if(size > saveCount)
                    {
                        SoftReference<Bitmap> softBmp = mCache.remove(strUrl);
                        Bitmap bitmap = softBmp.get();
                        if(bitmap != null)
                        {
                            bitmap.recycle();
                        }
                    }
                    else
                    {
                        return;
                    }
                }
            }
        }
    }

    public void recycleAll()
    {
        // A save count of zero evicts and recycles every cached bitmap.
        recycle(0);
    }

    /**
     * Evicts and recycles exactly the listed urls; listed urls that are not cached are ignored,
     * and a null array does nothing.
     */
    public void recycleUrls(String[] recycleUrls)
    {
        if(recycleUrls != null)
        {
            synchronized(mQueue)
            {
                Set<String> set = mCache.keySet();
                String[] cacheUrls = new String[(set.size())];
                set.toArray(cacheUrls);
                for(String strUrl : cacheUrls)
                {
                    for(String rcu : recycleUrls)
                    {
                        if(strUrl.equals(rcu))
                        {
                            SoftReference<Bitmap> softBmp = mCache.remove(strUrl);
                            Bitmap bitmap = softBmp.get();
                            Log.d(TAG, "remove url:" + strUrl);
                            if(bitmap != null)
                            {
                                Log.d(TAG, "recycle url:" + strUrl);
                                bitmap.recycle();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts only queued requests, not the one being loaded.
     */
    public int getQueueCount()
    {
        synchronized(mQueue)
        {
            return mQueue.size();
        }
    }

    /**
     * Evicts unlisted entries in key order until at most saveCount remain; listed urls are never
     * evicted. Requiring saveCount to be at least the list length makes that target reachable even
     * if every listed url is cached. With 52 entries, saveCount 48 and 10 listed urls, four
     * unlisted entries are recycled. A null list does nothing.
     */
    public void recycleExcept(final int saveCount, String[] exceptUrls)
    {
        synchronized(mQueue)
        {
            if(exceptUrls != null && saveCount >= exceptUrls.length)
            {
                Utils.log("remove url:", "expect:" + exceptUrls.length);
                Utils.log("remove url:", "count in cache:" + mCache.size());
                if(mCache.size() > saveCount)
                {
                    Set<String> set = mCache.keySet();
                    Log.d(TAG, "ImageLoader recycleExcept set.size = " + set.size());
                    String[] cacheUrls = new String[(set.size())];
                    set.toArray(cacheUrls);
                    for(String strUrl : cacheUrls)
                    {
                        boolean contain = false;
                        for(String u : exceptUrls)
                        {
                            if(u.equals(strUrl))
                            {
                                Utils.log("remove url:", "find contain:" + u);
                                contain = true;
                                break;
                            }
                        }
                        // The size is checked before each key, so eviction stops as soon as the
                        // cache reaches saveCount.
                        if(mCache.size() > saveCount)
                        {
                            if(!contain)
                            {
                                SoftReference<Bitmap> softBmp = mCache.remove(strUrl);
                                Utils.log("remove url:", strUrl);
                                Bitmap bitmap = softBmp.get();
                                if(bitmap != null)
                                {
                                    Utils.log("recycle url:", strUrl);
                                    bitmap.recycle();
                                }
                            }
                        }
                        else
                        {
                            return;
                        }
                    }
                }
            }
            else if(exceptUrls != null)
            {
                // Thrown under the lock when more urls are protected than the cache may keep; the
                // cache is left unchanged.
                throw new RuntimeException("The save count be less than the except ones.");
            }
        }
    }
}
