/*
 * Shows one meeting's detail page. onCreate binds the views and starts a detail request for the
 * meeting id taken from the intent. handleData then fills the header fields, rebuilds the HTML
 * description with custom link and image spans, and adds the related news and subject rows.
 * replaceImageSpan keeps the edited text in mSpanned and the placeholder spans in editableImgs,
 * and the image-load callbacks later read both to swap the pictures in. The sign-up button's label
 * and clickability follow the meeting state through updateBtn. A click opens a login dialog, asks
 * for missing profile fields, or posts a sign-up request that sets the state to 1 when it
 * succeeds.
 */
package com.evvovik.sycircle.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.net.DsRequest;
import com.ds.net.IRequstListenser;
import com.ds.net.Request;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvovik.data.DPMeetingDetail;
import com.evvovik.data.DPSubmitResult;
import com.evvovik.data.DPUserLogin;
import com.evvovik.protocal.ProtocalConstants;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.adapter.SimpleNewsAdapter;
import com.evvovik.sycircle.adapter.SubjectAdapter;
import com.evvovik.sycircle.bean.ShareMessage;
import com.evvovik.sycircle.bean.SubjectInfo;
import com.evvovik.sycircle.bean.UserInfo;
import com.evvovik.sycircle.listener.UserLoginListener;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.EditableImageSpan;
import com.evvovik.sycircle.view.ImgClickableSpan;
import com.evvovik.sycircle.view.InnerUrlSpan;
import com.evvovik.sycircle.view.QuickLoginDialog;
import com.evvovik.sycircle.view.ShareDialog;
import com.evvovik.sycircle.view.SyDialog;
import com.evvovik.sycircle.view.TipsView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The activity is the callback for the detail request and also the listener for the quick login
 * dialog.
 */
public class MeetingActivity extends BaseActivity implements IRequstListenser, UserLoginListener{
	/**
	 * Intent extra holding the meeting id as an int. When it is absent, both the detail and
	 * sign-up requests send -1.
	 */
	public static final String EXTRA_MEETING_ID = "meeting_id";
	
	private View main = null;
	private ImageView iv = null;
	private TextView  tv_title = null;
	private TextView  tv_time = null;
	private TextView  tv_location = null;
	private TextView  tv_host = null;
	private TextView  tv_count = null;
	private TextView  tv_verifycount = null;
	private TextView  tv_description = null;
	private TextView  tv_relate_subject = null;
	private LinearLayout ly_relate_subject = null;
	private TextView  tv_relate_news = null;
	private LinearLayout ly_relate_news = null;
	private Button btn_signup = null;
	
	SimpleNewsAdapter newsAdapter = null;
	SubjectAdapter subjectAdapter = null;
	/**
	 * Last detail received. It stays null until handleData runs, so the share click does nothing
	 * before the reply. updateBtn reads it without a null check.
	 */
	private DPMeetingDetail dpDetail = null;
	private QuickLoginDialog loginDialog = null;
	
