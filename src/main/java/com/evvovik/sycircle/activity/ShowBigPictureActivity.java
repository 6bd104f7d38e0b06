/*
 * Shows a full-screen pager of zoomable images whose URLs and starting index come from the
 * launching intent. onCreate builds one container per URL up front, each holding a ZoomImageView
 * and a TipsView, and the adapter hands these prebuilt views to the pager instead of creating new
 * ones. Images load lazily: a page's bitmap is fetched when that page becomes selected and has
 * none yet, and the starting page is loaded once during startup. oldPosition carries the
 * previously selected index across page changes so that image can be reset to its default zoom.
 * Tapping the image or the back button closes the activity.
 */
package com.evvovik.sycircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.view.TipsView;
import com.evvovik.sycircle.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowBigPictureActivity extends Activity {

	/**
	 * Intent extra keys: a String array of image URLs and the index of the page to show first.
	 */
	public static final String INTENT_PICURLS = "picUrls";
	public static final String INTENT_SHOW_POS = "showPos";

	private String[] picUrls;
	private int showPos;

	private ViewPager picViewPager;
	private List<View> zoomImageViewContainers;
	private List<ZoomImageView> zoomImageViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_picture);

		Intent intent = getIntent();
		picUrls = intent.getStringArrayExtra(INTENT_PICURLS);
		// Defaults to 0 when the extra is absent.
		showPos = intent.getIntExtra(INTENT_SHOW_POS, 0);

		findViewById(R.id.backBtnFL).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		picViewPager = (ViewPager) findViewById(R.id.picViewPager);
		zoomImageViews = new ArrayList<ZoomImageView>();
		zoomImageViewContainers = new ArrayList<View>();
		// One container is built per URL, so pager position i always matches picUrls[i],
		// zoomImageViews[i] and zoomImageViewContainers[i].
		for (int i = 0; i < picUrls.length; i++) {
			View zoomImageViewContainer = getLayoutInflater().inflate(
					R.layout.big_picture_item, null);

			ZoomImageView zommImageView = (ZoomImageView) zoomImageViewContainer
					.findViewById(R.id.zommImageView);
			zommImageView
					.setOnImageTouchedListener(new ZoomImageView.onImageTouchedListener() {

						@Override
						public void onImageTouched() {
							finish();
						}
					});

			TipsView curTips = (TipsView) zoomImageViewContainer
					.findViewById(R.id.tipsView);
			// Each page starts in the loading state before any load is requested, so pages not yet
			// visited show the loading tips.
			curTips.showLoadingTips("正在加载图片");

			// Maps the bitmap bounds through the view's current matrix. If the image spills past
			// both the left and right edges (with 0.1px tolerance), the pager is told not to
			// intercept, so a horizontal drag pans the image. Example: a 1080px view with the
			// image mapped to left -200 and right 1500 keeps the drag in the image, while a fitted
			// image at left 0 lets the pager swipe.
			zommImageView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ZoomImageView curZoomImageView = (ZoomImageView) v;
					if (curZoomImageView != null
							&& curZoomImageView.getImageBitmap() != null) {
						int curW = curZoomImageView.getImageBitmap().getWidth();
						int curH = curZoomImageView.getImageBitmap()
								.getWidth();
						Matrix m = curZoomImageView.getImageViewMatrix();
						RectF rect = new RectF(0, 0, curW, curH);
						m.mapRect(rect);
						if (rect.right > curZoomImageView.getWidth() + 0.1
								&& rect.left < -0.1) {
							picViewPager.requestDisallowInterceptTouchEvent(true);
						} else {
							picViewPager.requestDisallowInterceptTouchEvent(false);
						}
					}
					// Returning false leaves the event to the ZoomImageView's own touch handling.
					return false;
				}
			});

			zoomImageViewContainers.add(zoomImageViewContainer);
			zoomImageViews.add(zommImageView);
		}

		// destroyItem only detaches a prebuilt container, so instantiateItem can re-add the same
		// view later with its bitmap still set.
		picViewPager.setAdapter(new PagerAdapter() {

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container)
						.removeView(zoomImageViewContainers.get(position));
			}

			@Override
			public void finishUpdate(View container) {
			}

			@Override
			public int getCount() {
				return zoomImageViewContainers.size();
			}

			@Override
			public Object instantiateItem(View container, int position) {
				View v = zoomImageViewContainers.get(position);
				((ViewPager) container).addView(v, 0);
				return v;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {
			}

		});
		
		picViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// oldPosition starts at 0, so the first page change resets page 0.
				ZoomImageView oldImageViewTouch = zoomImageViews.get(oldPosition);
				if (oldImageViewTouch != null && oldImageViewTouch.getImageBitmap() != null
						&&!oldImageViewTouch.getImageBitmap().isRecycled()) {
					oldImageViewTouch.zoomTo(oldImageViewTouch.zoomDefault());
				}
				
				ZoomImageView curImageViewTouch = zoomImageViews.get(position);
				Bitmap curImageBitmap = curImageViewTouch.getImageBitmap();
				// Loads only when the page has no usable bitmap, so returning to a loaded page
				// makes no new request.
				if (curImageBitmap == null || curImageBitmap.isRecycled()) {
					loadImageViewBitmap(picUrls[position], curImageViewTouch,
							zoomImageViewContainers.get(position));
				}
				oldPosition = position;
			}
		});
		// When showPos is not 0, this triggers onPageSelected, which loads that page. At 0 the
		// current item does not change, so no callback fires and the first image is loaded
		// explicitly below.
		picViewPager.setCurrentItem(showPos, false);
		if(showPos == 0){//第一个图片要单独加载
			loadImageViewBitmap(picUrls[0], zoomImageViews.get(0),
					zoomImageViewContainers.get(0));
		}
	}


	/**
	 * Index of the page selected before the current one, updated at the end of each
	 * onPageSelected.
	 */
	private int oldPosition;

	/**
	 * 加载大图片
	 */
	private void loadImageViewBitmap(final String picUrl,
			final ImageView imageView, final View containerView) {
		final TipsView curTips = (TipsView) containerView
				.findViewById(R.id.tipsView);
		curTips.showLoadingTips("正在加载图片");

		ImageLoader.getInstance().displayImage(picUrl, imageView,
				GlobalSetting.SubDetailHeadBgPicOptions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						curTips.showErrTips(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadImageViewBitmap(picUrl, imageView,
										containerView);
							}
						});
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						curTips.hideAllTips();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						curTips.hideAllTips();
					}
				});
	}
}
