/*
 * Shows a grid of two third-party sign-in choices, Sina Weibo and QQ, and turns the one the user
 * picks into a login on the app's own server. Picking Weibo starts a separate SSO activity and
 * waits for a "weibo" broadcast with a result code. Picking QQ runs a QQAuth login. Each path then
 * fetches the user's profile, fills the shared userInfo field through setLocalUserInfo and hands
 * it to funidUserLogin. A successful server login is stored, starts synchData, which uploads
 * pending offline subscription and collection changes and then pulls the server copies, and is
 * reported to the UserLoginListener.
 */
package com.evvovik.sycircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.evvovik.data.DPMySubscribeList;
import com.evvovik.data.DPSubmitResult;
import com.evvovik.data.DPUserLogin;
import com.evvovik.db.SubscribeDB;
import com.evvovik.db.SynchDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.SynchHelp;
import com.evvovik.sycircle.activity.WBSSOActivity;
import com.evvovik.sycircle.adapter.ShareGridViewAdapter;
import com.evvovik.sycircle.bean.ShareItemBean;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.bean.SynchCollectionInfoBean;
import com.evvovik.sycircle.bean.SynchSubscribeInfoBean;
import com.evvovik.sycircle.bean.UnSynchOperationInfoBean;
import com.evvovik.sycircle.bean.UserInfo;
import com.evvovik.sycircle.listener.UserLoginListener;
import com.evvovik.sycircle.share.sina.AccessTokenKeeper;
import com.evvovik.sycircle.tools.CommonUtil;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class QuickLoginDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Used as the typeId of each grid entry, which onItemClick switches on, and sent to the server
     * as the "platform" field of the login.
     */
    public static final int LOGIN_TYPE_QQ = 2;
    public static final int LOGIN_TYPE_SINA_WB = 1;

    /**
     * Must be an Activity: it is cast to one to register the broadcast receiver and to run the QQ
     * login.
     */
    private Context context;
    private GridView gridviw;
    private List<ShareItemBean> shareItems;

    private UserLoginListener userLoginListener;
    /**
     * Set only when the server accepts a login; syncSubDataFromService reads its uid and openuid,
     * so that method only works after a successful login.
     */
    private DPUserLogin dPUserLogin;
    private SettingHelp settingHelp;

    /**
     * Shared by both Weibo paths; mListener reads its token and expiry once the profile arrives,
     * so it must be assigned before UsersAPI.show is called.
     */
    private Oauth2AccessToken mAccessToken;
    private WeiboAuth mWeiboAuth;
    private UsersAPI mUsersAPI;

    public QQAuth mQQAuth;
    private com.tencent.connect.UserInfo mInfo = null;

    /**
     * Builds no views; the layout, the two auth clients and the grid are created in onCreate.
     */
    public QuickLoginDialog(Context context, int theme, UserLoginListener userLoginListener) {
        super(context, theme);
        this.context = context;
        this.userLoginListener = userLoginListener;
    }


    /**
     * Each Weibo tap registers the receiver once, and the receiver unregisters itself on the first
     * broadcast it gets, so registrations and unregistrations stay paired.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("weibo");
        Activity act = (Activity) context;
        act.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    public void unRegisterBorad() {
        Activity act = (Activity) context;
        act.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Result codes: 0 success, 1 failure, 2 cancelled, 3 exception; a missing "result" extra
     * defaults to 0 and is handled as success. Any other code is ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering before anything else means only one broadcast per attempt is handled,
            // even if the code below throws.
            unRegisterBorad();
            if (intent.getAction().equals("weibo")) {
                // 回调状态码
                int result = intent.getIntExtra("result", 0);
                switch (result) {
                    case 0:// 认证成功
                        // Rereads the token saved through AccessTokenKeeper. The uid string is
                        // parsed as a long, so a non-numeric uid throws NumberFormatException
                        // here.
                        mAccessToken = AccessTokenKeeper.readAccessToken(context);
                        mUsersAPI = new UsersAPI(mAccessToken);
                        long uid = Long.parseLong(mAccessToken.getUid());
                        mUsersAPI.show(uid, mListener);
                        break;
                    case 1:// 认证失败
                        CommonUtil.showShortToast("微薄授权失败");
                        break;
                    case 2:// 认证取消
                        CommonUtil.showShortToast("微薄授权取消");
                        break;
                    case 3:// 认证异常
                        CommonUtil.showShortToast("微薄授权异常");
                        break;
                }
            }
        }

    };

    /**
     * Uses the share_dialog style as the theme.
     */
    public QuickLoginDialog(Context context, UserLoginListener userLoginListener) {
        this(context, R.style.share_dialog, userLoginListener);
    }

    /**
     * The Weibo and QQ clients are created before initView wires the click listener, so they exist
     * before any grid item can be tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_login_dialog);
        mWeiboAuth = new WeiboAuth(context, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", context);
        initView();
    }

    /**
     * Builds the two-entry list in display order: Weibo at position 0, QQ at position 1.
     */
    public void initView() {
        settingHelp = SettingHelp.getInstance();
        gridviw = (GridView) findViewById(R.id.quick_login_gridviw);
        shareItems = new ArrayList<ShareItemBean>();
        shareItems.add(new ShareItemBean(LOGIN_TYPE_SINA_WB, "新浪微博", R.drawable.share_icon_sina));
        // The QQ entry carries LOGIN_TYPE_QQ (2). onItemClick dispatches on this id,
        // and the same value is sent to the server as the platform of a QQ login.
        shareItems.add(new ShareItemBean(LOGIN_TYPE_QQ, "QQ", R.drawable.qq_icon));
        gridviw.setAdapter(new ShareGridViewAdapter(getContext(), shareItems));
        gridviw.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the entry's typeId rather than its position, so reordering shareItems
        // doesn't change which login runs.
        switch (shareItems.get(position).getTypeId()) {
            case LOGIN_TYPE_SINA_WB:
                mAccessToken = AccessTokenKeeper.readAccessToken(context);
                // The receiver is registered before the SSO activity starts, so its result
                // broadcast can't arrive before anyone is listening.
                registerBoradcastReceiver();
                Intent i = new Intent(context, WBSSOActivity.class);
                context.startActivity(i);
                break;
            case LOGIN_TYPE_QQ:
                Activity act = (Activity) context;
                // Logging out first forces a fresh QQ authorization, requesting the "all" scope,
                // instead of reusing an earlier session.
                mQQAuth.logout(act);
                mQQAuth.login(act, "all", new QQLoginListener());
                break;
            default:
                break;
        }

    }

    /**
     * 微博 认证授权回调类
     */
    // 微博Web授权
    public class weiboAuto implements WeiboAuthListener {

        /**
         * Parses the token from the auth bundle and, only if the session is valid, saves it
         * through AccessTokenKeeper before fetching the profile; an invalid session shows a
         * failure toast.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                mUsersAPI = new UsersAPI(mAccessToken);
                long uid = Long.parseLong(mAccessToken.getUid());
                mUsersAPI.show(uid, mListener);
                mUsersAPI = new UsersAPI(mAccessToken);
                mUsersAPI.show(uid, mListener);
            } else {
                CommonUtil.showShortToast("微薄登录失败");
            }
        }

        @Override
        public void onCancel() {
        }

        /**
         * Cancelling does nothing, while an exception only shows a toast; the UserLoginListener
         * isn't called in either case.
         */
        @Override
        public void onWeiboException(WeiboException e) {
            CommonUtil.showShortToast("新浪授授权异常!!!");
        }
    }

    /**
     * Handles the Weibo profile response for both Weibo paths. An empty response is dropped
     * without feedback, and a response User.parse can't read is shown as a toast.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);
                if (user != null) {
                    // The Weibo id becomes openuid, and the token's expiry time is passed as its
                    // decimal string.
                    setLocalUserInfo(user.id, LOGIN_TYPE_SINA_WB, user.screen_name, user.profile_image_url, user.gender, mAccessToken.getToken(), String.valueOf(mAccessToken.getExpiresTime()));

                    funidUserLogin(userInfo);
                } else {
                    CommonUtil.showShortToast(response);
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The exception message is parsed as a Weibo error body and shown as a toast; the
            // login listener isn't told.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            CommonUtil.showShortToast(info.toString());
        }
    };

    // 本地用户信息
    UserInfo userInfo = new UserInfo();

    /**
     * 记录用户信息
     *
     * @param openuid     A.微博--新浪UID|B.QQ--用户的openid
     * @param type        登录平台
     * @param screen_name A.新浪微博--微博昵称;B.QQ--昵称
     * @param image_url   A.新浪微博--头像;B.QQ--头像URL
     * @param gender      性别
     * @param token       access token
     * @param expireTime  access token的有效期
     */
    private void setLocalUserInfo(String openuid, int type, String screen_name, String image_url, String gender, String token, String expireTime) {
        // Overwrites the single userInfo field, so each login attempt replaces whatever the
        // previous one stored.
        userInfo.setOpenuid(openuid);
        userInfo.setPlatform(type);
        userInfo.setName(screen_name);
        userInfo.setProfile_image_url(image_url);

        // Maps the Chinese gender words to single letters and lowercases whatever else arrives:
        // "男" becomes "m", "女" becomes "f", and "F" becomes "f".
        if (gender.equals("男")) {
            gender = "m";
        }
        if (gender.equals("女")) {
            gender = "f";
        }
        // 添加性别处理，防止用户选择的是“男”或者“女”
        userInfo.setGender(gender.toLowerCase());
        userInfo.setToken(token);
        userInfo.setExpireTime(expireTime);
    }

    /**
     * 向服务器发送用户登录信息
     */
    private void funidUserLogin(final UserInfo userInfo) {
        // Sends the third-party identity and token to the server's login endpoint. The city field
        // is always sent empty.
        DsRequest mPRequest = new DsRequest(ProtocalConstants.FUNID_USER_LOGIN);
        mPRequest.setCacheType(4);
        mPRequest.setUrlData("openuid", userInfo.getOpenuid());
        mPRequest.setUrlData("platform", userInfo.getPlatform());
        mPRequest.setUrlData("token", userInfo.getToken());
        mPRequest.setUrlData("expires", userInfo.getExpireTime());
        Log.i("wg", "上传名称="+userInfo.getName());
        mPRequest.setUrlData("name", userInfo.getName());
        mPRequest.setUrlData("gender", userInfo.getGender());
        mPRequest.setUrlData("avatar", userInfo.getProfile_image_url());
        mPRequest.setUrlData("city", "");
        // Every failure path, whether no network, a request error or an unexpected result type,
        // shows the same toast and calls userLogin(null), so the listener always learns how the
        // attempt ended.
        mPRequest.setRequestCallBack(new IRequstListenser() {

            @Override
            public boolean isRecycle() {
                return false;
            }

            @Override
            public void notNetConnection(Request mPRequest) {
                CommonUtil.showLongToast("登录失败，请重试!");
                if(userLoginListener != null)
                    userLoginListener.userLogin(null);
            }

            @Override
            public void error(Request mPRequest) {
                CommonUtil.showLongToast("登录失败，请重试!");
                if(userLoginListener != null)
                    userLoginListener.userLogin(null);
            }

            @Override
            public void handleData(Request mPRequest, Object result, boolean isNew) {
                // The server's user record gets the token, expiry and avatar from the third-party
                // login copied onto it before it is saved. This keeps those values from the login
                // rather than from the server reply.
                if(result instanceof DPUserLogin) {
                    dPUserLogin = (DPUserLogin) result;
                    dPUserLogin.getUserinfo().setToken(userInfo.getToken());
                    dPUserLogin.getUserinfo().setExpireTime(userInfo.getExpireTime());
                    dPUserLogin.getUserinfo().setProfile_image_url(userInfo.getProfile_image_url());
                    // Stored and assigned to dPUserLogin before synchData runs, because the
                    // subscription fetch reads the uid and openuid from it; the listener is called
                    // after the sync requests have been started.
                    settingHelp.setLoginUserInfo(dPUserLogin);
                    synchData();
                    // 执行回调，更细界面
                    if(userLoginListener != null)
                        userLoginListener.userLogin(dPUserLogin);
                } else
                {
                    CommonUtil.showLongToast("登录失败，请重试!");
                    if(userLoginListener != null)
                        userLoginListener.userLogin(null);
                }
            }

            @Override
            public void finish(Request mPRequest) {

            }
        });
        mPRequest.postItSelf();
    }

    /**
     * Subscriptions: with no pending operations the server list is fetched at once; otherwise they
     * are uploaded, and the server list is fetched whether the upload succeeds or fails.
     * Collections follow the same pattern through SynchHelp.syncServerCollection.
     */
    public void synchData() {
        final SynchDB synchDB = SynchDB.getInstance();
        List<UnSynchOperationInfoBean> unSynchList = synchDB.getUnSynchSubscribeOperationList();
        if(unSynchList.size() == 0) {
            // 没有本地数据，还是需要从服务器获取订阅数据来刷新本地数据
            syncSubDataFromService();
        } else {
            // 执行到这里就肯定是有未上传的订阅数据，只要不上传成功就还是从服务器获取数据
            SynchHelp.uploadSubscribe(SynchSubscribeInfoBean.unSynchOperationInfoBeanToThisList(unSynchList), new SynchHelp.OnUploadRequstListenser() {

                @Override
                public void onFail() {
                    syncSubDataFromService();
                }

                @Override
                public void onSuccess(DPSubmitResult curDPSubmitResult) {
                    // Pending SUB operations are deleted only after a successful upload, so a
                    // failed upload leaves them queued for the next sync.
                    synchDB.deleteAllUnSynchOperation(UnSynchOperationInfoBean.TypeEnum.SUB.getValue());
                    syncSubDataFromService();
                }

            });
        }

        // 收藏
        List<UnSynchOperationInfoBean> unSynchOperationInfoBeans = SynchDB.getInstance().getUnSynchCollectionOperationList();
        if (unSynchOperationInfoBeans != null && unSynchOperationInfoBeans.size() > 0) {
            SynchHelp.uploadCollection(SynchCollectionInfoBean.unSynchOperationInfoBeanToThisList(unSynchOperationInfoBeans), new SynchHelp.OnUploadRequstListenser() {

                @Override
                public void onSuccess(DPSubmitResult curDPSubmitResult) {
                    SynchDB.getInstance().deleteAllUnSynchOperation(UnSynchOperationInfoBean.TypeEnum.FAV.getValue());
                    // Records the server time returned by the upload as the collection sync time,
                    // and only clears pending FAV operations on success.
                    SettingHelp.getInstance().setFavLastSynchTime(curDPSubmitResult.getTime());
                    SynchHelp.syncServerCollection();
                }

                @Override
                public void onFail() {
                    SynchHelp.syncServerCollection();
                }
            });
        } else {
            SynchHelp.syncServerCollection();
        }
    }

    /**
     * 从服务器获取当前登录用户的订阅
     */
    public void syncSubDataFromService() {
        // Requires dPUserLogin to be set by a successful login; the request asks for that user's
        // subscriptions.
        DsRequest dsRequest = new DsRequest(ProtocalConstants.FUNID_MY_SUBSCRIBE_LIST);
        dsRequest.setUrlData("uid", dPUserLogin.getUserinfo().getUid());
        dsRequest.setUrlData("openuid", dPUserLogin.getUserinfo().getOpenuid());

        dsRequest.setRequestCallBack(new IRequstListenser() {

            @Override
            public boolean isRecycle() {
                return false;
            }

            // Network failures and errors are ignored here, leaving the local subscriptions and
            // their sync time unchanged.
            @Override
            public void notNetConnection(Request mPRequest) {

            }

            @Override
            public void error(Request mPRequest) {

            }

            @Override
            public void handleData(Request mPRequest, Object result, boolean isNew) {
                if (result instanceof DPMySubscribeList) {
                    DPMySubscribeList dPMySubscribeList = (DPMySubscribeList) result;
                    List<SubscribeInfoBean> subscribeInfoBeanList = dPMySubscribeList.getList();
                    int insert = 0;
                    // The local table is replaced only when the server returns a non-empty list.
                    // With an empty list, the local data and sync time stay as they are. If 3
                    // items come back, local rows are cleared, insert becomes 3, and the server
                    // time is recorded.
                    if (subscribeInfoBeanList != null && subscribeInfoBeanList.size() > 0) {
                        SubscribeDB.getInstance().deleteAllSubscribe();
                        insert = SubscribeDB.getInstance().addBatchSubscribe(subscribeInfoBeanList);
                    }
                    //  服务器返回的数据入本地库成果的话，可设置最新同步时间
                    if (insert > 0) {
                        settingHelp.setSubLastSynchTime(dPMySubscribeList.getTime());
                    }
                }
            }

            @Override
            public void finish(Request mPRequest) {

            }
        });
        dsRequest.postItSelf();
    }

    /**
     * On success the response is ignored; the profile is requested with the token held by mQQAuth.
     * Errors and cancellation do nothing, so the login listener isn't called.
     */
    private class QQLoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            mInfo = new com.tencent.connect.UserInfo(context, mQQAuth.getQQToken());
            mInfo.getUserInfo(new QQUserInfoListener());
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }

    }

    /**
     * Parses the QQ profile JSON with fastjson, taking nickname, the figureurl_qq_1 avatar and
     * gender. Then it sends the login using the openid and access token from mQQAuth.
     */
    private class QQUserInfoListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            JSONObject json = JSON.parseObject(response.toString());

            // The QQ expiry is passed as the string of getExpireTimeInSecond.
            setLocalUserInfo(mQQAuth.getQQToken().getOpenId(), LOGIN_TYPE_QQ, json.getString("nickname"), json.getString("figureurl_qq_1"), json.getString("gender"), mQQAuth.getQQToken().getAccessToken(), String.valueOf(mQQAuth.getQQToken().getExpireTimeInSecond()));

            funidUserLogin(userInfo);
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {

        }
    }

}
