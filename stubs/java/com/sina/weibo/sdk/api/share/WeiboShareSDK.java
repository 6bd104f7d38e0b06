// Stand-in for the Sina Weibo SDK share API: the Weibo app counts as installed, requests are
// accepted and the last one is kept in lastRequest.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
	/** Extra holding the share answer's errCode in an intent handed to handleWeiboResponse. */
	public static final String EXTRA_ERR_CODE = "weibo_err_code";
	public static BaseRequest lastRequest;

	/**
	 * Ignores both arguments; registerApp returns true where the real SDK registers the key with
	 * Weibo.
	 */
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				handler.onResponse(response);
				return true;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				lastRequest = request;
				return true;
			}
		};
	}
}
