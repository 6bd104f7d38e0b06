/*
 * Saves a Weibo Oauth2AccessToken's uid, token and expiry time to a private preferences file.
 * Reading builds a new token from the same three keys, so writing and reading must keep using
 * these key names.
 */
package com.evvovik.sycircle.share.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_access_token";
	private static final String KEY_UID = "uid";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// commit writes synchronously, so a read right after this call sees the new values.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_UID, token.getUid())
				.putString(KEY_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
				.commit();
	}

	/** The stored token; an empty (invalid) one when nothing is stored. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(sp.getString(KEY_UID, ""));
		token.setToken(sp.getString(KEY_TOKEN, ""));
		// The expiry falls back to 0 when nothing is stored under its key.
		token.setExpiresTime(sp.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}
}