	/**
	 * Parses the server's time string. handleData formats the parsed value again with sdfDate, so
	 * only the yyyy-MM-dd part is shown.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
	static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	private ShareDialog dialog;
	private ShareMessage shareMessage = new ShareMessage();
	private TipsView tipsView ;
	/**
	 * Placeholder spans for the description's images, in the order getSpans returned them. Image
	 * callbacks search this array by source URL.
	 */
	EditableImageSpan[] editableImgs = null;
	/**
	 * Description text that the image callbacks edit and then set on tv_description again. Each
	 * replaceImageSpan call replaces it.
	 */
	private SpannableStringBuilder mSpanned = null;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideCollectBtn();
		setContentView(R.layout.meeting_activity);
		main = findViewById(R.id.main);
		iv = (ImageView)findViewById(R.id.iv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_host = (TextView) findViewById(R.id.tv_host);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_verifycount = (TextView) findViewById(R.id.tv_verifycount);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_relate_subject  = (TextView) findViewById(R.id.tv_relate_subject);
		tv_relate_news = (TextView) findViewById(R.id.tv_relate_news);
		ly_relate_subject = (LinearLayout) findViewById(R.id.ly_relate_subject);
		ly_relate_news = (LinearLayout) findViewById(R.id.ly_relate_news);
		btn_signup = (Button) findViewById(R.id.btn_signup);
		// The activity's own onClick handles this button. Clicks on any other view are passed to
		// the base class.
		btn_signup.setOnClickListener(this);
		tipsView = (TipsView) findViewById(R.id.tipsView);
		loadData();
		
		setOnClickSharetListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dpDetail != null) {
					if (dpDetail.getShareicon() == null) {
						CommonUtil.showShortToast("分享失败,图片为空!");
					} else {
						final DiscCacheAware discCache = ImageLoader.getInstance().getDiscCache();
						// The disk-cache file for the icon URL is checked first. If it exists, the
						// dialog opens at once. Otherwise the image is downloaded, and the cache
						// path is looked up again after loading completes.
						final File file = discCache.get(dpDetail.getShareicon());
						if (file.exists()) {
							// The share URL goes through CommonUtil.verifyString with a fixed
							// fallback, and the meeting summary becomes the message.
							shareDialogShow(file.getPath(), dpDetail.getMeeting_info().getTitle(), dpDetail.getSummary(), CommonUtil.verifyString(dpDetail.getShareurl(), "http://www.share-site.example"));
						} else {
							ImageLoader.getInstance().loadImage(dpDetail.getShareicon(), GlobalSetting.StartCoverDownloadLoadOptions, new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									CommonUtil.showShortToast("分享图片下载失败,请检查网络!");
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									shareDialogShow(discCache.get(dpDetail.getShareicon()).getPath(), dpDetail.getMeeting_info().getTitle(), dpDetail.getSummary(), CommonUtil.verifyString(dpDetail.getShareurl(), "http://www.share-site.example"));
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
	/**
	 * Overwrites all four fields of the single shared ShareMessage, then builds and shows a new
	 * dialog on each call.
	 */
	private void shareDialogShow(String path, String title , String msg, String url){
		shareMessage.setLocalImgPath(path);
		shareMessage.setTitle(title);
		shareMessage.setMessage(msg);
		shareMessage.setShareUrl(url);
		dialog = new ShareDialog(MeetingActivity.this, shareMessage);
		dialog.show();
	}
	
	protected void loadData() {
		// Falls back to -1 when the extra is missing. The id is sent as a string.
		int meeting_id = getIntent().getIntExtra(EXTRA_MEETING_ID, -1);
		DsRequest request = new DsRequest(ProtocalConstants.FUNID_MEETING_DETAIL);
		request.setUrlData("meeting_id", ""+meeting_id);
		request.setRequestCallBack(this);
		request.postItSelf();
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(Request request) {
		// Both failure callbacks show an error tip. Clicking it shows the loading tip and calls
		// loadData again, so retries can repeat without limit.
		tipsView.showErrTips(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tipsView.setVisibility(View.VISIBLE);
				tipsView.showLoadingTips(null);
				loadData();
			}
		});
	}

	@Override
	public void error(Request request) {
		tipsView.showErrTips(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tipsView.setVisibility(View.VISIBLE);
				tipsView.showLoadingTips(null);
				loadData();
			}
		});
	}

	@Override
	public void finish(Request request) {
	}

	@Override
	public void handleData(Request request, Object obj, boolean isCache) {
		// Replies of any other type fill nothing, but they still hide the tips view at the end.
		if (obj instanceof DPMeetingDetail) {
			this.dpDetail = (DPMeetingDetail) obj;
			String imgUrl = this.dpDetail.getLarge_icon();
			if (imgUrl != null && imgUrl.length() > 0){
				ImageLoader.getInstance().displayImage(imgUrl, iv, GlobalSetting.SubjectPicOptions);
			}
			this.tv_title.setText(dpDetail.getMeeting_info().getTitle());
			String time = "";
			// If parsing fails, time stays empty, so tv_time is cleared rather than showing the
			// raw string.
			try {
				time = sdfDate.format(sdf.parse(dpDetail.getMeeting_info().getTime()));
				tv_time.setText(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tv_time.setText(time);
			tv_location.setText(dpDetail.getMeeting_info().getLocation());
			tv_host.setText(dpDetail.getMeeting_info().getHost());
			tv_count.setText(""+dpDetail.getMeeting_info().getCount());
			tv_verifycount.setText(""+dpDetail.getMeeting_info().getVerify_count());
			tv_description.setMovementMethod(LinkMovementMethod.getInstance());
			// Casting to the builder gives replaceImageSpan a mutable text it can edit in place.
			// The movement method makes the link spans respond to taps.
			SpannableStringBuilder spanned = (SpannableStringBuilder) Html.fromHtml(dpDetail.getMeeting_info().getDescription());
			replaceImageSpan(spanned);
			this.tv_description.setText(spanned);
			tv_description.setMovementMethod(LinkMovementMethod.getInstance());

			// Each row is built by calling the adapter's getView with no parent and is added
			// straight to the linear layout. All items are inflated at once instead of being shown
			// in a list view.
			if (dpDetail.getNewsList() != null && dpDetail.getNewsList().size()>0){
				tv_relate_news.setVisibility(View.VISIBLE);
				ly_relate_news.setVisibility(View.VISIBLE);
				newsAdapter = new SimpleNewsAdapter(this);
				newsAdapter.getNewsInfoList().addAll(dpDetail.getNewsList());
				for (int i = 0; i < newsAdapter.getCount(); i++) {
					View v = newsAdapter.getView(i, null, null);
					ly_relate_news.addView(v);
				}
			}else{
				tv_relate_news.setVisibility(View.GONE);
				ly_relate_news.setVisibility(View.GONE);
			}
			
			if (dpDetail.getSubjectList() != null && dpDetail.getSubjectList().size()>0){
				tv_relate_subject.setVisibility(View.VISIBLE);
				ly_relate_subject.setVisibility(View.VISIBLE);
				subjectAdapter = new SubjectAdapter(this);
				subjectAdapter.getInfos().addAll(dpDetail.getSubjectList());
				for (int i = 0; i < subjectAdapter.getCount(); i++) {
					View v = subjectAdapter.getView(i, null, null);
					// The click listener is attached to each row before the row is added, so the
					// lookup below can use the row's position in the layout.
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The child index maps back to the adapter list only while
							// ly_relate_subject holds just these rows, in insertion order.
							int pos = ly_relate_subject.indexOfChild(v);
							SubjectInfo subj = subjectAdapter.getInfos().get(pos);
							ActivityNavigation.toSubjectContent(MeetingActivity.this, subj.getId(), subj.getImgurl());
						}
					});
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The bottom margin stands in for a divider between subject rows.
					lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.subject_dividerHeight);
					ly_relate_subject.addView(v, lp);
				}
			}else{
				tv_relate_subject.setVisibility(View.GONE);
			}
			updateBtn();
			// The main content becomes visible only after every field is filled.
			main.setVisibility(View.VISIBLE);
		}
		tipsView.setVisibility(View.GONE);
	}
	
	/**
	 * Rewrites the spans in two passes. Each URLSpan becomes an InnerUrlSpan. Each ImageSpan
	 * becomes an EditableImageSpan showing the default drawable, plus an ImgClickableSpan over the
	 * same range, and one image load is started per image.
	 */
	protected void replaceImageSpan(SpannableStringBuilder spanned) {
		mSpanned = spanned;
		URLSpan[]  urls = spanned.getSpans(0, spanned.length(), URLSpan.class);
		if (urls.length > 0){
			for (int i = 0; i < urls.length; i++) {
				URLSpan span = urls[i];
				int spanStart = spanned.getSpanStart(span);
				int spanEnd = spanned.getSpanEnd(span);
				int flag = spanned.getSpanFlags(span);
				// The old span is removed before the new one is set. Its start, end and flags are
				// read first, so the replacement covers exactly the same range.
				spanned.removeSpan(span);
				InnerUrlSpan urlSpan = new InnerUrlSpan(span.getURL(), this);
				spanned.setSpan(urlSpan, spanStart, spanEnd, flag);
			}
		}
		ImageSpan[] imgs = spanned.getSpans(0, spanned.length(), ImageSpan.class);
		if (imgs.length > 0) {
			// Slots are filled as the loop runs. A load answered at once from the memory cache
			// sees nulls in the later slots, which is why the callback checks for null.
			editableImgs = new EditableImageSpan[imgs.length];
			for (int i = 0; i < imgs.length; i++) {
				ImageSpan span = imgs[i];
				int spanStart = spanned.getSpanStart(span);
				int spanEnd = spanned.getSpanEnd(span);
				int flag = spanned.getSpanFlags(span);
				spanned.removeSpan(span);
				EditableImageSpan editableSpan = new EditableImageSpan(getResources().getDrawable(R.drawable.list_item_defult_img), span.getSource());
				spanned.setSpan(editableSpan, spanStart, spanEnd, flag);
				editableImgs[i] = editableSpan;
				
				// Both spans share the range, so a tap on the picture reaches the clickable span
				// through LinkMovementMethod.
				ImgClickableSpan clickSpan = new ImgClickableSpan(span.getSource(), this);
				spanned.setSpan(clickSpan, spanStart, spanEnd, flag);
				ImageLoader.getInstance().loadImage(imgs[i].getSource(), GlobalSetting.ListItemPicOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingComplete(final String imgPath, View view, Bitmap img) {
						// Swap each placeholder span of this source still in the text for the
						// loaded image, scaled to the text width. A picture from the memory cache
						// arrives at once, before the later placeholders exist.
						for (int i = 0; i < editableImgs.length; i++) {
							// getSpanStart returns -1 for a span that is no longer attached. A
							// replaced placeholder stays in the array but is detached from
							// mSpanned, so a later callback for the same source skips it.
							if (editableImgs[i] != null && editableImgs[i].getSource().equals(imgPath) && mSpanned.getSpanStart(editableImgs[i]) >= 0){
								BitmapDrawable drawable = new BitmapDrawable(img);
								// The bitmap width is converted from dp to px, then scaled down to
								// the view width. For example, width 300 at density 2 gives 600
								// px; with a 480 px view the scale is 0.8, so the drawable is 480
								// px wide and its height is scaled the same way.
								float scale = getScale(dip2px(MeetingActivity.this, img.getWidth()));
								editableImgs[i].setDrawable(drawable, (int)(dip2px(MeetingActivity.this, img.getWidth())*scale), (int)(dip2px(MeetingActivity.this, img.getHeight())*scale));
								int spanStart = mSpanned.getSpanStart(editableImgs[i]);
								int spanEnd = mSpanned.getSpanEnd(editableImgs[i]);
								int flag = mSpanned.getSpanFlags(editableImgs[i]);
								mSpanned.removeSpan(editableImgs[i]);
								EditableImageSpan editableSpan = new EditableImageSpan(drawable, imgPath);
								mSpanned.setSpan(editableSpan, spanStart, spanEnd, flag);
								// Setting the text again makes the view redraw with the new span.
								// The movement method is applied again so links and image taps
								// keep working.
								tv_description.setText(mSpanned);
								tv_description.setMovementMethod(LinkMovementMethod.getInstance());
							}
						}
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				});
			}
		}
	}
	
	/**
	 * Returns 1 when the width fits, otherwise the view width divided by the image width. Before
	 * the view is laid out its width is 0, so any positive width gives a scale of 0.
	 */
	public float getScale(int width){
		float scale = 1f;
		if(width > tv_description.getWidth()){
			scale = tv_description.getWidth()/(float)(width);
		}
		return scale;
	}
	
	/**
	 * Multiplies by the display density and rounds half up. For example, 100 dp at density 1.5
	 * gives 150.5, which is cut to 150.
	 */
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dpValue * scale + 0.5f);  
	} 
	
	/**
	 * Must run only after dpDetail is set. It is called again after a successful sign-up so the
	 * button shows the new state.
	 */
	protected void updateBtn(){
		// States 1 to 4 show a fixed status and leave the button inert. Any other value offers
		// sign-up.
		btn_signup.setClickable(false);
		switch (dpDetail.getMeeting_info().getState()) {
			case 1:
				btn_signup.setText(R.string.submited);
				btn_signup.setBackgroundResource(R.drawable.state_bg_orange);
				break;
			case 2:
				btn_signup.setText(R.string.sign_up_fail);
				btn_signup.setBackgroundResource(R.drawable.state_bg_red);
				break;
			case 3:
				btn_signup.setText(R.string.sign_up_pass);
				btn_signup.setBackgroundResource(R.drawable.state_bg_green);
				break;
			case 4:
				btn_signup.setText(R.string.sign_up_end);
				btn_signup.setBackgroundResource(R.drawable.state_bg_grey);
				break;
	
			default:
				// This is the only branch that makes the button clickable again.
				btn_signup.setClickable(true);
				btn_signup.setText(R.string.sign_up);
				btn_signup.setBackgroundResource(R.drawable.state_bg_ching);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_signup) {
			DPUserLogin ul = SettingHelp.getInstance().getLoginUserInfo();
			Log.i("lil", "0");
			// With no stored login, or a login without user info, one dialog is created lazily and
			// reused on later clicks.
			if (ul == null || ul.getUserinfo() == null) {
				if (loginDialog == null) {
					loginDialog = new QuickLoginDialog(this, this);
				}
				loginDialog.show();
			} else {
				Log.i("lil", "1");
				UserInfo user = ul.getUserinfo();
				// Name, company and phone must all be non-empty before a sign-up request is sent.
				// Otherwise a toast and a dialog point the user to the user-detail screen.
				if (TextUtils.isEmpty(user.getName())
						|| TextUtils.isEmpty(user.getCompany())
						|| TextUtils.isEmpty(user.getPhone())) {
					Log.i("lil", "2");
					Toast.makeText(this, "用户资料不完整", Toast.LENGTH_SHORT).show();
					final SyDialog dialog = new SyDialog(MeetingActivity.this);
					dialog.setMessage("用户资料不完整,请填写用户资料!");
					dialog.setPositiveButton("填写用户资料",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									ActivityNavigation.toUserDetail(
											MeetingActivity.this, 2);
								}
							});
					dialog.show();

				} else {
					// The tips view serves as a busy indicator while the sign-up request runs. The
					// network-failure, data and error callbacks each hide it again.
					tipsView.setVisibility(View.VISIBLE);
					int meeting_id = getIntent()
							.getIntExtra(EXTRA_MEETING_ID, -1);
					DsRequest request = new DsRequest(ProtocalConstants.FUNID_MEETING_SING_UP);

					// The sign-up request uses the key meetingid, while loadData uses meeting_id,
					// each with the same intent value.
					request.setUrlData("meetingid", "" + meeting_id);
					request.setRequestCallBack(new IRequstListenser() {
						@Override
						public boolean isRecycle() {
							return false;
						}

						@Override
						public void notNetConnection(Request request) {
							tipsView.setVisibility(View.GONE);
							Toast.makeText(MeetingActivity.this, "网络连接失败!",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void finish(Request request) {
						}

						@Override
						public void handleData(Request request, Object obj,
								boolean isCache) {
							tipsView.setVisibility(View.GONE);
							// The cast assumes every reply to this request is a DPSubmitResult.
							DPSubmitResult dp = (DPSubmitResult) obj;
							Log.i("lil", "DPSubmitResult:" + dp);
							// A result code of 1 means success. The state is set to 1 locally, so
							// updateBtn shows the submitted status and disables the button without
							// reloading the detail.
							if (dp.getResult() != null
									&& dp.getResult().getCode() == 1) {
								Toast.makeText(MeetingActivity.this,
										"报名提交成功!请等待结果", Toast.LENGTH_SHORT)
										.show();
								dpDetail.getMeeting_info().setState(1);
								updateBtn();
							} else {
								Toast.makeText(MeetingActivity.this, "报名失败!",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error(Request request) {
							tipsView.setVisibility(View.GONE);
							Toast.makeText(MeetingActivity.this, "请求失败!",
									Toast.LENGTH_SHORT).show();
						}
					});

					request.postItSelf();
				}
			}
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Both branches only dismiss the dialog. The sign-up request is not started here after a
	 * login.
	 */
	@Override
	public void userLogin(DPUserLogin dPUserLogin) {
		if (null != dPUserLogin) {
			loginDialog.dismiss();
		} else {
			loginDialog.dismiss();
		}
		
	}
}
