/*
 * Shows a news item's pictures as a swipeable gallery of zoomable pages, with a caption, a page
 * counter, collect/share buttons and a comment box. onCreate reads the news id and calls initView,
 * which wires the buttons, then initData, which requests the picture set. On success
 * handleViewPager builds one page per picture, attaches the pager adapter and page listener, and
 * loads the topic's comment data. The fetched DPGetNewsPictures and its picture list are shared by
 * the button handlers, the page listener and the share flow.
 */
package com.evvovik.sycircle.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.evvovik.data.DPGetNewsPictures;
import com.evvovik.db.EvvovikDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.NewsPictureBean;
import com.evvovik.sycircle.bean.ShareMessage;
import com.evvovik.sycircle.tools.CommonAnimationUtils;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.CommonCommentBoxView;
import com.evvovik.sycircle.view.ShareDialog;
import com.evvovik.sycircle.view.TipsView;
import com.evvovik.sycircle.view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsImagesActivity extends BaseActivity
{
	/**
	 * Page to open on; nothing here assigns it, so it stays 0.
	 */
	private int showPos;
	private ViewPager picViewPager;
	private RelativeLayout textContainerRL;
	/**
	 * The page containers, the zoom views inside them and newsPictures are parallel lists indexed
	 * by page position.
	 */
	private List<View> zoomImageViewContainers;
	private List<ZoomImageView> zoomImageViews;
	private TextView pageTipsTV, titleTV, desTV;
	/**
	 * Stays null until a response passes the checks in handleData, so the collect and share
	 * buttons do nothing before then.
	 */
	private DPGetNewsPictures dPGetNewsPictures;
	private List<NewsPictureBean> newsPictures;
	/**
	 * Last selected page, starting at 0, so onPageSelected can reset that page's zoom when the
	 * user leaves it.
	 */
	private int oldPosition;
	private TipsView tipsView;
	private CommonCommentBoxView commonCommentBoxView;
	public static final String INTENT_ID="news_id";
	private int newsPSid;
	private EvvovikDB evvovikDB;
	private ShareDialog dialog;
	private ShareMessage shareMessage;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// -1 is the fallback when the intent has no id; such a launch closes at once.
		newsPSid = getIntent().getIntExtra(INTENT_ID, -1);
		if (newsPSid == -1)
		{
			finish();
		} else
		{
			setContentView(R.layout.activity_news_images);
			setCanGestureFinish(false);
			hideOperatingButton();
			// Must be set before initView, which queries it for the collected state.
			evvovikDB=EvvovikDB.getInstance();
			shareMessage=new ShareMessage();
			dialog=new ShareDialog(this);
			initView();
			initData();
		}
	}

	private void initView()
	{
		tipsView = (TipsView) findViewById(R.id.tipsView);
		picViewPager = (ViewPager) findViewById(R.id.picViewPager);
		textContainerRL = (RelativeLayout) findViewById(R.id.textContainerRL);
		pageTipsTV = (TextView) findViewById(R.id.pageTipsTV);
		titleTV = (TextView) findViewById(R.id.titleTV);
		desTV = (TextView) findViewById(R.id.desTV);
		commonCommentBoxView=(CommonCommentBoxView) findViewById(R.id.commonCommentBoxView);
		// Collections are keyed by the news id plus type 3, the same type written by collectNews
		// and removed below.
		if(evvovikDB.hasCollection(newsPSid, 3))
		{
			showAlreadyCollectBtn();
		}
		setOnClickCollectListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Toggles on the stored state, not the button's look: an existing entry is
				// removed, otherwise a new entry is saved.
				if(evvovikDB.hasCollection(newsPSid, 3))
				{
					CommonUtil.showShortToast("取消收藏成功！");
					showUnCollectBtn();
					evvovikDB.removeCollection(newsPSid, 3);
				}else {
					if(dPGetNewsPictures!=null)
					{
						CommonUtil.showShortToast("收藏成功！请到我的收藏查看");
						showAlreadyCollectBtn();
						NewsInfoBean curNewsInfo=new NewsInfoBean();
						curNewsInfo.setId(newsPSid);
						curNewsInfo.setImg(dPGetNewsPictures.getShareicon());
						curNewsInfo.setPublishtime(dPGetNewsPictures.getPublishtime());
						// An empty summary falls back to the full title, so the saved entry still
						// has some text.
						curNewsInfo.setSummary(TextUtils.isEmpty(dPGetNewsPictures.getSummary())?
								dPGetNewsPictures.getTitle():dPGetNewsPictures.getSummary());
						curNewsInfo.setTitle(dPGetNewsPictures.getShorttitle());
						curNewsInfo.setType(3);
						curNewsInfo.setImgs(dPGetNewsPictures.getImgs());
						evvovikDB.collectNews(curNewsInfo);
					}
				}
			}
		});
		setOnClickSharetListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(dPGetNewsPictures!=null)
                {
                    if(dPGetNewsPictures.getShareicon()==null)
                    {
                        CommonUtil.showShortToast("分享失败,图片为空!");
                    }else {
						DiskCache diskCache= ImageLoader.getInstance().getDiskCache();
						// The share icon URL doubles as the disk cache key; if the file is already
						// cached it is shared at once, otherwise it is downloaded first.
						File file=diskCache.get(dPGetNewsPictures.getShareicon());
                        if(file.exists())
                        {
                            shareDialogShow(file.getPath(), dPGetNewsPictures.getShorttitle(), dPGetNewsPictures.getTitle(), CommonUtil.verifyString(dPGetNewsPictures.getShareurl(), "http://www.news.example"));
                        }else {
                            // After this load completes, onLoadingComplete reads the path again
                            // from the same disk cache, so the file it shares is the one just
                            // cached.
                            ImageLoader.getInstance().loadImage(dPGetNewsPictures.getShareicon(), GlobalSetting.StartCoverDownloadLoadOptions, new ImageLoadingListener()
                            {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    CommonUtil.showShortToast("分享图片下载失败,请检查网络!");
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    shareDialogShow(diskCache.get(dPGetNewsPictures.getShareicon()).getPath(), dPGetNewsPictures.getShorttitle(), dPGetNewsPictures.getTitle(), CommonUtil.verifyString(dPGetNewsPictures.getShareurl(), "http://www.news.example"));
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                        }
                    }
                }
            }
        });
	}

	private void initData()
	{
		tipsView.setVisibility(View.VISIBLE);
		// Covers the screen with a loading tip until the pictures arrive or an error tip replaces
		// it.
		tipsView.showLoadingTips(null);
        DsRequest request=new DsRequest(ProtocalConstants.FUNID_GET_NEWS_PICTURES);
        request.setCacheType(1);
        // The news id is sent as the news_psid URL parameter; cache type 1 is handed to the
        // request unchanged.
        request.setUrlData("news_psid",newsPSid);
        request.setRequestCallBack(new IRequstListenser()
        {
            @Override
            public boolean isRecycle() {
                return false;
            }
            @Override
            public void notNetConnection(Request request) {
                onError();
            }
            @Override
            public void error(Request request) {
                onError();
            }

            @Override
            public void handleData(Request request, Object data, boolean isCacheResult) {
                // Any non-matching payload, or an empty picture list below, is treated like a
                // network failure and shows the retry tip.
                if(data==null||!(data instanceof DPGetNewsPictures))
                {
                    onError();
                }else {
                    dPGetNewsPictures=(DPGetNewsPictures) data;
					newsPictures=dPGetNewsPictures.getNews_picture_list();
					if(newsPictures==null||newsPictures.size()==0)
					{
						onError();
					}else {
						handleViewPager();
					}
                }
            }

            @Override
            public void finish(Request request) {
            }
        });
        request.postItSelf();
	}

	private void onError()
	{
		// The retry button re-runs the whole request through initData.
		tipsView.showErrTips(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				initData();
			}
		});
	}

	private void handleViewPager()
	{
		zoomImageViews = new ArrayList<ZoomImageView>();
		zoomImageViewContainers = new ArrayList<View>();
		// Every page is inflated up front and kept for the activity's life; the adapter only
		// attaches and detaches these views.
		for (int i = 0; i < newsPictures.size(); i++)
		{
			View zoomImageViewContainer = getLayoutInflater().inflate(
					R.layout.big_picture_item, null);
			ZoomImageView zommImageView = (ZoomImageView) zoomImageViewContainer
					.findViewById(R.id.zommImageView);
			zommImageView
					.setOnImageTouchedListener(new ZoomImageView.onImageTouchedListener()
					{

						@Override
						public void onImageTouched()
						{
							// Tapping any image toggles the caption panel and the title bar
							// together, with a slide animation each way.
							if (textContainerRL.getVisibility() == View.VISIBLE)
							{
								CommonAnimationUtils.topToDownAnim2(
										textContainerRL, null);
								textContainerRL
										.setVisibility(View.GONE);
								hideTitleByAnim();
							} else
							{
								CommonAnimationUtils.downToTopAnim2(
										textContainerRL, null);
								textContainerRL
										.setVisibility(View.VISIBLE);
								showTitleByAnim();
							}
						}
					});
			((TipsView) zoomImageViewContainer.findViewById(R.id.tipsView))
					.showLoadingTips("正在加载图片");
			zommImageView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					ZoomImageView curZoomImageView = (ZoomImageView) v;
					if (curZoomImageView != null
							&& curZoomImageView.getImageBitmap() != null)
					{
						// The bitmap's bounds are mapped through the current image matrix to get
						// its on-screen rectangle after zoom and pan.
						int curW = curZoomImageView.getImageBitmap()
								.getWidth(), curH = curZoomImageView
								.getImageBitmap().getHeight();
						Matrix m = curZoomImageView.getImageViewMatrix();
						RectF rect = new RectF(0, 0, curW, curH);
						m.mapRect(rect);
						// 判断移动或缩放后，图片显示是否超出屏幕边界
						if (rect.right > curZoomImageView.getWidth() + 0.1
								&& rect.left < -0.1)
						{
							picViewPager
									.requestDisallowInterceptTouchEvent(true);
						} else
						{
							picViewPager
									.requestDisallowInterceptTouchEvent(false);
						}
					}
					// Returning false leaves the event to ZoomImageView's own zoom and tap
					// handling.
					return false;
				}
			});
			zoomImageViewContainers.add(zoomImageViewContainer);
			zoomImageViews.add(zommImageView);
		}
		picViewPager.setAdapter(new PagerAdapter()
		{

			// Detaches the stored view but keeps it in the list, so instantiateItem can add it
			// back later.
			@Override
			public void destroyItem(View container, int position, Object object)
			{
				((ViewPager) container).removeView(zoomImageViewContainers
						.get(position));
			}

			@Override
			public void finishUpdate(View container)
			{
			}

			@Override
			public int getCount()
			{
				return zoomImageViewContainers.size();
			}

			@Override
			public Object instantiateItem(View container, int position)
			{
				// Returns the page view itself as the key, which is why isViewFromObject compares
				// by identity.
				View v = zoomImageViewContainers.get(position);
				((ViewPager) container).addView(v, 0);
				return v;
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader)
			{
			}

			@Override
			public Parcelable saveState()
			{
				return null;
			}

			@Override
			public void startUpdate(View container)
			{
			}
		});
		picViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
				{
					@Override
					public void onPageSelected(int position)
					{
						// The page being left is reset to its default zoom if its bitmap is still
						// alive, so it reopens unzoomed.
						ZoomImageView oldImageViewTouch = zoomImageViews
								.get(oldPosition);
						if (oldImageViewTouch != null
								&& oldImageViewTouch.getImageBitmap() != null
								&& !oldImageViewTouch.getImageBitmap()
										.isRecycled())
						{
							oldImageViewTouch.zoomTo(oldImageViewTouch
									.zoomDefault());
						}
						// 当翻页到当前位置图片被回收，则重新加载
						ZoomImageView curImageViewTouch = zoomImageViews
								.get(position);
						Bitmap curImageBitmap = curImageViewTouch
								.getImageBitmap();
						// A page whose bitmap is missing or recycled is loaded again when it
						// becomes current.
						if (curImageBitmap == null || curImageBitmap.isRecycled())
						{
							loadImageViewBitmap(newsPictures.get(position)
									.getImg(), curImageViewTouch,
									zoomImageViewContainers.get(position));
						}
						oldPosition = position;
						// Counter is one-based: selecting position 2 of 5 pictures shows "3/5".
						pageTipsTV.setText(new StringBuilder(position + 1 + "")
								.append("/").append(newsPictures.size()));
						desTV.setText(newsPictures.get(position).getDes());
					}
				});
		// Selecting the page that is already current (0) does not fire onPageSelected, so the
		// first page's image and caption are loaded by hand below.
		picViewPager.setCurrentItem(showPos, false);
		if (showPos == 0)// 第一个特殊处理
		{
			NewsPictureBean oneNewsPicture = newsPictures.get(0);
			loadImageViewBitmap(oneNewsPicture.getImg(), zoomImageViews.get(0),
					zoomImageViewContainers.get(0));
			desTV.setText(oneNewsPicture.getDes());
			// The title is only set in this branch; onPageSelected never changes it.
			titleTV.setText(dPGetNewsPictures.getTitle());
		}
		pageTipsTV.setText("1/" + newsPictures.size());
		tipsView.setVisibility(View.GONE);
		showOperatingButton();
        // The comment topic key is the news id with suffix "_3", e.g. id 42 gives "42_3"; on
        // success the comment box gets the topic id, comment count and title.
        CyanSdk.getInstance(this).loadTopic(new StringBuilder(newsPSid+"").append("_3").toString(), dPGetNewsPictures.getShareurl(),
                dPGetNewsPictures.getTitle(), null, 0, 0, null, 1, 0, new CyanRequestListener<TopicLoadResp>() {
                    public void onRequestSucceeded(TopicLoadResp data) {
                        commonCommentBoxView.setCyTopicId(data.topic_id);
                        commonCommentBoxView.setCommentNum(data.cmt_sum);
						commonCommentBoxView.setTopicTitle(dPGetNewsPictures.getTitle());
                    }
                    public void onRequestFailed(CyanException e) {
                        CommonUtil.showShortToast("获取评论数数失败");
                    }
                });
	}

    /**
     * Refills the one shared ShareMessage and builds a new dialog on each call, replacing the one
     * made in onCreate.
     */
    private void shareDialogShow(String filePath,String title,String message,String shareUrl)
    {
        shareMessage.setLocalImgPath(filePath);
        shareMessage.setTitle(title);
        shareMessage.setMessage(message);
        shareMessage.setShareUrl(shareUrl);
        dialog=new ShareDialog(this, shareMessage);
        dialog.show();
    }

	// 加载图片，失败时显示错误提示并可点击重试
	private void loadImageViewBitmap(final String picUrl,
			final ImageView imageView, final View containerView)
	{
		// Each page has its own tips view, looked up inside the given container, so the loading
		// and error tips cover only that page.
		final TipsView curTips = (TipsView) containerView
				.findViewById(R.id.tipsView);
		curTips.showLoadingTips("正在加载图片");
		ImageLoader.getInstance().displayImage(picUrl, imageView, GlobalSetting.SubDetailHeadBgPicOptions,new ImageLoadingListener()
        {

            @Override
            public void onLoadingStarted(String imageUri,View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri,View view,FailReason failReason) {
                curTips.showErrTips(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // Retry calls this method again with the same arguments, which shows the
                        // loading tip and starts a new display request.
                        loadImageViewBitmap(picUrl, imageView, containerView);
                    }
                });
            }

            @Override
            public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
                curTips.hideAllTips();
            }

            @Override
            public void onLoadingCancelled(String imageUri,View view) {
                // A cancelled load also clears the tip, leaving the page blank with no retry
                // prompt.
                curTips.hideAllTips();
            }
        });
	}
}
