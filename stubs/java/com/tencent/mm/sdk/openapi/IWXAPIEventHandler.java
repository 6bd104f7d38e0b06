// Stand-in for the WeChat open SDK: receiver of requests and answers from the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
