// Stand-in for the Sina Weibo SDK: the share API that talks to the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);

	boolean sendRequest(BaseRequest request);
}
