// Stand-in for the Sina Weibo SDK: receiver of the Weibo app's share answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
