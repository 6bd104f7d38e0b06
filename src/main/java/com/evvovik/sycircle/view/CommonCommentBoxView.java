/*
 * A bottom comment bar for one topic that switches between a collapsed bar (guide text, comment
 * count, arrow) and an open input with a send button. Sending posts the text through the CyanSdk
 * submitComment call, shows a progress dialog, and reports the result to
 * OnCommentCompleteListener. setCyTopicId must run first: a send needs an id of 0 or more, and
 * opening the comment list needs an id above 0. In style 1 the bar collapses again after a send.
 * After showStyle2 the input stays open and collapsing does nothing.
 */
package com.evvovik.sycircle.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.tools.CommonUtil;

public class CommonCommentBoxView extends FrameLayout implements View.OnClickListener {
	private TextView commentGuideTV;//引导文字
	private TextView commentNumTV; //评论数
	private ImageView commentNumTipsIconIV; //右箭头
	private EditText commentET;//输入框
	private Button sendCommentBTN; //发评按钮
	private RelativeLayout commentOpContainerRL; //评论统计输入容器
	
	private String topicTitle = null; //帖子标题
	/**
	 * -1 means not set yet, and with it both the send button and the tap on the count area do
	 * nothing.
	 */
	private long cyTopicId = -1; //畅言帖子id
	/**
	 * Passed to submitComment as the comment being replied to. replyComment sets it and a
	 * successful send clears it.
	 */
	private long cyReplayCommentId = 0; //畅言评论id
	
	/**
	 * Only handed to the comment-list navigation; a successful send increments the shown count in
	 * commentNumTV but leaves this value unchanged.
	 */
	private int totalCommentNum = 0; //帖子评论总数
	
	private OnCommentCompleteListener listener;
	
	/**
	 * Created once in initView and reused as the progress dialog for every send.
	 */
	private TipsDialog tipsDialog;
	
	/**
	 * Only showStyle2 sets this to 2, and no method sets it back to 1.
	 */
	private int curStyle = 1; //1表示底部工具栏 2表示底部发送评论框
	
	public CommonCommentBoxView(Context context) {
		super(context);
		initView();
	}
	
	public CommonCommentBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CommonCommentBoxView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**初始化视图*/
	private void initView(){
		// The layout is inflated straight into this FrameLayout, and it must come before the
		// findViewById calls or they would find nothing.
		LayoutInflater.from(getContext()).inflate(R.layout.common_comment_box_view, this);
		tipsDialog = new TipsDialog(getContext());
		commentNumTV = (TextView) findViewById(R.id.commentNumTV);
		commentNumTipsIconIV = (ImageView) findViewById(R.id.commentNumTipsIconIV);
		sendCommentBTN = (Button) findViewById(R.id.sendCommentBTN);
		commentET = (EditText) findViewById(R.id.commentET);
		commentGuideTV = (TextView) findViewById(R.id.commentGuideTV);
		commentOpContainerRL = (RelativeLayout) findViewById(R.id.commentOpContainerRL);
		
		// All three clicks go to the single onClick below, which tells them apart by view id.
		commentGuideTV.setOnClickListener(this);
		sendCommentBTN.setOnClickListener(this);	
		commentOpContainerRL.setOnClickListener(this);
	}
	
	/**显示风格2，输入框始终显示*/
	public void showStyle2(){
		curStyle = 2;
		
		sendCommentBTN.setVisibility(View.VISIBLE);
		commentNumTV.setVisibility(View.GONE);
		commentNumTipsIconIV.setVisibility(View.GONE);
		// Stops taps on the count area from opening the comment list while the input is shown.
		commentOpContainerRL.setClickable(false);
	}
	
	/**设置帖评论数*/
	public void setCommentNum(int num){
		this.totalCommentNum = num;
		// After a successful send this text is parsed back as an integer and incremented, so it
		// must stay a plain number string.
		commentNumTV.setText(String.valueOf(num));
	}
	
	/**设置帖子id*/
	public void setCyTopicId(long id){
		cyTopicId = id;
	}
	
	/**设置帖子标题*/
	public void setTopicTitle(String title){
		topicTitle = title;
	}
	
	/**准备回复评论*/
	public void replyComment(long cyReplayCommentId, String nikeName){
		// The stored id goes with the next submitComment call, and the hint shows whose comment is
		// being answered.
		this.cyReplayCommentId = cyReplayCommentId;
		showCommentBox();
		commentET.setHint("回复 " + nikeName);
	}
	
