/*
 * Loads bitmaps on one background thread, each identified by a string that is either an http(s)
 * URL or an integer resource id, and caches the results as soft references. getBitmap returns a
 * cached bitmap at once or queues a request. The worker takes the queue head, decodes it, hands
 * the result to the request's callback and then caches it. mQueue is both the lock for the queue,
 * the cache and inProgressBin and the wait/notify monitor that wakes the worker. The recycle
 * methods trim the cache and free the bitmaps they evict.
 */
package com.ralsadex.androidtv.webalbums2D.syncAlbums;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ImageLoaderResUrl {

	private final String TAG = "ImageLoaderResUrl";

	private final boolean LOGV = false;

	/**
	 * This caps pending requests; once an insert makes the queue longer than this, getBitmap
	 * evicts one queued entry.
	 */
	private final int mQueueNum = 15;

	private Context mContext;

	/**
	 * The request being decoded right now, guarded by the mQueue lock; while it is set, getBitmap
	 * drops new requests for the same url.
	 */
	private LoadBitmapBin inProgressBin;

	public interface LoadedCallbackResUrl {
		void onBitmapLoaded(Bitmap b);
	}

	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure;
	 * getFromCache removes entries whose bitmap is gone.
	 */
	private HashMap<String, SoftReference<Bitmap>> mCache;

	private ArrayList<LoadBitmapBin> mQueue;

	private boolean mStop;

	private boolean threadStarted;

	/**
	 * When set, callbacks are posted to this handler's thread; when null they run on the worker
	 * thread.
	 */
	private Handler mHandler;

	public class LoadBitmapBin {
		public LoadBitmapBin(String urlStr, LoadedCallbackResUrl cb) {

			url = urlStr;
			callback = cb;
		}

		/**
		 * Equality uses only the url and ignores the callback, so contains and remove on the queue
		 * match any request for that url.
		 */
		public boolean equals(Object object) {
			LoadBitmapBin bin = (LoadBitmapBin) object;
			return bin.url.equals(url);
		}

		public int hashCode() {
			return url.hashCode();
		}

		public String url;

		public LoadedCallbackResUrl callback;

	}

	public ImageLoaderResUrl(Context context, Handler handler) {
		mCache = new HashMap<String, SoftReference<Bitmap>>();
		mQueue = new ArrayList<LoadBitmapBin>();
		mContext = context;
		mHandler = handler;
	}

	public Bitmap getFromCache(String url) {
		synchronized (mQueue) {
			if (mCache.containsKey(url)) {
				SoftReference<Bitmap> br = mCache.get(url);
				Bitmap b = br.get();
				if (b != null) {

					return b;
				} else
					mCache.remove(url);
			}
		}
		return null;
	}

	/**
	 * Drops a pending request: removes the queued bin at index and, if that url is also cached,
	 * removes and frees the cached bitmap and clears the bin's fields. Callers hold the mQueue
	 * lock.
	 */
	private void getFromCacheWithFreeMem(int index) {
		UtilsUIDebug.log(TAG, "Entry getFromCacheWithFreeMem");
		LoadBitmapBin tmpLoadBin = mQueue.remove(index);
		if (tmpLoadBin != null && tmpLoadBin.url != null
				&& mCache.containsKey(tmpLoadBin.url)) {
			SoftReference<Bitmap> br = mCache.remove(tmpLoadBin.url);
			Bitmap b = br.get();
			if (b != null) {
				UtilsBitmap.distoryBitmap(b);
			}
			tmpLoadBin.url = null;
			tmpLoadBin.callback = null;
		}
	}

	public Bitmap getBitmap(String urlStr, LoadedCallbackResUrl callback,
			boolean needToFront) {
		// On a hit the bitmap is returned and the callback is never called; on a miss null is
		// returned and the bitmap arrives later through the callback.
		Bitmap b = getFromCache(urlStr);
		if (b == null) {
			if (!threadStarted)
				start();
			synchronized (mQueue) {
				if (mQueue != null) {
					LoadBitmapBin loadBin = new LoadBitmapBin(urlStr, callback);
					// The result of the request already being decoded reaches only that bin's
					// callback, so this caller's callback is never called.
					if (inProgressBin != null && inProgressBin.equals(loadBin)) {
						return null;
					}
					boolean contain = mQueue.contains(loadBin);
					// If an equal bin is already queued and needToFront is set, remove deletes the
					// old bin and the new one, with the new callback, goes to the head; otherwise
					// the old bin keeps its place and callback, and this callback is dropped.
					if (contain) {
						if (needToFront) {
							mQueue.remove(loadBin);
							mQueue.add(0, loadBin);
						}
					} else {
						if (needToFront) {
							mQueue.add(0, loadBin);
							// With 15 queued, a front insert makes 16, so index 14 is evicted,
							// which is the entry just before the tail.
							if (mQueueNum < mQueue.size()) {
								getFromCacheWithFreeMem(mQueueNum - 1);
							}
						} else {
							mQueue.add(loadBin);
							// A back insert past the cap evicts index 0, the head that would have
							// been loaded next.
							if (mQueueNum < mQueue.size()) {
								getFromCacheWithFreeMem(0);
							}
						}
					}
					mQueue.notifyAll();
				}
			}
		}
		return b;

	}

	public void clearLoadImage() {

		synchronized (mQueue) {
			if (mQueue != null)
				mQueue.clear();
		}
	}

	/**
	 * This locks on this object rather than mQueue, so two concurrent callers cannot both pass the
	 * threadStarted check.
	 */
	private synchronized void start() {
		if (threadStarted == true)
			return;
		threadStarted = true;

		mStop = false;
		Thread thread = new Thread() {

			@Override
			public void run() {
				while (!mStop) {
					String urlStr = null;
					Bitmap b = null;
					LoadedCallbackResUrl cb = null;
					LoadBitmapBin bin = null;

					// On an empty queue the worker waits until getBitmap or stopLoad notifies,
					// then loops back and rechecks mStop.
					synchronized (mQueue) {
						if (mQueue.size() > 0) {
							bin = mQueue.remove(0);
							inProgressBin = bin;
						} else {
							try {
								mQueue.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (bin != null) {
						urlStr = bin.url;
						cb = bin.callback;

						// There is one retry after a GC; a second OutOfMemoryError propagates out
						// of run and ends the worker.
						try {
							b = getBitmap(urlStr);
						} catch (OutOfMemoryError err) {
							Log.e("no more memory", "call gc");
							System.gc();
							b = getBitmap(urlStr);
						}
						final Bitmap b1 = b;
						final LoadedCallbackResUrl cb1 = cb;
						if (mHandler != null)
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									cb1.onBitmapLoaded(b1);
								}
							});
						else
							cb1.onBitmapLoaded(b);
						// A failed load caches a soft reference to null; getFromCache treats it as
						// a miss and removes it, so the url can be requested again.
						SoftReference<Bitmap> br = new SoftReference<Bitmap>(b);
						synchronized (mQueue) {
							mCache.put(urlStr, br);
							inProgressBin = null;
						}
					}
				}
			}

		};
		thread.start();
	}

	protected Bitmap getBitmap(String urlstr) {
		if (checkIsNetUrl(urlstr)) {
			return getBitmapFormNet(urlstr);
		} else {
			return getBitmapFromLocal(urlstr);
		}

	}

	// just check http:// or https://
	private boolean checkIsNetUrl(String imgUrl) {
		if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
			return true;
		} else
			return false;
	}

	// get pic from a resource id
	protected Bitmap getBitmapFromLocal(String urlstr) {
		UtilsUIDebug.log("Entry getBitmapFromLocal", "urlstr:" + urlstr);
		try {
			return UtilsBitmap.getBitampFromResID(mContext, Integer
					.parseInt(urlstr));
		} catch (NumberFormatException e) {
			// neither a net address nor a resource id: nothing to load
			return null;
		}

	}

	// get pic from net
	protected Bitmap getBitmapFormNet(String urlstr) {
		UtilsUIDebug.log("Entry getBitmapFormNet", "urlstr:" + urlstr);
		Bitmap bitmap = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		try {
			URL imgUrl = new URL(urlstr);
			URLConnection conn = imgUrl.openConnection();
			// The connect timeout is six seconds; the read timeout is set after connect but before
			// getInputStream, where reading starts.
			conn.setConnectTimeout(6 * 1000);
			conn.connect();
			conn.setReadTimeout(6 * 1000);
			UtilsUIDebug.log("conn.getContentLength():", ""
					+ conn.getContentLength());
			UtilsUIDebug.log("conn.getConnectTimeout():", ""
					+ conn.getConnectTimeout());
			UtilsUIDebug.log("conn.getReadTimeout():", ""
					+ conn.getReadTimeout());
			is = conn.getInputStream();
			if (is != null) {
				bis = new BufferedInputStream(is, AppGlobleVariable.BUFFERED_INPUTSTREAM_SIZE);
				if (bis != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inDensity = 0;
					// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no alpha;
					// inSampleSize 1 decodes at full size.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 1;
					options.inPurgeable = true;
					bitmap = BitmapFactory.decodeStream(bis, null, options);
					if (bitmap != null) {
						UtilsUIDebug.log("bitmap height:", ""
								+ bitmap.getHeight());
						UtilsUIDebug
								.log("bitmap width:", "" + bitmap.getWidth());
					}
					is.close();
					bis.close();
				}
			}
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "getBitmap SocketTimeoutException!");
			e.printStackTrace();
			bitmap = null;
		} catch (UnknownHostException e) {
			Log.e(TAG, "getBitmap UnknownHostException!");
			e.printStackTrace();
			bitmap = null;
		} catch (SocketException e) {
			Log.e(TAG, "getBitmap SocketException!");
			e.printStackTrace();
			bitmap = null;
		} catch (MalformedURLException e) {
			Log.e(TAG, "getBitmap MalformedURLException!");
			e.printStackTrace();
			bitmap = null;
		} catch (IOException e) {
			Log.e(TAG, "getBitmap IOException!");
			e.printStackTrace();
			bitmap = null;
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "getBitmap  outOfMemoryError! ");
			e.printStackTrace();
			bitmap = null;

			System.gc();
		} catch (Exception e) {
			Log.e(TAG, "getBitmap  otherException Error! ");
			e.printStackTrace();
			bitmap = null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap == null) {
			Log.e("ImageLoader", "ImageLoader occurs some errors when load bitmap.");
		}
		return bitmap;
	}

	/**
	 * Wakes a waiting worker so it sees mStop and leaves its loop. The queue is not cleared, and
	 * resetting threadStarted lets the next cache miss start a new worker.
	 */
	public void stopLoad() {
		mStop = true;
		synchronized (mQueue) {
			mQueue.notifyAll();
		}
		threadStarted = false;
	}

	/**
	 * A url already being decoded is not affected; it still completes and is cached.
	 */
	public void stopLoad(String[] urls) {
		synchronized (mQueue) {
			for (String u : urls) {
				// bins compare by url, so a bin without callback matches queued ones
				LoadBitmapBin bin = new LoadBitmapBin(u, null);
				if (mQueue.contains(bin)) {
					mQueue.remove(bin);
				}
			}
		}
	}

	public void recycleAtMost() {

		Log.e(TAG, "start recycleAtMost......");
		recycle(15);
	}

	/**
	 * Evicts in HashMap iteration order, which has nothing to do with age or use, until at most
	 * saveCount remain; for example, 20 entries with saveCount 15 lose 5. The size test before the
	 * lock is only a quick exit, and the loop rechecks the size under the lock.
	 */
	public void recycle(int saveCount) {

		if (mCache.size() > saveCount) {
			synchronized (mQueue) {
				Set<String> set = mCache.keySet();
				String[] cacheUrls = new String[set.size()];
				set.toArray(cacheUrls);
				for (String strUrl : cacheUrls) {
					int size = mCache.size();
					if (size <= saveCount)
						break;
					SoftReference<Bitmap> softBmp = mCache.remove(strUrl);
					Bitmap bitmap = softBmp.get();
					if (bitmap != null) {
						bitmap.recycle();
					}
					bitmap = null;
					softBmp = null;
				}
				cacheUrls = null;
			}
		}
	}

	public void recycleAll() {
		Log.e(TAG, "start recycleAll......");
		recycle(0);
	}

	public void recycleUrls(String[] recycleUrls) {
		if (recycleUrls != null) {
			synchronized (mQueue) {
				Set<String> set = mCache.keySet();
				String[] cacheUrls = new String[set.size()];
				set.toArray(cacheUrls);
				for (String strUrl : cacheUrls) {
					for (String rcu : recycleUrls) {
						if (strUrl.equals(rcu)) {
							SoftReference<Bitmap> softBmp = mCache
									.remove(strUrl);
							Bitmap bitmap = softBmp.get();
							if (bitmap != null) {
								Log.v("recycle url:", "" + strUrl);
								UtilsBitmap.distoryBitmap(bitmap);
							}

							break;
						}
					}
				}
			}
		}
	}

	public void recycleUrl(String recycleUrl) {
		if (recycleUrl != null) {
			synchronized (mQueue) {
				SoftReference<Bitmap> softBmp = mCache.remove(recycleUrl);
				// A url missing from the cache gives a null reference, and a reclaimed one gives a
				// null bitmap; either way nothing is freed.
				Bitmap bitmap = softBmp != null ? softBmp.get() : null;
				if (bitmap != null) {
					Log.v("remove url from mCache:", "" + recycleUrl);
					UtilsBitmap.distoryBitmap(bitmap);
				}

			}
		}
	}

	public int getQueueCount() {
		synchronized (mQueue) {
			return mQueue.size();
		}
	}

	/**
	 * Works like recycle but never evicts a url listed in exceptUrls. A null list evicts nothing,
	 * and a saveCount below the list length throws. For example, with 10 cached, saveCount 4 and 2
	 * of them excepted, other entries are removed in key order until 4 remain.
	 */
	public void recycleExcept(int saveCount, String[] exceptUrls) {

		synchronized (mQueue) {
			if (exceptUrls != null) {
				if (saveCount < exceptUrls.length) {
					throw new RuntimeException(
							"The save count be less than the except ones.");
				}
				UtilsUIDebug.log("remove url:", "expect:" + exceptUrls.length);
				UtilsUIDebug.log("remove url:", "count in cache:"
						+ mCache.size());
				if (mCache.size() > saveCount) {

					Set<String> set = mCache.keySet();
					String[] cacheUrls = new String[set.size()];
					set.toArray(cacheUrls);
					for (String strUrl : cacheUrls) {

						boolean contain = false;
						for (String u : exceptUrls) {
							if (u.equals(strUrl)) {
								contain = true;
								UtilsUIDebug.log("remove url:", "find contain:"
										+ u);
								break;
							}
						}
						int size = mCache.size();
						if (size <= saveCount)
							break;
						if (!contain) {
							SoftReference<Bitmap> softBmp = mCache
									.remove(strUrl);
							Bitmap bitmap = softBmp.get();
							if (bitmap != null) {
								UtilsUIDebug.log("recycle url:", strUrl);
								UtilsBitmap.distoryBitmap(bitmap);
							}
						}
					}
				}
			}
		}
	}

}
