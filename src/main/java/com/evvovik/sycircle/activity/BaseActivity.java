/*
 * Base screen for the app's activities. onCreate inflates base_activity as the real content view,
 * and the overridden setContentView methods place each subclass layout inside its container frame.
 * The class offers two title bar styles with optional share and collect buttons; their clicks go
 * to listeners that subclasses register. It also closes the screen on a right swipe, detects
 * double taps on the title, and reads a jump type from the intent extras to decide whether closing
 * should reopen MainActivity. Subclasses must call super.onCreate before their own setContentView,
 * because the container and title views are looked up in initView.
 */
package com.evvovik.sycircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovik.sycircle.MainActivity;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.listener.OnDoubleClickListener;
import com.evvovik.sycircle.tools.CommonAnimationUtils;
import com.evvovik.sycircle.tools.GestureUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Fed every touch from dispatchTouchEvent so a right swipe can be noticed anywhere on the
	 * screen.
	 */
	private GestureDetector detector = null;

	/**
	 * 是否可以手势回退,默认可以
	 */
	private boolean isCanGestureFinish = true;

	/**
	 * Read from the JUMP_TYPE extra. The value 1 makes commonfinish start MainActivity before
	 * finishing; 0 or any other value just finishes.
	 */
	private int jumpType = 0;

	public static final String JUMP_TYPE = "jumpType";

	private FrameLayout containerFL;
	private View shareBtnFL;
	private ImageView collectIconIV;
	private View collectBtnFL;
	private RelativeLayout title1ContainerLL;
	protected RelativeLayout title2ContainerLL;

	private TextView titleTV;
	/**
	 * 当前头部样式，默认是1
	 */
	private int curTitleStyle = 1;

	private View.OnClickListener onClickShareListener;
	private View.OnClickListener onClickCollectListener;

	/**
	 * 是否已收藏
	 */
	private boolean isAlreadyCollect = false;

	private OnDoubleClickListener onTitleViewDoubleClickListener;
	/**
	 * 上一次点击标题时间
	 */
	private long topTitleLastClickTime;
	private View.OnClickListener onClickBackListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly, because this class's own setContentView adds into
		// containerFL, which is still null at this point.
		super.setContentView(R.layout.base_activity);

		Bundle bunde = this.getIntent().getExtras();
		if (bunde != null) {
			jumpType = bunde.getInt(JUMP_TYPE, 0);
		}

		// The swipe calls finish() directly, so it ignores jumpType and never opens MainActivity,
		// unlike the back buttons.
		detector = GestureUtils.getRightSlideGesture(this, new GestureUtils.OnRightSlideListener() {

			@Override
			public void onRightSlide() {
				if (isCanGestureFinish) {
					finish();
				}
			}
		}, null);
		initView();
	}

	private void initView() {

		containerFL = (FrameLayout) findViewById(R.id.containerFL);
		shareBtnFL = findViewById(R.id.shareBtnFL);
		collectBtnFL = findViewById(R.id.collectBtnFL);
		collectIconIV = (ImageView) findViewById(R.id.collectIconIV);
		title1ContainerLL = (RelativeLayout) findViewById(R.id.title1ContainerLL);
		title2ContainerLL = (RelativeLayout) findViewById(R.id.title2ContainerLL);
		titleTV = (TextView) findViewById(R.id.titleTV);

		findViewById(R.id.backBtnFL).setOnClickListener(this);
		// title的返回按钮(第二种样式)
		findViewById(R.id.back2BtnFL).setOnClickListener(this);
		// webview关闭按钮
		findViewById(R.id.webviewCloseTV).setOnClickListener(this);

		shareBtnFL.setOnClickListener(this);
		collectBtnFL.setOnClickListener(this);
		title1ContainerLL.setOnClickListener(this);
		title2ContainerLL.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void hideCollectBtn() {
		collectBtnFL.setVisibility(View.GONE);
	}

	protected void showCollectBtn() {
		collectBtnFL.setVisibility(View.VISIBLE);
	}

	protected void hideShareBtn() {
		shareBtnFL.setVisibility(View.GONE);
	}

	protected void showShareBtn() {
		shareBtnFL.setVisibility(View.VISIBLE);
	}
	
	protected void showTitle1StyleCloseBtnByWebview(){
		findViewById(R.id.webviewCloseTV).setVisibility(View.VISIBLE);
	}

	/**
	 * Switches to the second title bar and pushes the content down by child_title_height so it
	 * sits below that bar. The resource-id overload below changes the bar and text but sets no
	 * margin.
	 */
	protected void showTitle2Style(String title) {
		curTitleStyle = 2;
		title1ContainerLL.setVisibility(View.GONE);
		title2ContainerLL.setVisibility(View.VISIBLE);
		titleTV.setText(title);

		FrameLayout.LayoutParams containerFLParams = (FrameLayout.LayoutParams) containerFL
				.getLayoutParams();
		containerFLParams.setMargins(0, (int) getResources().getDimension(R.dimen.child_title_height), 0, 0);
		containerFL.setLayoutParams(containerFLParams);
	}

	protected void showTitle2Style(int titleResID) {
		curTitleStyle = 2;
		title1ContainerLL.setVisibility(View.GONE);
		title2ContainerLL.setVisibility(View.VISIBLE);
		titleTV.setText(titleResID);
	}

	protected void hideOperatingButton() {
		shareBtnFL.setVisibility(View.GONE);
		collectBtnFL.setVisibility(View.GONE);
	}

	protected void showOperatingButton() {
		shareBtnFL.setVisibility(View.VISIBLE);
		collectBtnFL.setVisibility(View.VISIBLE);
	}

	@Override
	public void setContentView(View v) {
		// Each added view fills the container. Repeated calls stack views in the same frame rather
		// than replacing earlier ones.
		containerFL.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(int layoutId) {
		// Inflated with no parent, so the layout's root size attributes do not apply. The view
		// then gets MATCH_PARENT through setContentView(View).
		View v = getLayoutInflater().inflate(layoutId, null);
		setContentView(v);
	}

	public void setCanGestureFinish(boolean isCanGestureFinish) {
		this.isCanGestureFinish = isCanGestureFinish;
	}

	protected void setOnClickSharetListener(View.OnClickListener onClickShareListener) {
		this.onClickShareListener = onClickShareListener;
	}

	protected void setOnClickCollectListener(View.OnClickListener onClickCollectListener) {
		this.onClickCollectListener = onClickCollectListener;
	}

	/**
	 * 在顶部头部设置收藏按钮中收藏icon样式
	 * 
	 * @param isCollect
	 */
	protected void changeCollectIconStatus(boolean isCollect) {
		if (isCollect) {
			collectIconIV.setBackgroundResource(R.drawable.title_already_collect_icon);
		} else {
			collectIconIV.setBackgroundResource(R.drawable.title_collect_icon);
		}
	}

	/**
	 * 设置标题双击监听
	 */
	protected void setOnTitleViewDoubleClickListener(OnDoubleClickListener onTitleViewDoubleClickListener) {
		this.onTitleViewDoubleClickListener = onTitleViewDoubleClickListener;
	}

	protected void setOnClickBackListener(View.OnClickListener onClick) {
		this.onClickBackListener = onClick;
	}

	/**
	 * 隐藏标题栏
	 */
	protected void hideTitle() {
		title1ContainerLL.setVisibility(View.GONE);
		title2ContainerLL.setVisibility(View.GONE);
	}

	/**
	 * curTitleStyle picks which bar to animate. Visibility is set right after the animation
	 * starts, not when it ends.
	 */
	protected void hideTitleByAnim() {
		if (curTitleStyle == 1) {
			CommonAnimationUtils.downToTopAnim(title1ContainerLL, null);
			title1ContainerLL.setVisibility(View.GONE);
		} else {
			CommonAnimationUtils.downToTopAnim(title2ContainerLL, null);
			title2ContainerLL.setVisibility(View.GONE);
		}
	}

	protected void showTitleByAnim() {
		if (curTitleStyle == 1) {
			CommonAnimationUtils.topToDownAnim(title1ContainerLL, null);
			title1ContainerLL.setVisibility(View.VISIBLE);
		} else {
			CommonAnimationUtils.topToDownAnim(title2ContainerLL, null);
			title2ContainerLL.setVisibility(View.VISIBLE);
		}
	}

	protected void showAlreadyCollectBtn() {
		isAlreadyCollect = true;
		collectIconIV.setBackgroundResource(R.drawable.title_already_collect_icon);
	}

	protected void showUnCollectBtn() {
		isAlreadyCollect = false;
		collectIconIV.setBackgroundResource(R.drawable.title_collect_icon);
	}

	protected boolean isAlreadyCollect() {
		return isAlreadyCollect;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The detector sees each event before normal dispatch, and its result is ignored, so child
		// views still receive every touch.
		detector.onTouchEvent(ev);

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back2BtnFL:
		case R.id.backBtnFL:
			// A registered back listener replaces the default close entirely, so it must finish
			// the screen itself if that is wanted.
			if (onClickBackListener == null) {
				commonfinish();
			} else {
				onClickBackListener.onClick(v);
			}
			break;
		case R.id.title1ContainerLL:
		case R.id.title2ContainerLL:
			if (onTitleViewDoubleClickListener != null) {
				long curClickTime = System.currentTimeMillis();
				// Two taps less than 300 ms apart count as a double tap: taps at 1000 and 1250
				// fire it. The last-click time is updated on every tap, so a third tap at 1500
				// fires it again. The starting value 0 keeps the first tap from firing.
				if ((curClickTime - topTitleLastClickTime) < 300) {
					onTitleViewDoubleClickListener.onDoubleClick();
				}
				topTitleLastClickTime = curClickTime;
			}
			break;

		case R.id.webviewCloseTV:
			commonfinish();
			break;
		case R.id.collectBtnFL:
			if (onClickCollectListener != null) {
				onClickCollectListener.onClick(v);
			}
			break;
		case R.id.shareBtnFL:
			if (onClickShareListener != null) {
				onClickShareListener.onClick(v);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass call already finishes the activity; commonfinish still runs afterwards,
		// so jumpType 1 also opens MainActivity on the system back key.
		super.onBackPressed();
		commonfinish();
	}

	private void commonfinish() {
		switch (jumpType) {
		case 0:
			finish();
			break;
		case 1:
			Intent intent = new Intent(BaseActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
