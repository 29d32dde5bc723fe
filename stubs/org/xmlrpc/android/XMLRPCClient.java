/*
 * Stand-in for the XML-RPC client library org.xmlrpc.android (not served from Maven Central): the members that
 * GetXmlRpcClientAlbumsCommon calls, handing the work on to the served fr.turri:aXMLRPC (de.timroes.axmlrpc).
 * Structs come back as HashMap, arrays as Object[], ints as Integer.
 */
package org.xmlrpc.android;

import java.net.URL;

import de.timroes.axmlrpc.XMLRPCException;

public class XMLRPCClient {
	private final de.timroes.axmlrpc.XMLRPCClient client;

	public XMLRPCClient(URL url) {
		client = new de.timroes.axmlrpc.XMLRPCClient(url);
	}

	/** Calls the remote method with these parameters and gives its result. */
	public Object callEx(String method, Object[] params) throws XMLRPCException {
		return client.call(method, params);
	}
}
