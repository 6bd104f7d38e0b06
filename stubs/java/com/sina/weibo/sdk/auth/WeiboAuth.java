// Stand-in for the Sina Weibo SDK: the app's registration (key, redirect URL, scope) used to sign in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	/**
	 * All arguments are dropped; the real class keeps them for the sign-in request.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
