// Stand-in for the Tencent QQ connect SDK: the signed-in QQ account's openid and access token.
package com.tencent.connect.auth;

public class QQToken {
	String openId;
	String accessToken;
	long expireTimeInSecond;

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getExpireTimeInSecond() {
		return expireTimeInSecond;
	}
}
