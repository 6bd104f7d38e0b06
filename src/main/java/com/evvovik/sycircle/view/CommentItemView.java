/*
 * Shows one comment in a custom FrameLayout: avatar via ImageLoader, nickname, month/day date,
 * support count and content. An extra line shows either the first reply as "回复 nickname :
 * content", with the nickname in grey, or the topic title for a sent reply. Tapping the ding view
 * sends a DING action through the Cyan SDK and raises the shown count at once, without waiting for
 * the reply. Ding only acts after refreshData(Comment) has stored a comment and setTopicId has set
 * the topic.
 */
package com.evvovik.sycircle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.evvovik.sycircle.GlobalSetting;
import com.evvovik.sycircle.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @Description 评论项自定义View
 */
public class CommentItemView extends FrameLayout {
	private ImageView picIV;
	private TextView userNameTV;
	private TextView dateTV;
	private TextView contentTV;
	private TextView dingTV;
	private TextView otherInfoTV;

	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat sdf = new SimpleDateFormat("MM月dd");
	private Comment comment;
	/**
	 * -1 marks that no topic has been set, and the ding handler checks for it.
	 */
	private long topicId = -1;

	/**
	 * @param myComment
	 *            为2时隐藏顶按钮
	 */
	public CommentItemView(Context context, int myComment) {
		super(context);
		initView();
		
		// A value of 2 hides the ding view. Any other value leaves it visible.
		if(myComment == 2){
			dingTV.setVisibility(View.GONE);
		}
	}

	public CommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// Inflating with this as the root attaches the layout's views as children, so the
		// findViewById calls below resolve.
		LayoutInflater.from(getContext()).inflate(R.layout.comment_item_view,
				this);

		picIV = (ImageView) findViewById(R.id.picIV);
		userNameTV = (TextView) findViewById(R.id.userNameTV);
		dateTV = (TextView) findViewById(R.id.dateTV);
		dingTV = (TextView) findViewById(R.id.dingTV);
		contentTV = (TextView) findViewById(R.id.contentTV);
		otherInfoTV = (TextView) findViewById(R.id.otherInfoTV);
		
		dingTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without both a topic and a stored comment, the tap does nothing.
				if(topicId != -1 && comment != null){
					CyanSdk.getInstance(getContext()).commentAction(topicId, comment.comment_id, CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {

						@Override
						public void onRequestSucceeded(CommentActionResp arg0) {
							Log.i("wg", "成功");
						}
						
						@Override
						public void onRequestFailed(CyanException arg0) {
							Log.i("wg", "失败");
						}
					});
					
					// The count rises on every tap, whether or not the request succeeds. Failure
					// is only logged.
					comment.support_count ++;
					dingTV.setText(comment.support_count + "");
				}
			}
		});
	}

	/**
	 * @param comment
	 *            设置对象
	 */
	public void refreshData(Comment comment) {
		this.comment = comment;
		
		ImageLoader.getInstance().displayImage(comment.passport.img_url,
				picIV, GlobalSetting.UserAvatarOptions);
		
		userNameTV.setText(comment.passport.nickname);
		// create_time is passed to Date as milliseconds since the epoch.
		dateTV.setText(sdf.format(new Date(comment.create_time)));
		dingTV.setText(comment.support_count + "");
		contentTV.setText(comment.content);
		
		ArrayList<Comment> comments = comment.comments;
		// Null or empty replies hide the extra line.
		if (comments == null || comments.size() <= 0) {
			otherInfoTV.setVisibility(View.GONE);
		} else {
			// Only the first reply is shown, and one with an empty nickname hides the line.
			Comment oneComment = comments.get(0);
			String nickname = oneComment.passport.nickname;
			if(TextUtils.isEmpty(nickname)){
				otherInfoTV.setVisibility(View.GONE);
			} else {
				setOtherInfoTV(nickname, oneComment.content);
				otherInfoTV.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * @param comment
	 *            设置对象
	 */
	public void refreshData(ReplySendComment comment) {
		// This overload does not set the comment field, so a ding tap still acts on any Comment
		// bound earlier, or does nothing if none was.
		ImageLoader.getInstance().displayImage(comment.passport.img_url,
				picIV, GlobalSetting.UserAvatarOptions);
		
		userNameTV.setText(comment.passport.nickname);
		dateTV.setText(sdf.format(new Date(comment.create_time)));
		dingTV.setText(comment.support_count + "");
		contentTV.setText(comment.content);
		
		otherInfoTV.setText(comment.topic_title);
		otherInfoTV.setVisibility(View.VISIBLE);
	}

	private void setOtherInfoTV(String nickname, String content) {
		// Example: nickname "ab" and content "ok" give "回复 ab : ok". The fixed prefix is three
		// characters, so the grey span covers indices 3 to 5.
		String otherInfo = "回复 " + nickname + " : " + content;
		SpannableString ss = new SpannableString(otherInfo);
		int firstIndex = otherInfo.indexOf(nickname);
		// Opaque light grey. INCLUSIVE_EXCLUSIVE means text inserted at the span's start would
		// take the colour, but not text inserted at its end.
		ss.setSpan(new ForegroundColorSpan(0xffb2b2b2), firstIndex,
				firstIndex + nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		otherInfoTV.setText(ss);
	}
	
	/**
	 * The id is stored for the ding request only.
	 */
	public void setTopicId(long topicId){
		this.topicId = topicId;
	}
}
