// Stand-in for the Sina Weibo SDK users API: show answers the fixed test account, whatever uid
// is asked, as JSON, on the main looper.
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
	/**
	 * The token is dropped; the real API sends it with each request.
	 */
	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	public void show(long uid, final RequestListener listener) {
		final String json = "{\"id\":\"" + SsoHandler.TEST_UID
				+ "\",\"screen_name\":\"微博测试用户\",\"profile_image_url\":\"http://avatar.weibo.example/"
				+ SsoHandler.TEST_UID + ".jpg\",\"gender\":\"m\"}";
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(json));
	}
}
