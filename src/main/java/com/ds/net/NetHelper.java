/*
 * Classifies the active connection as none, wifi, or mobile with or without a proxy, and returns
 * one of these byte codes.
 */
package com.ds.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class NetHelper {

	public static final byte Connenction_null = -1;
	public static final byte Connenction_wifi = 2;
	public static final byte Connenction_cmnet = 0;
	public static final byte Connenction_cmwap = 1;

	public static int getNetworkType(Context context) {

		int netType = Connenction_null;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A connecting network counts as connected. Mobile with a default proxy or a context proxy
		// reports cmwap, otherwise cmnet. Any other network type falls through to null.
		if (info != null
				&& (info.getState() == NetworkInfo.State.CONNECTING || info
						.getState() == NetworkInfo.State.CONNECTED)) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return Connenction_wifi;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				String proxy = Proxy.getDefaultHost();
				if (proxy != null) {
					return Connenction_cmwap;
				}
				proxy = Proxy.getHost(context);
				if (proxy != null) {
					return Connenction_cmwap;
				}
				return Connenction_cmnet;
			}
		}
		return netType;
	}
}
