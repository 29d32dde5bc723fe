/*
 * Keeps image URIs in a list beside fifteen per-slot empty flags, and fetches their bitmaps
 * through an ImageLoader. getContent asks the loader for the bitmap at a list index. When the
 * loader's callback fires, the MyObserver is told the bitmap and index while the object's monitor
 * is held. recycle stops and releases every listed URI, then drops the list.
 */
package com.ralsadex.androidtv.albums.view.imagewall;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class ScrollContent {

	public static final int CONTENT_COUNT = 15;
	public static final int LEFT_DIRECTION = 1;
	public static final int CENTER_DIRECTION = 2;
	public static final int RIGHT_DIRECTION = 3;
	public boolean[] mIsEmpty = new boolean[CONTENT_COUNT];
	private ArrayList<String> mUriList = new ArrayList<String>(CONTENT_COUNT);
	private ImageLoader mImageLoader;
	private MyObserver mObserver;

	public ScrollContent(Resources res, ImageLoader imageLoader,
			MyObserver observer) {
		setOberver(observer);
		mImageLoader = imageLoader;
		setAllIsEmpty(true);
	}

	private void setContent(int i, Bitmap b) {
	}

	public Bitmap getContent(int i) {
		final int position = i;
			return mImageLoader.getBitmap(mUriList.get(position),
					new ImageLoader.LoadedCallback() {
						@Override
						public void onBitmapLoaded(Bitmap bm) {
							// Holds the same monitor as copyFrom, so a notification cannot run
							// while another list is being swapped in.
							synchronized (ScrollContent.this) {
								setContent(position, bm);
								if (mObserver != null) {
									mObserver.update(bm, position);
								}
							}
						}
					}, false);

	}

	public void recycle() {
		String[] urls = new String[CONTENT_COUNT];
		// The null check makes a second recycle call do nothing.
		if (mUriList != null) {
			mUriList.toArray(urls);
			mImageLoader.stopLoad(urls);
			mImageLoader.recycleUrls(urls);
			mUriList = null;
		}
	}

	public void setContent(int i, String s) {
		if (s == null) {
			throw new NullPointerException();
		}
		// URIs are appended in call order, and i only selects which empty flag is cleared.
		mUriList.add(s);
		mIsEmpty[i] = false;
	}

	public int getContentCount() {
		return mUriList.size();
	}

	public void setOberver(MyObserver o) {
		mObserver = o;
	}

	public boolean isEmpty(int i) {
		return mIsEmpty[i];
	}

	public void setIsEmpty(int i, boolean b) {
		mIsEmpty[i] = b;
	}

	public MyObserver getObserver() {
		return mObserver;
	}

	public ArrayList<String> getUriList() {
		return mUriList;
	}

	public synchronized void copyFrom(ScrollContent s) {
		// Shares the other object's list instead of copying it.
		this.mUriList = s.getUriList();
		for (int i = 0; i < mIsEmpty.length; i++) {
			mIsEmpty[i] = s.mIsEmpty[i];
		}

	}

	public void setAllIsEmpty(boolean b) {
		for (int i = 0; i < mIsEmpty.length; i++) {
			mIsEmpty[i] = b;
		}
	}

}
