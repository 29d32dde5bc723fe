package com.ralsadex.androidtv.albums.client.HttpPostXmldata;

import android.os.Build;

/** The device that signs in: told to the site in the login request. */
public class DeviceClient {
	private final String model = Build.MODEL;

	public String getModel() {
		return model;
	}
}
