/*
 * Splash screen that shows either a cached promotional cover or a default image, then moves to
 * MainActivity after a delay. The cover is read as JSON from shared preferences and is used only
 * if the current time in seconds lies strictly between its start and end times. Its image is read
 * from local storage off the UI thread. Each launch also requests a fresh cover, caches its JSON,
 * and downloads its image if it is not stored yet, which may swap the shown cover. On the first
 * launch a recommended subscription list is fetched before the jump is scheduled. isJumped and
 * removing any pending jumpTask stop the screen from leaving twice, and tapping a valid cover
 * opens that cover's own target instead of MainActivity.
 */
package com.evvovik.sycircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvovik.data.DPStartCover2;
import com.evvovik.data.DPSubscribeTypeList;
import com.evvovik.db.SubscribeDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.bean.SubscribeInfoBean;
import com.evvovik.sycircle.tools.ImageLoaderExtendTool;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class StartActivity extends Activity implements IRequstListenser,
		View.OnClickListener {
	private ImageView iv = null;
	private Handler handler = null;
	private long delayTime_has_cover = 3000;// 有封面的显示引导页的时间
	private long delayTime_no_cover = 2000;// 无封面的显示引导页的时间
	private long delayTime = delayTime_no_cover;// 显示引导页的时间，默认等于delayTime_no_cover
	private SharedPreferences sp = null;
	/**
	 * Preference file name and keys: a first-launch flag and the cached cover JSON.
	 */
	private final String sp_name = "start";
	private final String sp_key_one_start = "sp_key_one_start";
	private final String sp_key_cover = "sp_key_cover_2";

	/**
	 * The cover in effect; non-null means it is inside its time window, and a tap opens its
	 * target.
	 */
	private DPStartCover2 curSci = null;
	// 是否已经跳转了
	private boolean isJumped = false;// 保证只跳转一次
	private Runnable jumpTask = new Runnable() {
		@Override
		public void run() {
			// A cover tap has already left for its target.
			if (isJumped) {
				return;
			}
			isJumped = true;
			Intent i = new Intent(StartActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_cover);
		iv = (ImageView) this.findViewById(R.id.iv);
		iv.setOnClickListener(this);

		sp = getSharedPreferences(sp_name, MODE_PRIVATE);

		String jsonCover = sp.getString(sp_key_cover, "");
		// The empty default means no cover has been cached yet.
		if (jsonCover != null && jsonCover.length() > 0) {
			try {
				DPStartCover2 sci = JSON.parseObject(jsonCover,
						DPStartCover2.class);
				if (sci != null) {
					// Times are compared in seconds with strict bounds. Example: start 1000, end
					// 2000, now 1500 uses the cover, while now exactly 2000 does not.
					long curSec = System.currentTimeMillis() / 1000;
					if (sci.getStartTime() < curSec
							&& sci.getEndTime() > curSec) {
						curSci = sci;
					}
				}
			} catch (Exception ex) {
				// Unparseable JSON leaves curSci null, so the default image is shown.
				ex.printStackTrace();
			}
		}

		if (curSci != null) {
			AsyncTask<String, Integer, Bitmap> task = new AsyncTask<String, Integer, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... params) {
					Bitmap bm = ImageLoaderExtendTool.LoadImageFromSD(params[0]);
					return bm;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					// A null result means the stored file could not be read, so the default image
					// is used.
					if (result != null) {
						iv.setImageBitmap(result);
					} else {
						iv.setImageResource(R.drawable.start);
					}
				}

			};
			task.execute(curSci.getImgurl());
		} else {
			iv.setImageResource(R.drawable.start);
		}

		delayTime = delayTime_no_cover;
		// The longer delay applies only when the cover image already exists locally.
		if (curSci != null && ImageLoaderExtendTool.hasImage(curSci.getImgurl())) {// 有启动封面，且启动封面加载完成后才能取有图片的等待时间
			delayTime = delayTime_has_cover;
		}

		handler = new Handler();

		// The reply arrives in handleData. notNetConnection and error are empty, so a failed cover
		// request leaves the scheduled jump unchanged.
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_NEW_COVER);
		request.setRequestCallBack(this);
		request.postItSelf();

		// The flag defaults to true and is cleared right after, so only the very first launch
		// waits for the recommendation request. On that launch the jump is posted only by that
		// request's callbacks.
		if (sp.getBoolean(sp_key_one_start, true)) {
			handleRecommendSub();// 只有在第一次启动的时候才进行推荐专栏的获取
		} else {
			handler.postDelayed(jumpTask, delayTime);
		}
		sp.edit().putBoolean(sp_key_one_start, false).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume and pause to the analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(Request request) {
	}

	@Override
	public void error(Request request) {
	}

	@Override
	public void handleData(Request request, Object obj, boolean isCache) {
		// The fresh cover's JSON replaces the cached one whether or not its image is downloaded
		// yet, so the next launch reads it.
		if (obj instanceof DPStartCover2) {
			DPStartCover2 item = (DPStartCover2) obj;
			if (!ImageLoaderExtendTool.hasImage(item.getImgurl())) {// 如果没有该图片数据就下载一份
				loadImg(item);
			}
			sp.edit().putString(sp_key_cover, JSON.toJSONString(item)).commit();
		}
	}

	private void loadImg(final DPStartCover2 item) {
		ImageLoader.getInstance().loadImage(item.getImgurl(),
				GlobalSetting.StartCoverDownloadLoadOptions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Log.i("lil", "新onLoadingStarted：" + imageUri);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Log.i("lil", "onLoadingFailed：" + imageUri);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Log.i("lil", "新的图片下载完成：" + imageUri);
						// Skipped after the jump, or outside the cover's time window. Otherwise the
						// pending jump is replaced, so the new cover gets the full
						// delayTime_has_cover from when it appears, and a tap opens its target.
						long curSec = System.currentTimeMillis() / 1000;
						if (!isJumped && loadedImage != null && item.getStartTime() < curSec
								&& item.getEndTime() > curSec) {
							curSci = item;
							handler.removeCallbacks(jumpTask);
							iv.setImageBitmap(loadedImage);
							handler.postDelayed(jumpTask, delayTime_has_cover);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						Log.i("lil", "onLoadingCancelled：" + imageUri);
					}
				});
	}

	@Override
	public void finish(Request request) {
	}

	/**
	 * 首次启动时获取推荐专栏，请求结束后再跳转主界面
	 */
	private void handleRecommendSub() {
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_SUBSCRIBE_CATEGORY_LIST);
		request.setCacheType(1);
		request.setUrlData("id", -10);
		// Callbacks may run off the UI thread. handler was created on the UI thread, so jumpTask
		// still runs on the main thread.
		request.setIsCallBackInUiThread(false);
		request.setRequestCallBack(new IRequstListenser() {
			@Override
			public boolean isRecycle() {
				return false;
			}

			@Override
			public void notNetConnection(Request request) {
				handler.postDelayed(jumpTask, delayTime);
			}

			@Override
			public void handleData(Request request, final Object obj,
					boolean isCache) {
				if (obj != null && obj instanceof DPSubscribeTypeList) {
					DPSubscribeTypeList retDPSubscribeTypeList = (DPSubscribeTypeList) obj;
					List<SubscribeInfoBean> subList = retDPSubscribeTypeList
							.getList();
					// Recommended subscriptions are stored only when the local subscription list
					// is empty, so existing subscriptions are never mixed with them.
					if (subList != null
							&& subList.size() > 0
							&& SubscribeDB.getInstance()
									.getMySubscribeInfoList().size() <= 0) {
						for (SubscribeInfoBean sub : subList) {
							SubscribeDB.getInstance().addSubscribe(sub);
						}
					}
				}

				// Removing first keeps at most one jump pending.
				handler.removeCallbacks(jumpTask);
				handler.postDelayed(jumpTask, delayTime);
			}

			@Override
			public void finish(Request request) {
			}

			@Override
			public void error(Request request) {
				handler.removeCallbacks(jumpTask);
				handler.postDelayed(jumpTask, delayTime);
			}
		});

		request.postItSelf();
	}

	@Override
	public void onClick(View v) {
		try {
			// A tap without a valid cover does nothing, and the timed jump still applies.
			if (curSci != null) {
				handler.removeCallbacks(jumpTask);
				// Later request or download callbacks then post no new jump.
				isJumped = true;
				finish();
				ActivityNavigation.handleCommonJump(StartActivity.this,
						curSci.getTargettype(), curSci.getTarget(), 1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Back is ignored, so the splash cannot be dismissed before it jumps.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
