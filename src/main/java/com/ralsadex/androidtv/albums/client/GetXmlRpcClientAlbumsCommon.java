package com.ralsadex.androidtv.albums.client;

import java.net.URL;

import org.xmlrpc.android.XMLRPCClient;

import android.util.Log;

/** Calls one method of the photo web site's XML-RPC endpoint. */
public class GetXmlRpcClientAlbumsCommon {
	private static final String TAG = "GetXmlRpcClientAlbumsCommon";
	private static final String XMLRPC_URL = "http://photo.example:88/xmlrpc";

	/** The method's result (structs as HashMap, arrays as Object[]), or null on any failure. */
	public Object ClientCommonMethod(String method, Object[] params) {
		try {
			return new XMLRPCClient(new URL(XMLRPC_URL)).callEx(method, params);
		} catch (Exception e) {
			Log.e(TAG, method + " failed: " + e);
			return null;
		}
	}
}
