// Stand-in for the Sina Weibo SDK: an API error message.
package com.sina.weibo.sdk.openapi.models;

public class ErrorInfo {
	private String message;

	public static ErrorInfo parse(String message) {
		ErrorInfo info = new ErrorInfo();
		info.message = message;
		return info;
	}

	@Override
	public String toString() {
		return message;
	}
}
