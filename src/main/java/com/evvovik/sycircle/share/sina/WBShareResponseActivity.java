/*
 * Receives the Weibo client's share result, shows it as a short toast and closes at once. onCreate
 * builds the share API with the app key from Constants and hands it the launch intent, and
 * onResponse then maps the error code to a message.
 */
package com.evvovik.sycircle.share.sina;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.tools.CommonUtil;

/**
 * 收到微博sdk发出的通知的 回调 page。  包名一定要配置对
 */
public class WBShareResponseActivity extends Activity implements IWeiboHandler.Response {
	private IWeiboShareAPI mShareWeiboAPI = null;
	
	private BaseRequest mBaseRequest = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mShareWeiboAPI = WeiboShareSDK.createWeiboAPI(this, Constants.APP_KEY);
        mShareWeiboAPI.handleWeiboResponse(getIntent(), this);	// 接收微博客户端返回的数据，成功时回调 onResponse
    }
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		String result = "";
        // Codes 0, 1 and 2 map to the success, cancel and unknown-error strings. Any other code
        // leaves result at its initial value, which is still toasted before finish.
        switch (baseResp.errCode) {
        // 成功
        case 0:
            result = getString(R.string.wx_errcode_success);
            break;
        // 取消
        case 1:
            result = getString(R.string.wx_errcode_cancel);
            break;
        // 失败
        case 2:
            result = getString(R.string.wx_errcode_unknown);
            break;
        default:
        	break;
        }
        CommonUtil.showShortToast(result);
		finish();
	}
}
