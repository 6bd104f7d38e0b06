/*
 * Runs a Weibo single sign-on authorization as soon as the activity is created, reports the
 * outcome by broadcast, then closes itself. onCreate builds the auth object and an SsoHandler and
 * starts authorize with an AuthListener. When the SSO flow returns through onActivityResult, the
 * result is handed to the handler, which calls back one of the listener's three methods. Each
 * callback puts an int code under the "result" extra of an intent with action "weibo", sends it
 * and calls finish, so a receiver must be registered for that action before this activity starts.
 */
package com.evvovik.sycircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.evvovik.sycircle.share.sina.AccessTokenKeeper;

/**
 * 新浪授权登录
 */
public class WBSSOActivity extends Activity {
    /** 广播处理结果 */
    public static final String ACTION_WEIBO = "weibo";
    /**
     * Extra key for the int outcome: 0 valid session, 1 invalid session, 2 cancelled, 3 SDK
     * exception.
     */
    public static final String ACTION_WEIBO_RESULT = "result";
    
    /** 授权信息。 */
    private Oauth2AccessToken mAccessToken;
    /**
     * Created in onCreate; onActivityResult forwards results through it and skips forwarding while
     * it is null.
     */
    private SsoHandler mSsoHandler;
    /** 新浪微博认证类。 */
    private WeiboAuth mWeiboAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 授权
        // 创建微博实例
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.app.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        // Authorization starts at once, and the activity shows no content of its own; the
        // listener's callbacks decide when it finishes.
        mSsoHandler.authorize(new AuthListener());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (mSsoHandler != null) {
            // Hands the returned request and result codes to the handler so it can complete
            // authorization and invoke AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /** 微博认证授权回调类。 */
    class AuthListener implements WeiboAuthListener {
        /** 消息。 */
        Intent mIntent = new Intent(ACTION_WEIBO);
        
        /**
         * The token is parsed from the returned values. Only a valid session is saved through
         * AccessTokenKeeper and reported as 0; anything else is reported as 1. Either way the
         * activity finishes.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            
            // 授权成功
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(WBSSOActivity.this, mAccessToken);
                Log.i("syc", "授权成功");
                // One intent object belongs to the listener, so each putExtra replaces the same
                // key before sending.
                mIntent.putExtra(ACTION_WEIBO_RESULT, 0);
                sendBroadcast(mIntent);
            }
            // 授权失败
            else {
                values.getString("code");
                Log.i("syc", "授权失败");
                mIntent.putExtra(ACTION_WEIBO_RESULT, 1);
                sendBroadcast(mIntent);
            }       
            
            // 结束
            finish();
        }

        @Override
        public void onCancel() {
            Log.i("syc", "授权取消");
            // Cancellation is reported as 2.
            mIntent.putExtra(ACTION_WEIBO_RESULT, 2);
            sendBroadcast(mIntent);
            
            // 结束
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.i("syc", "授权异常");
            // SDK errors are reported as 3; the exception itself is not put into the broadcast.
            mIntent.putExtra(ACTION_WEIBO_RESULT, 3);
            sendBroadcast(mIntent);
            
            // 结束
            finish();
        }
    }
}
