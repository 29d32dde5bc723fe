package com.ralsadex.mediadevice;

/**
 * A mounted storage volume, known by its mount path.
 */
public class MediaDevice {

	private final String mPath;

	public MediaDevice(String path) {
		mPath = path;
	}

	public String path() {
		return mPath;
	}
}
