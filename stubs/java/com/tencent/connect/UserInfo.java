// Stand-in for the Tencent QQ connect SDK: getUserInfo answers the fixed QQ test account's profile
// (nickname, gender, avatar) as a JSON object on the main looper.
package com.tencent.connect;

import java.util.Map;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject response = new JSONObject(Map.of("nickname", "QQ测试用户", "gender", "男", "figureurl_qq_1", ""));
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
	}
}
