/*
 * Shows one subject: a header with a title image and an icon-led summary, the subject's news list,
 * and support/oppose counters, plus collect, share and scroll-to-top actions. onCreate sends the
 * detail request with this activity as callback and wires the listeners. handleData then stores
 * the result in curSubject, which the collect, share and vote handlers read. Until that data
 * arrives, those handlers do nothing or show a wait toast. SupportHelper, keyed by the subject id,
 * holds the user's own vote, and updateSupport redraws both buttons from it.
 */
package com.evvovik.sycircle.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvovik.data.DPSubjectDetail;
import com.evvovik.db.EvvovikDB;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.protocal.SupportHelper;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.CommonNewsListAdapter;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.ShareMessage;
import com.evvovik.sycircle.listener.OnDoubleClickListener;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.ShareDialog;

import java.io.File;
import java.util.ArrayList;

public class SubjectContentActivity extends BaseActivity implements IRequstListenser {
	public static final String EXTRA_ID = "ID";
	public static final String EXTRA_IMG = "ICON";
	/**
	 * Root layout; showPlusAnima measures the floating "+" icon's offset against it.
	 */
	RelativeLayout ly_subj_root = null;
	ListView lv = null;
	ImageView ivTitle = null;
	TextView tvSummary = null;
	TextView tvSupport = null;
	TextView tvOppose = null;
	View lySupport = null;
	/**
	 * Floating "+" icon, hidden after each fade-out, that marks a vote just cast.
	 */
	ImageView iv_plus = null;

