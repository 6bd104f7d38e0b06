// Stand-in for the Sina Weibo SDK: the error an authorisation or API call fails with.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
