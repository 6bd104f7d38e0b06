/*
 * Shows a grid of five share targets and sends the current ShareMessage to the one tapped: Sina
 * Weibo or WeChat through their SDKs, or SMS and mail through system intents. onCreate builds the
 * SDK clients that shareToSina and shareToWeiXin use, so the dialog must be created before either
 * runs. For Weibo, a missing or invalid stored token starts WBSSOActivity and registers a receiver
 * for the "weibo" broadcast. That receiver unregisters itself and, on success, rereads the token
 * and shares. Weibo share results come back through onResponse as toasts, and the context is cast
 * to Activity in several places, so it must be one.
 */
package com.evvovik.sycircle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.activity.WBSSOActivity;
import com.evvovik.sycircle.adapter.ShareGridViewAdapter;
import com.evvovik.sycircle.bean.ShareItemBean;
import com.evvovik.sycircle.bean.ShareMessage;
import com.evvovik.sycircle.share.sina.AccessTokenKeeper;
import com.evvovik.sycircle.tools.CommonUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener, IWeiboHandler.Response, IWXAPIEventHandler {
	/**
	 * Type ids stored in each ShareItemBean; onItemClick switches on these, not on grid position,
	 * so the grid order can change without changing behavior.
	 */
	public static final int SHARE_TYPE_SINA_WB = 1;
	public static final int SHARE_TYPE_WEIXIN_FRIEND = 2;
	public static final int SHARE_TYPE_WEIXIN_CIRCLE = 3;
	public static final int SHARE_TYPE_SMS = 4;
	public static final int SHARE_TYPE_MAIL = 5;
	private Context context;
	private List<ShareItemBean> shareItems;
	private GridView gridviw;

	/*sina shareInfo*/
	private IWeiboShareAPI mWeiboShareAPI;
	private SsoHandler mSsoHandler;
	private WeiboAuth mWeiboAuth;
	private Oauth2AccessToken mAccessToken;
	/*sina end*/


	/*wexin shareInfo*/
	private IWXAPI iwxapi;
	/**
	 * Starts as an empty message so the single-argument constructor still has one; setShareMessage
	 * or the other constructors replace it.
	 */
	private ShareMessage shareMessage = new ShareMessage();
	private static final int THUMB_SIZE = 150;
	/*wexin end*/

	public final int WEIBO_TEXT_SIZE = 140;

	public ShareDialog(Context context, ShareMessage shareMessage) {
		this(context, R.style.share_dialog, shareMessage);
	}

	/**
	 * Called each time a Weibo tap finds no valid token, just before WBSSOActivity starts. The
	 * context must be an Activity, and each registration is undone once by the receiver itself on
	 * the first broadcast it gets.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("weibo");
		// 注册广播
		((Activity) context).registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/*Broadcast*/
	// 接收微博授权结果，收到后即取消注册
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters first, so one authorization round delivers at most one result; a later
			// round needs a new registration from onItemClick.
			unRegisterBorad();
			String action = intent.getAction();
			Log.i("syc", "action===   "+action);
			if (action.equals("weibo")) {
				// A missing extra reads as 0 and so takes the success path. On 0 the token saved
				// by the auth flow is reread from storage before sharing; 1, 2 and 3 show failure,
				// cancel and error toasts, and any other value does nothing.
				int result = intent.getIntExtra("result", 0);
				switch (result) {
					case 0:
						mAccessToken = AccessTokenKeeper.readAccessToken(context);
						shareToSina();
						break;
					case 1:
						CommonUtil.showShortToast("微薄授权失败");
						break;
					case 2:
						CommonUtil.showShortToast("微薄授权取消");
						break;
					case 3:
						CommonUtil.showShortToast("微薄授权异常");
						break;
				}
			}
		}
	};
	/*end Broadcast*/

	public void unRegisterBorad() {
		((Activity) context).unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Leaves shareMessage as the empty default; set one with setShareMessage before a share item
	 * is tapped.
	 */
	public ShareDialog(Context context) {
		super(context, R.style.share_dialog);
		this.context = context;
	}

	public ShareDialog(Context context, int theme, ShareMessage shareMessage) {
		super(context, theme);
		this.shareMessage = shareMessage;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Weibo auth, Weibo share and WeChat clients are built here rather than in a
		// constructor, so share calls work only after the dialog has been created.
		setContentView(R.layout.share_dialog);

		//=======start>>     weibo start//=======
		mWeiboAuth = new WeiboAuth(context, "YOUR_WEIBO_APP_KEY", "http://www.sharesite.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
		//=======<<end     weibo end//=======


		//=======start>>    微信分享//=======
		iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", false);
		//=======<<end    微信分享//=======

		initView();
	}

	private void initView() {
		gridviw = (GridView) findViewById(R.id.gridviw);
		shareItems = new ArrayList<ShareItemBean>();

		shareItems.add(new ShareItemBean(SHARE_TYPE_SINA_WB, "新浪微博", R.drawable.share_icon_sina));
		shareItems.add(new ShareItemBean(SHARE_TYPE_WEIXIN_FRIEND, "微信好友", R.drawable.share_icon_weixin_friends));
		shareItems.add(new ShareItemBean(SHARE_TYPE_WEIXIN_CIRCLE, "朋友圈", R.drawable.share_icon_weixin_circle));
		shareItems.add(new ShareItemBean(SHARE_TYPE_SMS, "短信", R.drawable.share_icon_sms));
		shareItems.add(new ShareItemBean(SHARE_TYPE_MAIL, "邮件", R.drawable.share_icon_mail));

		// The adapter gets the dialog's own context, while intents and SDK clients use the context
		// passed in.
		gridviw.setAdapter(new ShareGridViewAdapter(getContext(), shareItems));
		gridviw.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sina: a valid stored token shares at once; otherwise authorization runs in WBSSOActivity
		// and sharing resumes in the broadcast receiver.
		switch (shareItems.get(position).getTypeId()) {
			/*sina*/
			case SHARE_TYPE_SINA_WB:
				mAccessToken = AccessTokenKeeper.readAccessToken(context);
				if (!mAccessToken.isSessionValid()) {
					registerBoradcastReceiver();
					Intent i = new Intent(context, WBSSOActivity.class);
					context.startActivity(i);
				} else {
					shareToSina();
				}
				break;
			/*wexin friends*/
			case SHARE_TYPE_WEIXIN_FRIEND:
				shareToWeiXin(SendMessageToWX.Req.WXSceneSession);
				break;
			/*wexin circle*/
			case SHARE_TYPE_WEIXIN_CIRCLE:
				// Only the timeline path registers the WeChat app id here and shows an install
				// toast when registration fails; the friend path sends straight away.
				if (!iwxapi.registerApp("YOUR_WEIXIN_APP_ID")) {
					CommonUtil.showShortToast("请安装微信!");
				} else {
					shareToWeiXin(SendMessageToWX.Req.WXSceneTimeline);
				}
				break;
			case SHARE_TYPE_SMS:
				try {
					// smsto: with no number opens a composer without a recipient. The body is
					// 【title】message url, so title News, message Hi and url u give "【News】Hi u".
					// Any exception from starting the activity is caught and shown as a toast.
					Uri smsToUri = Uri.parse("smsto:");
					Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body",
							"【" + shareMessage.getTitle() + "】" + shareMessage.getMessage() + " "
									+ shareMessage.getShareUrl());
					context.startActivity(mIntent);
				} catch (Exception e) {
					CommonUtil.showShortToast("短信分享失败!");
				}
				break;
			case SHARE_TYPE_MAIL:
				try {
					// The subject is the title and the body is the message and URL on two lines;
					// an exception from startActivity, such as no app for the intent, becomes a
					// toast.
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");

					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareMessage.getTitle());
					intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage.getMessage() + "\n" + shareMessage.getShareUrl());
					intent.setType("plain/text");
					context.startActivity(intent);
				} catch (Exception e) {
					CommonUtil.showShortToast("请安装邮箱客户端!");
				}
				break;
		}
	}

	//sina
	public class weiboAuto implements WeiboAuthListener {
		//==================================sina weiboAuto start==================================
		@Override
		public void onComplete(Bundle values) {
			// Parses the token from the auth result bundle; only a valid token is saved, so later
			// taps skip authorization, and then shareToSina runs.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(context, mAccessToken);
				CommonUtil.showShortToast("新浪授权成功");
				shareToSina();
			} else {
				CommonUtil.showShortToast("新浪授获取token失效!!!!");
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			CommonUtil.showShortToast("新浪授授权异常!!!");
		}
		//===============================sina weiboAuto end===============================
	}

	//===============================sina return result===============================
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Result of a Weibo share, handed here by handleWeiboResponse in shareToSina. Codes 0, 1
		// and 2 map to success, cancel and failure toasts; any other code shows nothing.
		switch (baseResp.errCode) {
			case 0://成功
				CommonUtil.showShortToast("分享成功");
				break;
			case 1://取消
				CommonUtil.showShortToast("取消分享");
				break;
			case 2://失败
				CommonUtil.showShortToast("分享失败");
				break;
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Builds a transaction id from type and the current millis: "img" gives "img" followed by the
	 * millis digits, and null gives the digits alone. Two ids built in the same millisecond are
	 * equal.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onResp(BaseResp resp) {

	}

	/** 分享到新浪 */
	public void shareToSina() {
		// 检查微博客户端环境是否正常
		if (!mWeiboShareAPI.registerApp()) {
			// With no usable Weibo client, nothing is sent; the toast is the only effect.
			CommonUtil.showShortToast("请安装微博客户端!");
			return;
		}
		// 接收微博客户端返回的数据
		mWeiboShareAPI.handleWeiboResponse(((Activity) context).getIntent(), this);
		// The text is prefix + middle + " " + URL, kept within WEIBO_TEXT_SIZE characters by
		// shortening only the message part.
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.title = shareMessage.getTitle() == null ? "" : shareMessage.getTitle();
		String messPre = "@示例账号 " + "  【" + textObject.title + "】";
		String messPost = " " + shareMessage.getShareUrl();
		String messMidd = "";
		// Room left for the message. A 20-char prefix and a 30-char suffix leave 140 - 20 - 30 - 2
		// = 88, so a 100-char message becomes its first 88 chars plus "..", 140 in total, while an
		// 80-char message is kept whole. The title and URL are never shortened.
		int nMidd = WEIBO_TEXT_SIZE - messPre.length() - messPost.length() - 2; //-2为省略号（..）
		if (shareMessage.getMessage() == null) {
			Log.i("syc", "shareMessage.getMessage() is null!!!");
		} else if (shareMessage.getMessage().length() > nMidd) {
			messMidd = shareMessage.getMessage().substring(0, WEIBO_TEXT_SIZE - messPre.length() - messPost.length() - 2) + "..";
		} else {
			messMidd = shareMessage.getMessage();
		}
		textObject.text = messPre + messMidd + messPost;
		weiboMessage.textObject = textObject;
		// A local file path wins over an in-memory bitmap. The file is decoded once, and that
		// bitmap serves as the thumbnail and, compressed, as the image data. With neither set, the
		// post is text only.
		if (shareMessage.getLocalImgPath() != null) {
			final WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(shareMessage.getLocalImgPath());
			Bitmap bmp = BitmapFactory.decodeFile(shareMessage.getLocalImgPath());
			ImageObject imageObject = new ImageObject();
			imageObject.setThumbImage(bmp);
			imageObject.imageData = CommonUtil.bmpToByteArray(bmp, true);
			imageObject.imagePath = shareMessage.getLocalImgPath();
			weiboMessage.imageObject = imageObject;
		} else if (shareMessage.getLocalBitmap() != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setThumbImage(shareMessage.getLocalBitmap());
			imageObject.imageData = CommonUtil.Bitmap2Bytes(shareMessage.getLocalBitmap());
			weiboMessage.imageObject = imageObject;
		}
		// 初始化微博的分享消息
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}

	/** 分享到微信
	 * @param scene
	 *            SendMessageToWX.Req.WXSceneSession 分享到会话
	 *            SendMessageToWX.Req.WXSceneTimeline 分享到朋友圈
	 * */
	public void shareToWeiXin(int scene) {
		// Needs a non-null share URL. reqtype=1 is added as a new query or an extra parameter:
		// u?a=1 becomes u?a=1&reqtype=1, and u becomes u?reqtype=1.
		final WXWebpageObject webpage = new WXWebpageObject();
		String webPageUrl = "";
		if(shareMessage.getShareUrl().contains("?")){
			webPageUrl = shareMessage.getShareUrl()+ "&reqtype=1";
		}else{
			webPageUrl = shareMessage.getShareUrl()+ "?reqtype=1";
		}
		webpage.webpageUrl = webPageUrl;
		final WXMediaMessage msg = new WXMediaMessage(webpage);
		// The description falls back from the message to the URL to an empty string; the title is
		// set only when present.
		if (shareMessage.getMessage()!=null && shareMessage.getMessage().length()>0){
			msg.description = shareMessage.getMessage();
		}else if (shareMessage.getShareUrl()!= null) {
			Log.i("syc", "shareMessage.getMessage() is null!!!");
			msg.description = shareMessage.getShareUrl();
		}else{
			msg.description = "";
		}
		if (shareMessage.getTitle() != null) {
			msg.title = shareMessage.getTitle();
		}
		if (shareMessage.getLocalImgPath() != null) {
			final WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(shareMessage.getLocalImgPath());
			try {
				msg.thumbData = CommonUtil.imageToByteArray(shareMessage.getLocalImgPath()); //不超过32K
				// A thumbnail over 32000 bytes, for example 33000, is dropped with a toast, and
				// the page is still sent without it. Exceptions while reading are printed and
				// leave the thumbnail unset.
				if (msg.thumbData.length > 32 * 1000){
					CommonUtil.showShortToast("分享图片大于32K，图片分享失败");
					Log.i("syc", ">>>>>>>>>>>>> 微信分享图片不能大于32K!!!   " +msg.thumbData.length);
					msg.thumbData = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (shareMessage.getLocalBitmap() != null) {
			final WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(shareMessage.getLocalImgPath());
			try {
				// The bitmap branch applies no 32000-byte check, unlike the file branch.
				msg.thumbData = CommonUtil.Bitmap2Bytes(shareMessage.getLocalBitmap()); //不超过32K
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		// scene chooses chat or timeline, as passed from onItemClick; the millis value tags this
		// request.
		req.scene = scene;
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		iwxapi.sendReq(req);
	}

	/**
	 * Replaces the message for the next share; it is read when an item is tapped, so it can change
	 * while the dialog is open.
	 */
	public void setShareMessage(ShareMessage shareMessage) {
		this.shareMessage = shareMessage;
	}

}
