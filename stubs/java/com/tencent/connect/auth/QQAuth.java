// Stand-in for the Tencent QQ connect SDK sign-in: there is no QQ app, so login signs in one fixed
// test account and hands openid/access_token/expires_in to the listener on the main looper.
package com.tencent.connect.auth;

import java.util.Map;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

public class QQAuth {
	private final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token.openId = null;
		token.accessToken = null;
		token.expireTimeInSecond = 0;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		token.openId = "0123456789ABCDEF0123456789ABCDEF";
		token.accessToken = "test-qq-token";
		token.expireTimeInSecond = 7776000;
		final JSONObject response = new JSONObject(Map.of("openid", token.openId, "access_token", token.accessToken,
				"expires_in", token.expireTimeInSecond));
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
	}
}
