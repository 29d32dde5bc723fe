package com.ralsadex.androidtv.albums.client.HttpPostXmldata;

import android.content.ContentResolver;

/**
 * The signed-in web user of this device: the site's token and user id. The device holds no account of its own,
 * so refreshing from the device leaves no web token.
 */
public class DeviceUser {
	private static final DeviceUser instance = new DeviceUser();
	private static String token = "";
	private static int user_id = 0;

	private DeviceUser() {
	}

	public static DeviceUser getInstance(ContentResolver contentResolver) {
		return instance;
	}

	/** Never null: "" when nobody is signed in. */
	public String getToken() {
		return token;
	}

	public static void setToken(String newToken) {
		token = newToken == null ? "" : newToken;
	}

	public int getUser_id() {
		return user_id;
	}

	static void setUser_id(int id) {
		user_id = id;
	}

	public static void refreshTokenFromDevice(ContentResolver contentResolver) {
		token = "";
		user_id = 0;
	}
}
