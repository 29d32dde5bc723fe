package com.ralsadex.androidtv.albums.common;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.ContentResolver;

import com.ralsadex.androidtv.albums.client.GetXmlRpcClientDataSource;
import com.ralsadex.androidtv.webalbums2D.syncAlbums.AppGlobleVariable;

/** Data that the album walls show beside the site's album lists. */
public class GetCommon2DData {
	private final GetXmlRpcClientDataSource dataSource;

	public GetCommon2DData(ContentResolver contentResolver) {
		dataSource = new GetXmlRpcClientDataSource(contentResolver);
	}

	/**
	 * The URLs of the album's first three photos under imageUrl0..2 (an album with fewer photos repeats them), or
	 * null when the album shows none.
	 */
	public HashMap<String, Object> getPhotosAdapterThreeData(int albumId) {
		ArrayList photos = dataSource.getPhotos(albumId, "", 0, 3);
		if (photos == null || photos.isEmpty()) {
			return null;
		}
		String[] keys = { AppGlobleVariable.PHOTOTAG0, AppGlobleVariable.PHOTOTAG1, AppGlobleVariable.PHOTOTAG2 };
		HashMap<String, Object> urls = new HashMap<String, Object>();
		for (int i = 0; i < keys.length; i++) {
			urls.put(keys[i], ((HashMap) photos.get(i % photos.size())).get("photo").toString());
		}
		return urls;
	}
}
