/*
 * Shows one news article in a WebView built from a server reply and lets script in that page call
 * back into the app. onCreate reads the article id from the intent, and initView wires the share
 * and collect buttons, the WebView and a JavaScript bridge named "android", then sends the detail
 * request. The reply arrives in handleData, which joins style, script, title, cleaned body, like
 * bar, subscription card and related list into one HTML string and loads it. dpNewsDetail is set
 * only there and is read by the share, collect and bridge code. A broadcast receiver requests the
 * detail again when subscriptions change elsewhere.
 */
package com.evvovik.sycircle.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.evvovik.data.DPNewsDetail;
import com.evvovik.db.SubscribeDB;
import com.evvovik.db.EvvovikDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.ShareMessage;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.CommonCommentBoxView;
import com.evvovik.sycircle.view.ShareDialog;
import com.evvovik.sycircle.view.TipsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

/**
 * Implements IRequstListenser so that notNetConnection, error, handleData and finish receive the
 * outcome of the requests this activity posts with itself as callback.
 */
public class NewsContentActivity extends BaseActivity implements OnClickListener,
		IRequstListenser {

	/**
	 * Intent extra key for the int article id; when the extra is absent, onCreate reads -1.
	 */
	public static final String CURR_NEWS_INFO_ID = "curNewsInfoId";
	/**
	 * Intent extra key for a boolean that is true when the page was opened from a related-news
	 * link; handleData then leaves out the related list.
	 */
	public static final String CRR_NEWS_FLAG = "curNewFlag";

	private WebView webView;
	private Context context = null;

	private SubscribeDB subscribeDB = SubscribeDB.getInstance();
	private EvvovikDB evvovikDB = EvvovikDB.getInstance();

	/**
	 * Only the id is set at first; the collect handler fills the other fields from dpNewsDetail
	 * before storing it.
	 */
	private NewsInfoBean curNewsInfo;
	private CommonCommentBoxView commonCommentBoxView;
	/**
	 * Last reply accepted by handleData; null until then, and while it is null the share and
	 * collect handlers do nothing.
	 */
	private DPNewsDetail dpNewsDetail;
	private TipsView tipsView;
	private ShareDialog dialog;
	private ShareMessage shareMessage = new ShareMessage();
	/**
	 * Set by addOrder just before subscribing, so the receiver skips one reload caused by this
	 * page's own subscribe and then clears it.
	 */
	private boolean isCurPageSub = false;
	/**
	 * Filled by formatHtml with every img src in document order and cleared on each render;
	 * showBigImg uses it as the gallery list.
	 */
	private List<String> imgs_url = new ArrayList<String>();
	private ScrollView scrollView;
	private boolean isFromRelatedNews = false;//资讯来自哪里
	private TelephonyManager telephonyManager;
	private CyanSdk cyanSdk = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.news_content_view);
		int curr_news_info_id = getIntent().getIntExtra(CURR_NEWS_INFO_ID, -1);
		// A missing id only shows a toast; setup goes on and requests id -1.
		if (curr_news_info_id == -1) {
			CommonUtil.showShortToast("CURR_NEWS_INFO_ID ERROR");
		}
		curNewsInfo = new NewsInfoBean();
		curNewsInfo.setId(curr_news_info_id);
		isFromRelatedNews = getIntent().getBooleanExtra(CRR_NEWS_FLAG, false);
		
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		initView();
		// 注册订阅栏的监听广播，用户跟订阅栏的同步
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_action_add_subscribe");
		intentFilter.addAction("broadcast_action_cancel_subscribe");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(mReceiver, intentFilter);
		cyanSdk = CyanSdk.getInstance(this);
	}

	@SuppressLint({ "JavascriptInterface", "NewApi" })
	public void initView() {
		scrollView = (ScrollView)findViewById(R.id.news_content_sv);
		tipsView = (TipsView) findViewById(R.id.tipsView);
		// 设置分享
		setOnClickSharetListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dpNewsDetail != null) {
					if (dpNewsDetail.getShareicon() == null) {
						CommonUtil.showShortToast("分享失败,图片为空!");
					} else {
						// 分享图片不在本地缓存时先下载，下载完成后再分享
						DiskCache diskCache = ImageLoader.getInstance()
								.getDiskCache();
						// The disk cache returns a File for the icon key; exists() decides whether
						// a download is needed.
						File file = diskCache.get(dpNewsDetail.getShareicon());
						if (file.exists()) {
							shareDialogShow(file.getPath(),
									dpNewsDetail.getShorttitle(),
									dpNewsDetail.getSummary(), CommonUtil
											.verifyString(
													dpNewsDetail.getShareurl(),
													"http://www.sharelink.example"));
						} else {
							ImageLoader.getInstance().loadImage(
									dpNewsDetail.getShareicon(),
									GlobalSetting.StartCoverDownloadLoadOptions,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String imageUri,
												View view) {

										}

										@Override
										public void onLoadingFailed(String imageUri,
												View view, FailReason failReason) {
											CommonUtil.showShortToast("分享图片下载失败,请检查网络!");
										}

										@Override
										public void onLoadingComplete(String imageUri,
												View view, Bitmap loadedImage) {
											// Reads the path from the disk cache again, so this
											// relies on the finished load having stored the file
											// there.
											shareDialogShow(
													diskCache.get(
															dpNewsDetail.getShareicon())
															.getPath(),
													dpNewsDetail.getShorttitle(),
													dpNewsDetail.getSummary(),
													CommonUtil.verifyString(
															dpNewsDetail.getShareurl(),
															"http://www.sharelink.example"));
										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {
										}
									});
						}
					}
				}
			}
		});
		// 设置收藏
		if (evvovikDB.hasCollection(curNewsInfo.getId(), 0)) {
			showAlreadyCollectBtn();
		}
		setOnClickCollectListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否收藏
				if (evvovikDB.hasCollection(curNewsInfo.getId(), 0)) {
					CommonUtil.showShortToast("取消收藏成功！");
					showUnCollectBtn();
					evvovikDB.removeCollection(curNewsInfo.getId(),
							0);
				} else if (dpNewsDetail != null) {
					CommonUtil.showShortToast("收藏成功！请到我的收藏查看");
					showAlreadyCollectBtn();
					// The stored id is taken from the reply, not from the intent.
					curNewsInfo.setId(dpNewsDetail.getId());
					curNewsInfo.setImg(dpNewsDetail.getShareicon());
					curNewsInfo.setPublishtime(dpNewsDetail.getPublishtime());
					curNewsInfo.setSummary(dpNewsDetail.getSummary());
					curNewsInfo.setTitle(dpNewsDetail.getTitle());
					curNewsInfo.setType(0);
					evvovikDB.collectNews(curNewsInfo);
				}
			}
		});

		// The reply is handled in handleData, which loads the page into webView and fills the
		// comment box found below.
		getNewsDetail(curNewsInfo.getId());
		commonCommentBoxView = (CommonCommentBoxView) findViewById(R.id.commonCommentBoxView);

		webView = (WebView) findViewById(R.id.news_content_webView);
		webView.setVisibility(View.VISIBLE);
		// 清除缓存
		webView.clearCache(true);
		webView.clearHistory();
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}
		};
		webView.setWebChromeClient(wvcc);

		WebSettings webSetting = webView.getSettings();
		// 设置WebView属性，能够执行JavaScript脚本
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDefaultTextEncodingName("UTF-8");
		// WebSettings.LayoutAlgorithm.NORMAL:正常显示,不做任何渲染
		// WebSettings.LayoutAlgorithm.SINGLE_COLUMN:把所有内容放到WebView组件等宽的一列中
		// WebSettings.LayoutAlgorithm.NARROW_COLUMNS:可能的话使所有列的宽度不超过屏幕宽度
		// 支持内容重新布局
		webSetting.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// 设置滚动条在WebView内侧显示。
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				tipsView.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = true;
				if (url.startsWith("http") || url.startsWith("www")) {
					// 在应用内网页中打开
					ActivityNavigation.toCommonWebview(
							NewsContentActivity.this, url);
				} else if (url.trim().startsWith("mailto")
						|| CommonUtil.isEmail(url)) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { url.trim().replace(
							"mailto:", "") });
					intent.putExtra(Intent.EXTRA_SUBJECT, "");
					intent.putExtra(Intent.EXTRA_TEXT, "");
					intent.setType("text/plain");
					startActivity(intent);
				} else {
					// 最后交给默认状态
					flag = super.shouldOverrideUrlLoading(view, url);
				}
				return flag;
			}
		});

		// Exposed to page script as the object "android". Android calls these methods from page
		// script on a thread other than the UI thread.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void like() {
				// Stores support state 1 for like (0 for unlike) under type 1. getHtmlJs reads it
				// back as isSupport on the next render. The vote is then posted with the device
				// id.
				evvovikDB.setSupport(dpNewsDetail.getId(), 1, 1);
				getLikeOrUnlike(curNewsInfo.getId(), 1, telephonyManager.getDeviceId(), 1);
			}

			@JavascriptInterface
			public void unlike() {
				evvovikDB.setSupport(dpNewsDetail.getId(), 1, 0);
				getLikeOrUnlike(curNewsInfo.getId(), 0, telephonyManager.getDeviceId(), 1);
			}

			@JavascriptInterface
			public void orderInfo(String oid) {
				// oid is the subscription id written into the orderInfo calls in getHtmlOrder; it
				// must parse as an int.
				ActivityNavigation.toSubscribeDetail(
						NewsContentActivity.this,
						Integer.parseInt(oid));
			}

			@JavascriptInterface
			public void newsDetail(String nid) {
				// Finds the related entry whose id matches nid. It then opens a new instance of
				// this activity with that id and the related flag set to true, so the new page
				// shows no related list.
				List<NewsInfoBean> list = dpNewsDetail.getRelevantlist();
				int id = Integer.parseInt(nid);
				NewsInfoBean newsInfo = null;
				for (NewsInfoBean tmp : list) {
					if (tmp.getId() == id) {
						newsInfo = tmp;
						break;
					}
				}
				Intent intent = new Intent(context,
						NewsContentActivity.class);
				Bundle bundle = new Bundle();
				// 将提交的资讯信息,通过bundle传递过去
				bundle.putSerializable(NewsContentActivity.CURR_NEWS_INFO_ID,
						newsInfo.getId());
				bundle.putBoolean(CRR_NEWS_FLAG, true);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

			@JavascriptInterface
			public void addOrder(String oid) {
				// The flag is set before subscribing so that the broadcast this triggers does not
				// reload the page.
				isCurPageSub = true;
				if (subscribeDB.addSubscribe(dpNewsDetail.getNewsource())) {
					CommonUtil.showShortToast("订阅成功！请到订阅栏查看 ");
				} else {
					CommonUtil.showShortToast("添加失败   ");
				}
			}

			@JavascriptInterface
			public void warnning(String msg) {
				CommonUtil.showShortToast(msg);
			}

			@JavascriptInterface
			public void showBigImg(String url) {
				if (!TextUtils.isEmpty(url)) {
					if (url.startsWith("http")) {
						String[] urls = new String[imgs_url.size()];
						int index = 0;
						for (int i = 0; i < urls.length; i++) {
							urls[i] = imgs_url.get(i);
							if (url.equals(urls[i])) {
								index = i;
							}
						}
						ActivityNavigation.toShowBigPicture(
								NewsContentActivity.this,
								urls, index);
					}
				}
			}
		}, "android");
	}

	/**
	 * The reply comes back through handleData because this activity is the callback; cache replies
	 * are marked there by isCache.
	 */
	private void getNewsDetail(int nid) {
		DsRequest newsDetailRequest = new DsRequest(ProtocalConstants.FUNID_NEWS_DETAIL);
		newsDetailRequest.setCacheType(4);
		newsDetailRequest.setUrlData("id", nid);
		newsDetailRequest.setRequestCallBack(this);
		newsDetailRequest.postItSelf();
	}
	
	/**
	 * No callback is set, so the vote reply is never handled here; the bridge always passes type
	 * 1.
	 */
	private void getLikeOrUnlike(int nid, int support, String imei, int type) {
		DsRequest supportRequest = new DsRequest(ProtocalConstants.FUNID_SUPPORT);
		supportRequest.setCacheType(4);
		supportRequest.setUrlData("id", nid);
		supportRequest.setUrlData("support", support);
		supportRequest.setUrlData("imei", imei);
		supportRequest.setUrlData("type", type);
		supportRequest.postItSelf();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	public void finishActivity() {
		finish();
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(Request request) {
		tipsView.showErrTips(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						tipsView.setVisibility(View.VISIBLE);
						tipsView.showLoadingTips(null);
						getNewsDetail(curNewsInfo.getId());
					}
				});
	}

	@Override
	public void error(Request request) {
		tipsView.showErrTips(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						tipsView.setVisibility(View.VISIBLE);
						tipsView.showLoadingTips(null);
						getNewsDetail(curNewsInfo.getId());
					}
				});
	}

	@Override
	public void handleData(Request request, Object obj, boolean isCache) {
		if (obj instanceof DPNewsDetail) {
			// A cached copy shows only until a page is there; every reply from the server is shown.
			if (dpNewsDetail == null || !isCache) {
				dpNewsDetail = (DPNewsDetail) obj;
				// A reply without content shows the same retry view instead of a page.
				if (dpNewsDetail.getContent() != null) {
					String htmlStyle = getHtmlStyle();
					String htmlJS = getHtmlJs();
					String htmlTitle = getHtmlTitle(dpNewsDetail.getTitle(),
							dpNewsDetail.getPublishtime(),
							dpNewsDetail.getNewssource());
					String htmlLike = getHtmlLike(String.valueOf(dpNewsDetail.getSupport()), String.valueOf(dpNewsDetail.getOppose()));
					// Articles opened from a related link get an empty related section.
					String htmlNewsList = isFromRelatedNews ? "" : getHtmlNewsList(dpNewsDetail.getRelevantlist());
					// Style, script and title come before the body tag; the body holds the cleaned
					// article, then the like bar, subscription card and related list.
					String content = htmlStyle
							+ htmlJS
							+ htmlTitle
							+ "<body>"
							+ "<div id='system_content' class='system_content'>"
							+ formatHtml(dpNewsDetail.getContent()) + "</div>" + htmlLike + getHtmlOrder(dpNewsDetail.getNewsource()) + htmlNewsList + "</body>";
					// With the asset folder as base URL, relative paths such as ./sycircle.js and
					// ./like.png load from the app's assets.
					webView.loadDataWithBaseURL("file:///android_asset/",
							content, "text/html", "UTF-8", null);
					tipsView.setVisibility(View.GONE);
					// The topic key is the article id plus "_0", for example 42 gives "42_0". On
					// success the comment box gets the topic id, comment count and title.
					cyanSdk.loadTopic((dpNewsDetail.getId() + "") + "_0", dpNewsDetail.getShareurl(), dpNewsDetail.getTitle(),
							null, 0, 0,null, 1, 0, new CyanRequestListener<TopicLoadResp>() {
								@Override
								public void onRequestSucceeded(TopicLoadResp data) {
									// topic_id 为畅言中当前文章的话题id
									commonCommentBoxView.setCyTopicId(data.topic_id);
									commonCommentBoxView.setCommentNum(data.cmt_sum);
									commonCommentBoxView.setTopicTitle(dpNewsDetail.getTitle());
								}
								@Override
								public void onRequestFailed(CyanException e) {
									CommonUtil.showShortToast("获取评论数数失败");
								}
							});
				} else {
					tipsView.showErrTips(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							tipsView.setVisibility(View.VISIBLE);
							tipsView.showLoadingTips(null);
							getNewsDetail(curNewsInfo.getId());
						}
					});
				}
			}
		}
	}

	/**
	 * 获取资讯的标题、来源和时间
	 * 
	 * @param title
	 * @param time
	 * @param newssource
	 * @return
	 */
	public String getHtmlTitle(String title, String time, String newssource) {
		// Each part is HTML-encoded. The time line is written only when time is non-null and holds
		// the source, three spaces, then the time; a null source prints as "null".
		StringBuilder htmlTitle = new StringBuilder();
		if (title != null) {
			htmlTitle.append("<div class=\"title\">" + TextUtils.htmlEncode(title) + "</div>");
		}
		// 包括发布时间
		if (time != null) {
			htmlTitle.append("<div class=\"time\">" + TextUtils.htmlEncode(String.valueOf(newssource)) + "   " + TextUtils.htmlEncode(time) + "</div>");
		}
		return htmlTitle.toString();
	}

	/*
	 * 获取网页样式
	 */
	public String getHtmlStyle() {
		// Defines the classes used by the other builders: title and time, system_content for the
		// article, new_cont_list, fl and padding classes for the like bar, clearfix, and
		// detail_head and detail_content classes for the related list.
		String style = "<style>"
				+ "body{"
				+ "-webkit-tap-highlight-color:"
				+ "rgba(0,0,0,0);"
				+ // 去掉手机的默认高亮显示
				"padding:10px 10px;"
				+ "margin:0 auto;"
				+ "line-height:1.6em;"
				+ "font-size:18px;"
				+ // 字体
				"font-family:Helvetica,Microsoft YaHei,Microsoft JhengHei;"
				+ "word-wrap: break-word;"
				+ "}"
				+ "@media only screen and (min-width:1025px){"
				+ "body{"
				+ "max-width:320px"
				+ "}}"
				+ "body img {"
				+ // 处理图片自适应
				"max-width: 100%;"
				+ "}"
				+ ""
				+ ".time{"
				+ // 来源和时间
				"color:gray;"
				+ " font-size: 13px;"
				+ "color: rgb(122, 118, 118);"
				+ "padding-left: 10px;"
				+ "line-height: 1.5;"
				+ "}"
				+ ".title{"
				+ // 资讯的标题
				"font-size:20px;"
				+ "font-weight: 800;"
				+ "padding-left: 10px;"
				+ "padding-right: 10px;"
				+ "}"
				+ ""
				+ ".system_content {"
				+ "padding-left: 10px;"
				+ "padding-right: 10px;"
				+ "margin-top:20px;"
				+ "color:#737373; "
				+ "letter-spacing:1;"
				+ "line-height: 1.5;"
				+ "text-align:justify;"
				+ "text-indent: 2em;"
				+ "}"
				+ ""
				+ "@media screen and (min-width: 800) {"
				+ " .system_content {"
				+ "font-size:17px;"
				+ "}"
				+ " }"
				+ "@media screen and (min-width: 1000px) {"
				+ " .system_content {"
				+ "font-size:19px;"
				+ "}"
				+ "}"
				+ ""
				+ ".new_cont_list {"
				+ "width:100%;"
				+ "margin-left: auto;"
				+ "margin-right: auto;"
				+ "}"
				+ ".fl {"
				+ "float: left;"
				+ "text-align: center;"
				+ "width:50%;"
				+ "}"
				+ ".new_cont_pl {"
				+ "padding-left:80px;"
				+ "}"
				+ ".new_cont_pr {"
				+ "padding-right:80px;"
				+ "}"
				+ ".clearfix:after {"
				+ "content: ' ';"
				+ "display: block;"
				+ "clear: both;"
				+ "height: 0;"
				+ "visibility: hidden;"
				+ "font-size: 0;"
				+ "line-height: 0;"
				+ "}"
				+ ""
				+ ".detail_head{"
				+ // 相关资讯
				"margin-top: 20px;"
				+ "padding: 7px;"
				+ "rgb(230, 230, 230);"
				+ "padding-left: 50px;"
				+ "background: url(./infoDetail.png) 11px;"
				+ "background-repeat: no-repeat;"
				+ "background-size: 28px 28px;"
				+ "}"
				+ ""
				+ ".detail_content1{"
				+ "padding: 9px 14px;"
				+ // 相关资讯
				"background: url(./right.png) no-repeat 98% 21px;"
				+ "}"
				+ ""
				+ ".detail_content2{"
				+ "font-size: 14px;"
				+ // 相关资讯
				"height: 40px;"
				+ "background-repeat: no-repeat;"
				+ "background-size: 79px 60px;"
				+ "}"
 + "</style>";
		return style;
	}

	/**
	 * 获取网页脚本
	 * 
	 * @return
	 */
	public String getHtmlJs() {
		// Must run after dpNewsDetail is set. The stored support state (1 after like, 0 after
		// unlike) is declared as isSupport before sycircle.js loads, so the script can see it.
		int num = evvovikDB.getSupport(dpNewsDetail.getId(), 1);
		String bodyJS = "<script>var isSupport = "+num+";</script>"
				+ "<script type=\"text/javascript\" language=\"javascript\" src=\"./sycircle.js\" charset=\"utf-8\"></script>";
		return bodyJS;
	}

	
	/**
	 * 获取赞踩 like unlike
	 * @return 
	 */
	public String getHtmlLike(String like, String unlike) {
		evvovikDB.getSupport(dpNewsDetail.getId(), 1);
		String like_img = "./like.png";
		String unlike_img = "./unlike.png";
		String like_font = "";
		String unlike_font = "";
		// Counts default to "0" through verifyString. The onClick handlers call body_like and
		// body_unlike, which this HTML does not define itself.
		String htmlLikeOrUnlike ="<div class='new_cont_list clearfix'>"
									+ "<div onClick='body_like();' class='fl fleft'>"
									+ "<img id='img_like' src='" + like_img
									+ "' width='60' height='60' class='new_cont_pl'>" 
									+ "<div id='like_div' style='margin-top: -30px;color:#0fd7ba;"
									+ like_font + "' class='new_cont_pl'>"
									+ "<span id='like_text'>"+CommonUtil.verifyString(like, "0")+"</span>赞</div></div>"
									+ "<div onClick='body_unlike();' class='fl'>"
									+ "<img id='img_unlike' src='" + unlike_img
									+ "' width='60' height='60' class='new_cont_pr'>"
									+ "<div id='unlike_div'  style='margin-top: -30px;color:#0fd7ba;"
									+ unlike_font
									+ "' class='new_cont_pr'>"
									+ "<span id='unlike_text'>"+CommonUtil.verifyString(unlike, "0")+"</span>踩</div></div>"
								+ "<img src='./addPoint.png' id='like_point' style='position: absolute;margin-left: 40%;margin-top:-5px;width:18px;height:18px;display:none;'></img>"
									+ "<img src='./addPoint.png' id='unlike_point' style='position: absolute;margin-left: 70%;margin-top:-5px;width:20px;height:20px;display:none;'></img>"
									+ "</div><br/>";
		return htmlLikeOrUnlike;
	}
	
	/**
	 * 获取网页订阅
	 * 
	 * @return
	 */
	public String getHtmlOrder(SubscribeInfoBean subscribeInfoBean) {
		// Returns an empty string when the reply has no source. The button image is hasOrder.png
		// if subscribeDB already holds the source, else order.png. The name falls back to a
		// default and is encoded, and clicks call orderInfo or setOrder with the source id.
		String htmlOrder = "";
		if (subscribeInfoBean != null) {
			String img_url = "./order.png";
			if (subscribeDB.hasSubscribe(subscribeInfoBean.getId())) {
				img_url = "./hasOrder.png";
			}
			String lastNewstitle = TextUtils.htmlEncode(CommonUtil.verifyString(subscribeInfoBean.getName(), "无标题"));
			htmlOrder = "<table style='width:100%;s'><tbody><tr><td width='10'></td><td>"
					+ "<div id='order_div' onmouseover='this.style.backgroundColor=\"#F1F1F1\";' onMouseOut='this.style.backgroundColor=\"#fff\";' ontouchmove='this.style.backgroundColor=\"#fff\";' ontouchend='this.style.backgroundColor=\"#fff\";' id='news_order' style='padding-top: 10px;padding-left: 55px;padding-bottom: 15px;border: 2px solid rgb(230, 230, 230);'>"
					
					+ "<img  onerror=\"this.src='./subscribe_defult_img.png';\" onClick='orderInfo(\"" + subscribeInfoBean.getId() + "\")' src='"
					+ TextUtils.htmlEncode(String.valueOf(subscribeInfoBean.getImg()))
					+ "' style='width:40px; height:40px; float:left; margin-left:-45px;' />"
					+ "<div style='padding-left:10px;' onClick='orderInfo(\""+subscribeInfoBean.getId()+"\")'>"
					+ "<div style='font-size: 18px;width:65%; white-space:nowrap;overflow:hidden;text-overflow:ellipsis;'>"
					+ lastNewstitle
					+ "</div>"
					+ "<div style='font-size:14px;color:#BDBDBD;margin-top: 2px;'>点击进入&nbsp;&nbsp;<img src='./right.png' width='10px' height='10px' /></div>"
					+ "</div>"
					+ "<img id='order_img' onClick='setOrder(\"" + subscribeInfoBean.getId()
					+ "\")' src='" + img_url
					+ "' width='65px' height='35px' style='margin-top:-35px;float:right;margin-right:10px;'/>"
					+ "</div>"
					+ "</td><td width='10'></td>"
					+ "</tr></tbody></table>";
		}
		return htmlOrder;
	}
	
	public String getHtmlNewsList(List<NewsInfoBean> list) {
		// Returns an empty string for a null or empty list. Each entry calls newsDetail with its
		// id and shows its encoded title and publish time, both with fallback text.
		if(null == list || list.size() == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append("<div class=\"detail_head\"><div><span style='color:#06C4A8;font-size: 20px;margin-left: -3px;'>相关资讯</span></div></div>");
		for(NewsInfoBean newsInfoBean : list) {
			String title = TextUtils.htmlEncode(CommonUtil.verifyString(newsInfoBean.getTitle(), " "));
			builder.append("<div id='newsDetail_div' onmouseover='this.style.backgroundColor=\"#F1F1F1\";' onMouseOut='this.style.backgroundColor=\"#fff\";' ontouchmove='this.style.backgroundColor=\"#fff\";' ontouchend='this.style.backgroundColor=\"#fff\";' onclick=\"newsDetail("+ newsInfoBean.getId() + ");\" class=\"detail_content1\">" 
									+ "<div class=\"detail_content2\">" 
										+ "<div style=\"font-size:18px;width:90%; white-space:nowrap;overflow:hidden;text-overflow:ellipsis;\">"
											+ title
										+ "</div>" 
										+ "<div style='color:#cacaca;'>" + TextUtils.htmlEncode(CommonUtil.verifyString(newsInfoBean.getPublishtime(), "2014-05-19 23:12:22"))
										+ "</div>" 
									+ "</div>" 
								+ "</div>");
		}
		return builder.toString();
	}

	/**
	 * 格式化Html
	 * 
	 * @param html
	 * @return
	 */
	public String formatHtml(String html) {
		// Cleared first so the gallery matches only the body being rendered now.
		imgs_url.clear();
		try {
			HtmlCleaner cleaner = new HtmlCleaner();
			CleanerProperties properties = cleaner.getProperties();
			// Script elements are pruned by the cleaner; event and javascript: attributes are
			// removed below from the root and every descendant.
			properties.setPruneTags("script");
			TagNode node = cleaner.clean(html);
			removeScriptAttributes(node);
			for (TagNode element : node.getAllElements(true)) {
				removeScriptAttributes(element);
			}
			// The onerror fallback is added after the removal pass, so it is the only event
			// attribute left on images. Each image gets the shared map with its own src written in
			// just before it is applied.
			Map<String, String> map = new HashMap<String, String>();
			map.put("onerror", "this.src='./defult.png'");
			map.put("style", "margin-left:auto;margin-right:auto;display:block;");
			TagNode[] tagNodes = node.getElementsByName("img", true);
			for (TagNode tagNode : tagNodes) {
				String imgUrl = tagNode.getAttributeByName("src");
				map.put("src", imgUrl);
				tagNode.setAttributes(map);
				imgs_url.add(imgUrl);
			}
			return cleaner.getInnerHtml(node);
		} catch (Exception e) {
			// If cleaning throws, the raw HTML is encoded so the WebView shows it as text.
			return TextUtils.htmlEncode(html);
		}

	}

	private void removeScriptAttributes(TagNode element) {
		for (Object attrName : new ArrayList<Object>(element.getAttributes().keySet())) {
			String name = String.valueOf(attrName);
			String value = element.getAttributeByName(name);
			if (name.toLowerCase().startsWith("on")
					|| (value != null && value.trim().toLowerCase().startsWith("javascript:"))) {
				element.removeAttribute(name);
			}
		}
	}

	@Override
	public void finish(Request request) {
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reacts only to subscribe add or cancel, and only when no share dialog is showing.
			// The first broadcast after this page's own addOrder just clears the flag; any other
			// reloads the detail, so the subscription card shows the new state.
			if (("broadcast_action_add_subscribe".equals(action) || "broadcast_action_cancel_subscribe".equals(action))
					&& curNewsInfo != null
					&& (dialog == null || !dialog.isShowing())) {
				if(isCurPageSub) {
					isCurPageSub = false;
				} else {
					getNewsDetail(curNewsInfo.getId());
				}
			}
		}
	};
	/**
	 * 分享显示
	 */
	private void shareDialogShow(String filePath, String title, String message,
			String shareUrl) {
		// Reuses one ShareMessage but builds a new dialog each time; the dialog is kept so the
		// receiver can check whether it is showing.
		shareMessage.setLocalImgPath(filePath);
		shareMessage.setTitle(title);
		shareMessage.setMessage(message);
		shareMessage.setShareUrl(shareUrl);
		dialog = new ShareDialog(NewsContentActivity.this, shareMessage);
		dialog.show();
	}
	/**
	 * Time of the previous ACTION_UP; it starts at 0, so the first touch never scrolls.
	 */
	private long beforeClickTime;//双击回到顶部
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Two ACTION_UP events less than 300 ms apart scroll to the top; for example, ups at 1000
		// and 1250 ms differ by 250 and scroll. The event is always passed on.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			long curClickTime = System.currentTimeMillis();
			if ((curClickTime - beforeClickTime) < 300) {
				scrollView.scrollTo(0, 0);
			}
			beforeClickTime = curClickTime;
		}
		return super.dispatchTouchEvent(ev);
	}
}
