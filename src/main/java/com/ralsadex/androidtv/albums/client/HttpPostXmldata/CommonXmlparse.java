package com.ralsadex.androidtv.albums.client.HttpPostXmldata;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Reads the site's XML replies. */
public class CommonXmlparse {

	/** The token of a login reply, or null when it holds none; the signed-in user's id goes to DeviceUser. */
	public String PhotoWebLoginXmlpase(String xml) throws Exception {
		if (xml == null || xml.length() == 0) {
			return null;
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
		String token = text(doc, "Token");
		if (token == null || token.length() == 0) {
			return null;
		}
		String userId = text(doc, "UserId");
		DeviceUser.setUser_id(userId == null ? 0 : Integer.parseInt(userId));
		return token;
	}

	private static String text(Document doc, String name) {
		NodeList nodes = doc.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}
}
