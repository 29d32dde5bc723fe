/*
 * Builds the login request as one XML string, with Website, Client model, UserName and Password in
 * that fixed order inside WebLogin.
 */
package com.ralsadex.androidtv.albums.client.HttpPostXmldata;

/** Builds the XML of the site's login request. */
public class SendHttpPostRequestXmlData {

	public String getRequestXMLData_WebLogin(String website, DeviceClient client, DeviceUser user,
			DeviceWebUser webUser) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WebLogin>"
				+ element("Website", website)
				+ element("Client", client.getModel())
				+ element("UserName", webUser.getUsername())
				+ element("Password", webUser.getPassword())
				+ "</WebLogin>";
	}

	private static String element(String name, String text) {
		// The & is replaced first so that the entities added after it are not escaped twice. For
		// example, "a<b&c" becomes "a&lt;b&amp;c", and null becomes an empty element.
		String value = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
		return "<" + name + ">" + value + "</" + name + ">";
	}
}
