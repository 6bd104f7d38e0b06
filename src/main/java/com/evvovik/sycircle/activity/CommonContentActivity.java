/*
 * Shows a web page passed in the intent and sets the title buttons for share and collect to match
 * whichever page has finished loading. onPageFinished records the current URL in the url field,
 * shows or hides buttons by URL pattern, and asks the page for its meta description through a
 * JavaScript prompt that onJsPrompt intercepts. Card detail pages are collected through server
 * requests that need a logged-in user and take their id from the query string. Other pages are
 * collected locally in EvvovikDB by URL. Back navigation walks the WebView history until it
 * reaches the first URL loaded and then closes the screen.
 */
package com.evvovik.sycircle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.evvovik.data.DPSubmitResult;
import com.evvovik.data.DPUserLogin;
import com.evvovik.db.EvvovikDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.ShareMessage;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.ShareDialog;
import com.evvovik.sycircle.view.TipsView;

public class CommonContentActivity extends BaseActivity
{
	public static final String INTENT_KEY_URL = "url";
	// 隐藏默认显示的分享按钮和收藏按钮
	public static final String INTENT_KEY_HIDE_TITLE_OPERATING_BUTTON = "hide_title_operating_button";
	private TipsView tipsView = null;
	private WebView webView = null;
	private Bitmap localBitmap = null;
	private ShareDialog dialog = null;
	private ShareMessage shareMessage = new ShareMessage();
	// 当前url
	private String url = null;
	// 隐藏默认显示的分享按钮和收藏按钮
	private boolean isHideTitleOperatingButton = false;
	// 初始主url
	private String initHomeUrl = null;
	// meta desc
	private String metaDesc = null;
	/**
	 * URLs containing this path count as card detail pages, which use the server-side card
	 * collection instead of the local web page collection.
	 */
	private static final String CARD_DETAIL_MATCH = "/CardList/detail.";
	/**
	 * Marker message that onJsPrompt matches so it can capture the description value without
	 * showing a prompt dialog.
	 */
	private static final String META_DESC_PROMPT = "local:getMetaDesc";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_content_view);
		hideOperatingButton();
		showTitle1StyleCloseBtnByWebview();
		tipsView = (TipsView) findViewById(R.id.tipsView);
		webView = (WebView) findViewById(R.id.news_content_webView);
		// The cache and history are cleared at the start, so canGoBack during back navigation only
		// covers pages opened in this screen.
		webView.clearCache(true);
		webView.clearHistory();
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback)
			{
				super.onShowCustomView(view, callback);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
					JsPromptResult result)
			{
				// Confirming the result and returning true consumes the prompt, so no dialog
				// appears. Any other prompt gets the default handling.
				if (META_DESC_PROMPT.equals(message))
				{
					metaDesc = defaultValue;
					result.confirm();
					return true;
				}
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		WebSettings webSetting = webView.getSettings();
		// 设置支持javascript脚本
		webSetting.setJavaScriptEnabled(true);
		// 设置webview编码格式
		webSetting.setDefaultTextEncodingName("UTF-8");
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置线程优先级
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, final String url)
			{
				tipsView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				// 隐藏默认显示的分享按钮和收藏按钮
				if (!isHideTitleOperatingButton)
				{
					showOperatingButton();
					if (url
							.startsWith("http://cardsite.example/index.php/CardList/cardListSelf?")
							|| url.contains("/TestGameList/"))
					{
						hideOperatingButton();
					}
					else if (url.contains("/Company/detail.")
							|| url.contains("/Company/index"))
					{
						hideCollectBtn();
					}
				}
				// 记录当前url
				CommonContentActivity.this.url = url;
				// This runs even when the intent asked to hide the buttons, so a card detail page
				// always shows them.
				if (url.contains(CARD_DETAIL_MATCH))
				{
					showOperatingButton();
				}
				// 判断页面是否已经收藏
				if (!url.contains(CARD_DETAIL_MATCH) && EvvovikDB.getInstance().hasCollectionWebpage(url))
				{
					showAlreadyCollectBtn();
				}
				else
				{
					showUnCollectBtn();
				}
				// 判断是否收藏名片
				isCardCollect(url);

				// ===========获取页面的desc属性 start=============
				String getMetaJs = "document.getElementsByName('description')[0][\"content\"]";
				// The value comes back through onJsPrompt. If the page has no element named
				// description, the expression throws before prompt is called and metaDesc stays
				// empty.
				metaDesc = null;
				// The description comes back as the prompt's default value and is stored by
				// onJsPrompt.
				webView.loadUrl("javascript:prompt('" + META_DESC_PROMPT + "', "
						+ getMetaJs + ");");
				// ===========获取页面的desc属性end=============
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// The retry listener shows the loading tips again and reloads the current page.
				tipsView.showErrTips(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						tipsView.setVisibility(View.VISIBLE);
						tipsView.showLoadingTips(null);
						webView.reload();
					}
				});
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true keeps every link inside this handler. Mail and phone links open
				// outside the app, http and https links load in this WebView, and any other scheme
				// is dropped.
				if (url.startsWith("mailto:") || url.startsWith("tel:"))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
				else if (url.startsWith("http:") || url.startsWith("https:"))
				{
					view.loadUrl(url);
				}

				return true;
			}
		});
		// The url field starts as the intent URL and is then replaced by each finished page's URL,
		// so later handlers act on the page being shown.
		url = getIntent().getStringExtra(INTENT_KEY_URL);
		// 记录主页地址
		initHomeUrl = url;
		isHideTitleOperatingButton = getIntent().getBooleanExtra(
				INTENT_KEY_HIDE_TITLE_OPERATING_BUTTON, false);
		// With no URL, nothing is loaded and the collect button gets no listener.
		if (!TextUtils.isEmpty(url))
		{
			webView.loadUrl(url);
			setOnClickCollectListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!TextUtils.isEmpty(CommonContentActivity.this.url))
					{
						// 名片收藏
						if (CommonContentActivity.this.url.contains(CARD_DETAIL_MATCH))
						{
							// The current button state decides whether a click collects or
							// cancels, so the query started by isCardCollect must have answered
							// for this to pick the right action.
							if (isAlreadyCollect())
							{
								cancelCardCollect(CommonContentActivity.this.url);
							}
							else
							{
								cardCollect(CommonContentActivity.this.url);
							}
						}
						else
						{
							// 网页收藏 / 取消网页收藏
							if (!isAlreadyCollect())
							{
								CommonUtil.showShortToast("收藏成功！请到我的收藏查看");
								showAlreadyCollectBtn();
								NewsInfoBean curNewsInfo = new NewsInfoBean();
								// news_id is the collection table's key, so each page needs its own id.
								curNewsInfo.setId(CommonContentActivity.this.url.hashCode());
								curNewsInfo.setTitle(webView.getTitle());
								// 901: collected web page
								curNewsInfo.setType(901);
								curNewsInfo.setWebpageUrl(CommonContentActivity.this.url);
								EvvovikDB.getInstance().collectNews(curNewsInfo);
							}
							else
							{
								CommonUtil.showShortToast("取消收藏成功！");
								showUnCollectBtn();
								EvvovikDB.getInstance().removeWebpageCollection(CommonContentActivity.this.url);
							}
						}
					}
				}
			});
		}
		// The launcher icon is attached as the bitmap for every share.
		localBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		shareMessage.setLocalBitmap(localBitmap);
		setOnClickSharetListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				shareMessage.setTitle(webView.getTitle());
				String shareUrl = "";
				// Card and company pages get an isshare flag. For example,
				// ".../CardList/detail.html?id=5" becomes "...?id=5&isshare=1", and
				// ".../Company/index" becomes ".../Company/index?isshare=1".
				if (url.contains("/CardList/") || url.contains("/Company/"))
				{
					if (url.contains("?"))
					{
						shareUrl = url + "&isshare=1";

					}
					else
					{
						shareUrl = url + "?isshare=1";
					}
				}
				else
				{
					shareUrl = url;
				}
				shareMessage.setShareUrl(shareUrl);
				// The description is null until the page answers the prompt, and in that case an
				// empty message is shared.
				if (!TextUtils.isEmpty(metaDesc))
				{
					shareMessage.setMessage(metaDesc);
				}
				else
				{
					shareMessage.setMessage("");
				}
				// A new dialog is built on each click with the current title, URL and message.
				dialog = new ShareDialog(CommonContentActivity.this, shareMessage);
				dialog.show();
			}
		});
		setOnClickBackListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The title back button walks the WebView history until it reaches the first URL or
				// the history's start, then closes the screen.
				if (webView != null && !TextUtils.isEmpty(webView.getUrl()))
				{
					// 如果页面不是主页面 则跳转回前一个页面 否则退出
					if (!webView.getUrl().equals(initHomeUrl) && webView.canGoBack())
					{
						webView.goBack();
					}
					else
					{
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// Same rule as the title back button, except that with no page URL the default back
		// handling runs instead of doing nothing.
		if (webView != null && !TextUtils.isEmpty(webView.getUrl()))
		{
			// 如果页面不是主页面 则跳转回前一个页面 否则退出
			if (!webView.getUrl().equals(initHomeUrl) && webView.canGoBack())
			{
				webView.goBack();
			}
			else
			{
				super.onBackPressed();
			}
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * 名片收藏
	 * 
	 * @param url
	 */
	private void cardCollect(String url)
	{
		// Card collection needs a login. The id is the "id" query parameter, so
		// "detail.html?id=42&x=1" gives 42; an id that does not parse sends no request and shows
		// the failure.
		if (!isAlreadyCollect())
		{
			DPUserLogin userInfo = SettingHelp.getInstance().getLoginUserInfo();
			if (userInfo == null)
			{
				CommonUtil.showShortToast("收藏名片需要登录，请先登录");
				return;
			}

			String match = "?id=";
			// Only an id placed straight after "?" is accepted. A URL like "detail.html?x=1&id=3"
			// sends nothing and shows no message.
			if (url.contains(match))
			{
				String tempId = Uri.parse(url).getQueryParameter("id");
				try
				{
					int id = Integer.valueOf(tempId);
					DsRequest request = new DsRequest(ProtocalConstants.FUNID_CARD_COLLECT);
					// The server identifies the card by pid and the user by uid and openuid from
					// the stored login.
					request.setCacheType(1);
					request.setUrlData("pid", id);
					request.setUrlData("uid", userInfo.getUserinfo().getUid());
					request.setUrlData("openuid", userInfo.getUserinfo().getOpenuid());
					request.setRequestCallBack(new IRequstListenser()
					{
						@Override
						public boolean isRecycle()
						{
							return false;
						}

						@Override
						public void notNetConnection(Request request)
						{
							CommonUtil.showShortToast("收藏名片失败，请重试");
						}

						@Override
						public void finish(Request request)
						{
						}

						@Override
						public void error(Request request)
						{
							CommonUtil.showShortToast("收藏名片失败，请重试");
						}

						@Override
						public void handleData(Request request, Object obj, boolean isCache)
						{
							// Reply codes 1 and 2 both end in the collected state; any other
							// reply, or a reply that is not a DPSubmitResult, shows the failure
							// message.
							if ((obj != null) && (obj instanceof DPSubmitResult))
							{
								DPSubmitResult dpSubmitResult = (DPSubmitResult) obj;
								if ((dpSubmitResult.getResult() != null)
										&& (dpSubmitResult.getResult().getCode() == 1))
								{
									CommonUtil.showShortToast("收藏名片成功，请到名片夹中查看");
									showAlreadyCollectBtn();
								}
								// result 为 2说明已经收藏
								else if ((dpSubmitResult.getResult() != null)
										&& (dpSubmitResult.getResult().getCode() == 2))
								{
									CommonUtil.showShortToast("收藏名片成功，请到名片夹中查看");
									showAlreadyCollectBtn();
								}
								else
								{
									CommonUtil.showShortToast("收藏名片失败，请重试");
								}
							}
							else
							{
								CommonUtil.showShortToast("收藏名片失败，请重试");
							}
						}
					});
					request.postItSelf();
				}
				catch (Exception e)
				{
					// Catches the NumberFormatException from a non-numeric id, so the request is
					// never posted.
					e.printStackTrace();
					CommonUtil.showShortToast("收藏名片失败，请重试");
				}
			}
		}
	}

	/**
	 * 名片取消收藏
	 * 
	 * @param url
	 */
	private void cancelCardCollect(String url)
	{
		// Uses the same id parsing as cardCollect. The button switches to uncollected only when
		// the reply code is 1; a missing login or id shows the failure.
		DPUserLogin userInfo = SettingHelp.getInstance().getLoginUserInfo();
		String match = "?id=";
		if (url.contains(match))
		{
			String tempId = Uri.parse(url).getQueryParameter("id");
			try
			{
				// A URL such as "detail.html?id=" gives an empty id, so valueOf throws, and the
				// catch shows the failure message.
				int id = Integer.valueOf(tempId);
				DsRequest request = new DsRequest(ProtocalConstants.FUNID_CANCEL_CARD_COLLECT);
				request.setCacheType(1);
				request.setUrlData("pid", id);
				request.setUrlData("uid", userInfo.getUserinfo().getUid());
				request.setUrlData("openuid", userInfo.getUserinfo().getOpenuid());
				request.setRequestCallBack(new IRequstListenser()
				{
					@Override
					public boolean isRecycle()
					{
						return false;
					}

					@Override
					public void notNetConnection(Request request)
					{
						CommonUtil.showShortToast("取消名片收藏失败，请重试");
					}

					@Override
					public void finish(Request request)
					{
					}

					@Override
					public void error(Request request)
					{
						CommonUtil.showShortToast("取消名片收藏失败，请重试");
					}

					@Override
					public void handleData(Request request, Object obj, boolean isCache)
					{
						// Unlike collecting, code 2 counts as a failure here.
						if ((obj != null) && (obj instanceof DPSubmitResult))
						{
							DPSubmitResult dpSubmitResult = (DPSubmitResult) obj;
							if ((dpSubmitResult.getResult() != null)
									&& (dpSubmitResult.getResult().getCode() == 1))
							{
								CommonUtil.showShortToast("取消名片收藏成功");
								showUnCollectBtn();
							}
							else
							{
								CommonUtil.showShortToast("取消名片收藏失败，请重试");
							}
						}
						else
						{
							CommonUtil.showShortToast("取消名片收藏失败，请重试");
						}
					}
				});
				request.postItSelf();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				CommonUtil.showShortToast("取消名片收藏失败，请重试");
			}
		}
	}

	/**
	 * 判断是否收藏了名片
	 * 
	 * @param url
	 */
	private void isCardCollect(String url)
	{
		// Works silently: without a login, a usable id or a successful reply, the button stays in
		// the uncollected state set by onPageFinished.
		if (url.contains(CARD_DETAIL_MATCH))
		{
			DPUserLogin userInfo = SettingHelp.getInstance().getLoginUserInfo();
			if (userInfo != null)
			{
				String match = "?id=";
				if (url.contains(match))
				{
					String tempId = Uri.parse(url).getQueryParameter("id");
					try
					{
						int id = Integer.valueOf(tempId);
						DsRequest request = new DsRequest(ProtocalConstants.FUNID_QUERY_CARD_IF_COLLECT);
						request.setCacheType(1);
						request.setUrlData("pid", id);
						request.setUrlData("uid", userInfo.getUserinfo().getUid());
						request.setUrlData("openuid", userInfo.getUserinfo().getOpenuid());
						request.setRequestCallBack(new IRequstListenser()
						{
							@Override
							public boolean isRecycle()
							{
								return false;
							}

							@Override
							public void notNetConnection(Request request)
							{
							}

							@Override
							public void finish(Request request)
							{
							}

							@Override
							public void error(Request request)
							{
							}

							@Override
							public void handleData(Request request, Object obj, boolean isCache)
							{
								// Only code 1 marks the card as collected; any other reply
								// switches the button to uncollected.
								if ((obj != null) && (obj instanceof DPSubmitResult))
								{
									DPSubmitResult dpSubmitResult = (DPSubmitResult) obj;
									if ((dpSubmitResult.getResult() != null)
											&& (dpSubmitResult.getResult().getCode() == 1))
									{
										showAlreadyCollectBtn();
									}
									else
									{
										showUnCollectBtn();
									}
								}
								else
								{
									showUnCollectBtn();
								}
							}
						});
						request.postItSelf();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