	/**显示隐藏评论框*/
	public void showUnCommentBox(){
		// In style 2 the input always stays open, so the whole collapse is skipped.
		if(curStyle != 2){
			if(getContext() instanceof Activity){
				CommonUtil.hideInput((Activity)getContext());
			}
			
			commentGuideTV.setVisibility(View.VISIBLE);
			commentET.setVisibility(View.GONE);
			commentNumTV.setVisibility(View.VISIBLE);
			commentNumTipsIconIV.setVisibility(View.VISIBLE);
			sendCommentBTN.setVisibility(View.GONE);
			commentOpContainerRL.setClickable(true);
		}
	}
	
	/**显示输入评论框*/
	public void showCommentBox(){
		commentET.setVisibility(View.VISIBLE);
		commentGuideTV.setVisibility(View.GONE);
		// In style 2, showStyle2 has already hidden the count and shown the send button, so only
		// style 1 needs these changes.
		if(curStyle == 1){
			commentNumTV.setVisibility(View.GONE);
			commentNumTipsIconIV.setVisibility(View.GONE);
			sendCommentBTN.setVisibility(View.VISIBLE);
			commentOpContainerRL.setClickable(false);
		}
		// Focus is taken before the keyboard is asked for, so the keyboard opens for this field.
		commentET.requestFocus();
		CommonUtil.showInput(commentET, getContext());
		
	}
	
	/**设置评论发送完成监听*/
	public void setOnCommentCompleteListener(OnCommentCompleteListener listener){
		this.listener = listener;
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentGuideTV:
			showCommentBox();
			break;
		case R.id.sendCommentBTN: //发布评论
			if(cyTopicId >= 0){
				String comment = commentET.getText().toString();
				// An empty send collapses the box instead of posting anything.
				if(TextUtils.isEmpty(comment)){
					showUnCommentBox();
				}else{
					if(SettingHelp.getInstance().getLoginUserInfo() == null){
						CommonUtil.showShortToast("请先登录");
					}else{
						tipsDialog.setMessage("发送评论中...").show();
						if(getContext() instanceof Activity){
							CommonUtil.hideInput((Activity)getContext());
						}
						
						// submitComment can also throw CyanException right away; that path gives
						// the same toast, dialog dismiss and onFai as the asynchronous failure.
						try {
							CyanSdk.getInstance(getContext())
								.submitComment(cyTopicId, comment, cyReplayCommentId, null, 42, 0f, "metadataaaaaIwgang", new CyanRequestListener<SubmitResp>() {
	
									@Override
									public void onRequestSucceeded(
											SubmitResp data) {
										CommonUtil.showShortToast("评论成功");
										
										// Example: a shown count of "12" becomes "13".
										commentNumTV.setText((Integer.valueOf(commentNumTV.getText().toString())+1) + "");
										
										showUnCommentBox();
										commentET.setText("");
										// Back to its starting 0, so the next send does not go to
										// the old reply target.
										cyReplayCommentId = 0;
										commentET.setHint("写评论...");
										tipsDialog.dismiss();
										
										if(listener != null){
											listener.onSuc(data.id);
										}
									}
									
									@Override
									public void onRequestFailed(CyanException e) {
										// On failure the typed text and the reply target stay as
										// they were, so the user can press send again.
										CommonUtil.showShortToast("发送失败，请重试...");
										tipsDialog.dismiss();
										if(listener != null){
											listener.onFai();
										}
									}
								});
						} catch (CyanException e) {
							e.printStackTrace();
							CommonUtil.showShortToast("发送失败，请重试...");
							tipsDialog.dismiss();
							if(listener != null){
								listener.onFai();
							}
						}
					}
				}
			}
			break;
		case R.id.commentOpContainerRL: //进入评论查看界面
			// Unlike sending, which accepts 0, this needs an id strictly above 0.
			if(cyTopicId > 0){
				ActivityNavigation.toNewsCommentList(getContext(), cyTopicId, totalCommentNum, topicTitle);
			}
			break;
		default:
			break;
		}
	}

	
	
	/**
	 * onSuc gets the id from the submit response; onFai is called for both synchronous and
	 * asynchronous failures.
	 */
	public interface OnCommentCompleteListener {
		public void onSuc(long id);
		
		public void onFai();
	}
}
