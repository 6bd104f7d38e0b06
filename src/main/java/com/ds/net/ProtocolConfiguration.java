/*
 * Holds the shared function-id query key, the request host and the cache path.
 */
package com.ds.net;

public class ProtocolConfiguration {
	public static final String CODE_FUNID="funid";
	public static String host="http://203.0.113.10:8088/Cha211/searchServlet";
	public static String CachePath="";
}
