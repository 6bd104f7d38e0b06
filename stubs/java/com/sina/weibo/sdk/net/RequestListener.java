// Stand-in for the Sina Weibo SDK: answer of an open API call (the reply JSON or an error).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
