/*
 * Posts an XML document as one URL-encoded form field and keeps the UTF-8 reply for getXML. A
 * caller should read getXML only after connection returns 0. A non-200 answer or an exception
 * leaves any earlier reply in place until clear or the next successful call.
 */
package com.ralsadex.androidtv.albums.client.HttpPostXmldata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Posts an XML request as one form field and keeps the XML reply. */
public class CommonSendHttpPostXmlRequest {
	private String xml = "";

	public void clear() {
		xml = "";
	}

	/** 0 when the site answered 200 (the reply is then in getXML()), else the HTTP status. */
	public int connection(String url, String xmlData, String formField) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		try {
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setConnectTimeout(15000);
			http.setReadTimeout(15000);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			// The body is formField=encoded XML. For example, field "xml" with data "<a/>" gives
			// "xml=%3Ca%2F%3E".
			byte[] body = (formField + "=" + URLEncoder.encode(xmlData, "UTF-8")).getBytes("UTF-8");
			OutputStream out = http.getOutputStream();
			out.write(body);
			out.close();
			int status = http.getResponseCode();
			// The stored reply is not touched here, so getXML still returns the previous reply.
			if (status != HttpURLConnection.HTTP_OK) {
				return status;
			}
			InputStream in = http.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the body in chunks of up to 4096 bytes until read returns -1 at the end of
			// the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			in.close();
			xml = reply.toString("UTF-8");
			return 0;
		} finally {
			// Runs on every path, including when the write or read throws an IOException that goes
			// on to the caller.
			http.disconnect();
		}
	}

	public String getXML() {
		return xml;
	}
}