	CommonNewsListAdapter adapter = null;
	/**
	 * Subject id taken from the EXTRA_ID intent extra; 0 if the extra is absent.
	 */
	private int id = 0;
	SupportHelper supportHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subjcet_content_activity);
		
		// The id must be read before the SupportHelper is built, because the helper is keyed by it
		// and by the subject type.
		id = getIntent().getIntExtra(EXTRA_ID, 0);
		supportHelper = new SupportHelper(id, SupportHelper.TYPE_SUBJECT);

		lv = (ListView) findViewById(R.id.lv);

		// The header holds the title image and summary, so they scroll with the news list; the
		// vote bar is looked up on the activity instead.
		View header = LayoutInflater.from(this).inflate(R.layout.subject_content_list_header, null);
		header.setClickable(false);
		lv.addHeaderView(header);
		ivTitle = (ImageView) header.findViewById(R.id.iv);
		tvSummary = (TextView) header.findViewById(R.id.tvSummary);
		lySupport = findViewById(R.id.ly_support);
		ly_subj_root = (RelativeLayout) findViewById(R.id.ly_subj_root);
		tvSupport = (TextView) findViewById(R.id.tv_support);
		tvOppose = (TextView) findViewById(R.id.tv_oppose);
		iv_plus = (ImageView) findViewById(R.id.iv_plus);
		tvSupport.setOnClickListener(this);
		tvOppose.setOnClickListener(this);
		// Starts with an empty list; handleData fills it in place through getNewsInfoList.
		adapter = new CommonNewsListAdapter(this, new ArrayList<NewsInfoBean>());
		lv.setAdapter(adapter);

		DsRequest request = new DsRequest(ProtocalConstants.FUNID_SUBJECT_DETAIL);
		request.setCacheType(4);
		request.setUrlData("id", id);
		request.setRequestCallBack(SubjectContentActivity.this);
		request.postItSelf();

		String imgUrl = getIntent().getStringExtra(EXTRA_IMG);
		if (imgUrl != null && imgUrl.length() > 0) {
			// The image URL passed by the caller gives a picture at once; handleData shows the
			// subject's own image once the detail loads.
			ImageLoader.getInstance().displayImage(imgUrl, ivTitle, GlobalSetting.SubjectPicOptions);
		}
		// Collections of type 2 are subjects; the same type is used when saving and removing
		// below.
		if (EvvovikDB.getInstance().hasCollection(id, 2)) {
			showAlreadyCollectBtn();
		}
		setOnClickCollectListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before the detail has loaded are ignored.
				if (curSubject != null) {
					if (isAlreadyCollect()) {
						CommonUtil.showShortToast("取消收藏成功");
						showUnCollectBtn();
						EvvovikDB.getInstance().removeCollection(curSubject.getId(), 2);
					} else {
						// Copies the subject's fields into a NewsInfoBean of type 2 so it can be
						// stored through the same collectNews call as news items.
						NewsInfoBean newsInfo = new NewsInfoBean();
						newsInfo.setId(curSubject.getId());
						newsInfo.setImg(curSubject.getIcon());
						newsInfo.setPublishtime(curSubject.getPublishtime());
						newsInfo.setSummary(curSubject.getSummary());
						newsInfo.setTitle(curSubject.getTitle());
						newsInfo.setType(2);
						newsInfo.setTypeimgurl(curSubject.getTypeimgurl());

						EvvovikDB.getInstance().collectNews(newsInfo);
						showAlreadyCollectBtn();
						CommonUtil.showShortToast("收藏成功");
					}
				}
			}
		});
		
		setOnClickSharetListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curSubject != null){
					ShareMessage shareMessage = new ShareMessage();
					DiscCacheAware discCache = ImageLoader.getInstance().getDiscCache();
					// Looks up the disk-cached copy of the subject image so the share can attach a
					// local file.
					File file = discCache.get(curSubject.getImg());
					if (file.exists()){
						shareMessage.setLocalImgPath(file.getPath());
					}
					
					shareMessage.setTitle(curSubject.getTitle());
					shareMessage.setMessage(curSubject.getSummary());
					// verifyString is given a default share URL to use in place of the subject's
					// own.
					shareMessage.setShareUrl(CommonUtil.verifyString(curSubject.getShareurl(), "http://www.share.example"));
					
					ShareDialog dialog = new ShareDialog(SubjectContentActivity.this, R.style.share_dialog, shareMessage);
					dialog.show();
				}else{
					Toast.makeText(SubjectContentActivity.this, "请等待数据加载完成...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		setOnTitleViewDoubleClickListener(new OnDoubleClickListener() {

			@Override
			public void onDoubleClick() {
				// Jumps to the top only once the list has rows.
				if (lv.getChildCount() > 0){
					lv.setSelection(0);
				}
			}
		});

	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(Request tagReq) {
	}

	@Override
	public void error(Request tagReq) {
	}

	/**
	 * Latest loaded subject detail; null until the first handleData call.
	 */
	DPSubjectDetail curSubject;

	@Override
	public void handleData(Request tagReq, Object data, boolean isFromCache) {
		if (data instanceof DPSubjectDetail) {
			DPSubjectDetail info = (DPSubjectDetail) data;
			curSubject = info;
			lySupport.setVisibility(View.VISIBLE);
			// The first four characters, "icon", are replaced by the image span below; the six
			// spaces after them keep a gap before the summary text.
			SpannableString sbs = new SpannableString("icon      " + info.getSummary());
			// The icon bitmap is first scaled to the summary's text size, and MyImageSpan rescales
			// it to the line height when drawn.
			ImageSpan imgSpan = new MyImageSpan(this, scaleBitmap(tvSummary.getPaint()), DynamicDrawableSpan.ALIGN_BASELINE);
			sbs.setSpan(imgSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			// If the user's own stored vote exists but the count reported is 0, the count shown is
			// raised to 1, so it never looks lower than the user's own vote.
			if (supportHelper.isSupport() && info.getSupport() == 0){
				info.setSupport(1);
			}
			if (supportHelper.isOppose() && info.getOppose() == 0){
				info.setOppose(1);
			}
			
			String imgUrl = curSubject.getImg();
			if (imgUrl != null && imgUrl.length() > 0) {
				ImageLoader.getInstance().displayImage(imgUrl, ivTitle, GlobalSetting.SubjectPicOptions);
			}
			tvSupport.setText(info.getSupport() + "赞");
			tvOppose.setText(info.getOppose() + "踩");
			tvSummary.setText(sbs);
			// The list is cleared and refilled each time, so a cached result followed by a fresh
			// one does not show items twice.
			adapter.getNewsInfoList().clear();
			if (info.getNewslist() != null) {
				adapter.getNewsInfoList().addAll(info.getNewslist());
			}
			adapter.notifyDataSetChanged();
			updateSupport();
		}
	}

	/**
	 * Returns the summary icon scaled evenly so its height equals the paint's text size. Example:
	 * text size 30 and a 60x40 bitmap give newWidth 30/40*60 = 45, so both scale factors are 0.75
	 * and the result is 45x30.
	 */
	protected Bitmap scaleBitmap(Paint paint) {
		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.subject_summary_icon);
		Bitmap bm = d.getBitmap();
		float newHeight = paint.getTextSize();
		float newWidth = newHeight / bm.getHeight() * bm.getWidth();

		float scaleWidth = newWidth / bm.getWidth();
		float scaleHeight = newHeight / bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(d.getBitmap(), 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		return newbm;
	}

	@Override
	public void finish(Request tagReq) {
	}

	// Draws the icon scaled to the height of the text line.
	class MyImageSpan extends ImageSpan {
		public MyImageSpan(Context context, Bitmap b, int verticalAlignment) {
			super(context, b, verticalAlignment);
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
			// Draws with the drawable's own bounds and scales the canvas by line height (fm.bottom
			// - fm.top) over the drawable's intrinsic height, the same factor on both axes. save
			// and restore keep the scale from leaking into later drawing.
			Drawable b = getDrawable();
			canvas.save();

			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			float newHeight = fm.bottom - fm.top;
			float newWidth = newHeight / b.getIntrinsicHeight() * b.getIntrinsicWidth();

			float scaleWidth = newWidth / b.getIntrinsicWidth();
			float scaleHeight = newHeight / b.getIntrinsicHeight();

			canvas.scale(scaleWidth, scaleHeight);
			b.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Each button's background and top icon follow only SupportHelper's state, not the counts.
	 */
	protected void updateSupport() {
		if (supportHelper.isSupport()) {// update support
			updateSupportButtom(tvSupport, R.drawable.support_bg_on, R.drawable.support_on);
		} else {
			updateSupportButtom(tvSupport, R.drawable.support_bg_off, R.drawable.support_off);
		}

		if (supportHelper.isOppose()) {// update oppose
			updateSupportButtom(tvOppose, R.drawable.support_bg_on, R.drawable.oppose_on);
		} else {
			updateSupportButtom(tvOppose, R.drawable.support_bg_off, R.drawable.oppose_off);
		}
	}

	protected void updateSupportButtom(TextView tv, int bg, int top) {
		tv.setBackgroundResource(bg);
		Drawable toDrawable = getResources().getDrawable(top);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// intrinsic size.
		toDrawable.setBounds(0, 0, toDrawable.getIntrinsicWidth(), toDrawable.getIntrinsicHeight());
		tv.setCompoundDrawables(null, toDrawable, null, null);
	}

	/**
	 * Places the "+" icon at the clicked button's top edge, relative to the root layout,
	 * right-aligned inside the button's width, then fades it out over 800 ms and hides it.
	 */
	protected void showPlusAnima(TextView tv) {
		int[] rootlocation = new int[2];
		ly_subj_root.getLocationOnScreen(rootlocation);

		int[] location = new int[2];
		tv.getLocationOnScreen(location);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_plus.getLayoutParams();
		// Screen coordinates are turned into margins within the root by subtracting the root's own
		// screen position.
		lp.topMargin = location[1] - rootlocation[1];
		lp.leftMargin = location[0] + tv.getWidth() - iv_plus.getDrawable().getIntrinsicWidth();
		iv_plus.setVisibility(View.VISIBLE);

		Animation animOut = AnimationUtils.loadAnimation(SubjectContentActivity.this, android.R.anim.fade_out);
		animOut.setDuration(800);
		animOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_plus.setVisibility(View.GONE);
			}
		});

		iv_plus.startAnimation(animOut);
	}

	@Override
	public void onClick(View v) {
		if (v == tvSupport) {
			if (curSubject != null) {
				// The count is raised locally only when SupportHelper accepts the vote, so the
				// server value is not refetched.
				if (supportHelper.support()) {
					curSubject.setSupport(curSubject.getSupport() + 1);
					showPlusAnima(tvSupport);
					Toast.makeText(this, R.string.support, Toast.LENGTH_SHORT).show();
				} else {
					// When SupportHelper refuses, the toast names the vote already recorded.
					Toast.makeText(this, supportHelper.isSupport() ? R.string.supported : R.string.opposed, Toast.LENGTH_SHORT).show();
				}
				tvSupport.setText(curSubject.getSupport() + "赞");
				updateSupport();
			}
		} else {
			if (v == tvOppose) {
				if (curSubject != null) {
					if (supportHelper.oppose()) {
						curSubject.setOppose(curSubject.getOppose() + 1);
						showPlusAnima(tvOppose);
						Toast.makeText(this, R.string.oppose, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, supportHelper.isSupport() ? R.string.supported : R.string.opposed, Toast.LENGTH_SHORT).show();
					}
					tvOppose.setText(curSubject.getOppose() + "踩");
					updateSupport();
				}
			}
		}

		// Every click is also passed to the base activity, which handles its own views.
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		if (adapter != null){
			// The adapter is released before the base class tears down.
			adapter.onDestroy();
		}
		super.onDestroy();
	}
}
