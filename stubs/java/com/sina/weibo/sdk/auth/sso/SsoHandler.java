// Stand-in for the Sina Weibo SDK sign-in: there is no Weibo app, so authorize signs in the one
// fixed test account and hands its token to the listener on the main looper; a test may set
// cancelNext to have the next sign-in cancelled instead.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public static final String TEST_UID = "1000000001";
	/** Set only by tests: the next authorize reports a cancel (then it resets). */
	public static boolean cancelNext;

	/**
	 * Both arguments are dropped; the real handler uses them to start the Weibo app's sign-in.
	 */
	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		if (cancelNext) {
			cancelNext = false;
			new Handler(Looper.getMainLooper()).post(listener::onCancel);
			return;
		}
		final Bundle values = new Bundle();
		values.putString("uid", TEST_UID);
		values.putString("access_token", "test-weibo-token");
		values.putString("expires_in", "2592000");
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
	}

	/** No Weibo app was started, so no activity result belongs to this handler. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
