/*
 * Shows the user's comment history from the Cyan comment SDK as a list loaded ten at a time.
 * initView wires up the list and starts the first fetch. getUserComments requests the current
 * pageNo; on opType 1 it replaces the list and adapter, and on opType 2 it appends to them. It
 * then decides whether more pages may be loaded. onErr uses the same opType to turn a failure into
 * either a retryable tip or a toast, and tapping a row opens an article or image page built from
 * the comment's topic source id.
 */
package com.evvovik.sycircle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;
import com.evvovik.sycircle.ActivityNavigation;
import com.evvovik.sycircle.R;
import com.evvovik.sycircle.adapter.MyCommentListAdapter;
import com.evvovik.sycircle.listener.OnDoubleClickListener;
import com.evvovik.sycircle.tools.CommonUtil;
import com.evvovik.sycircle.view.CustomListView;
import com.evvovik.sycircle.view.TipsView;

import java.util.List;

public class MyCommentActivity extends BaseActivity{
	private CyanSdk cyanSdk;
	private TipsView tipsView;
	private CustomListView customListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		cyanSdk=CyanSdk.getInstance(this);
		showTitle2Style("我的评论");
		initView();
	}
	
	/**
	 * Next page to request, starting at 1. It advances only after a response with a non-null
	 * comment list, so a failed load retries the same page.
	 */
	private int pageNo=1;
	/**
	 * 加载控件
	 */
	private void initView() {
		tipsView=(TipsView) findViewById(R.id.tipsView);
		customListView=(CustomListView) findViewById(R.id.customListView);
		customListView.setFooterDividersEnabled(false);
		customListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getUserComments(2);
			}
		});
		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps before the first page arrives, or on an empty result, do nothing.
				if(replySendComment==null||replySendComment.size()==0){
					return;
				}
				// List positions run one ahead of replySendComment indexes, so position 1 is
				// element 0; positions past the data are ignored.
				if(position-1<replySendComment.size()){
					ReplySendComment curReplySendComment=replySendComment.get(position-1);
					String topicSourceId=curReplySendComment.topic_source_id;
					// The id is read as number, underscore, type: "123_3" gives id 123 and type 3,
					// which opens the image page, while types 0 and 1 open the article page and
					// any other type does nothing.
					if(!TextUtils.isEmpty(topicSourceId)&&topicSourceId.contains("_")){
						// A non-numeric part, or an id like "123_" that splits into a single
						// element, throws here and is caught, so the tap is ignored.
						try{
							String[] tempTopicSourceId=topicSourceId.split("_");
							int newsType=Integer.valueOf(tempTopicSourceId[1]);
							switch(newsType){
							case 0:
							case 1:
								ActivityNavigation.toNewsContent(MyCommentActivity.this, Integer.valueOf(tempTopicSourceId[0]));
								break;
							case 3:
								ActivityNavigation.toNewsImages(MyCommentActivity.this, Integer.valueOf(tempTopicSourceId[0]));
								break;
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
		});
		setOnTitleViewDoubleClickListener(new OnDoubleClickListener() {
			@Override
			public void onDoubleClick() {
				if (customListView.getChildCount() > 0) {
					customListView.setSelection(0);
				}
			}
		});
		// The loading tip stays up until the first page succeeds, when it is hidden, or fails,
		// when onErr replaces it with an error tip.
		tipsView.showLoadingTips(null);
		getUserComments(1);
	}
	
	private MyCommentListAdapter adapter;
	/**
	 * The adapter holds this same list, so appending to it and calling notifyDataSetChanged is
	 * enough to show new rows.
	 */
	private List<ReplySendComment> replySendComment;
	/**
	 * 获取用户评论记录
	 * @param opType 1首次获取加载上提示，2加载更多控件处理
	 */
	private void getUserComments(final int opType){
		try {
			cyanSdk.getUserComments(pageNo, 10, new CyanRequestListener<UserCommentResp>() {
				@Override
				public void onRequestFailed(CyanException arg0) {
					onErr(opType);
				}
				@Override
				public void onRequestSucceeded(UserCommentResp userCommentResp) {
					List<ReplySendComment> tempComments=userCommentResp.comments;
					if(tempComments!=null){
							pageNo++;
							switch(opType){
							case 1:
								replySendComment=tempComments;
								adapter=new MyCommentListAdapter(MyCommentActivity.this, replySendComment);
								customListView.setAdapter(adapter);
								tipsView.setVisibility(View.GONE);
								break;
							case 2:
								replySendComment.addAll(tempComments);
								adapter.notifyDataSetChanged();
								customListView.onLoadMoreComplete();
								break;
							}
							
							// When the running count reaches total_number, loading more is
							// disabled and an end footer is added; a total of 23 is reached after
							// the third page (10 + 10 + 3).
							if(replySendComment.size()>=userCommentResp.total_number){
								customListView.setCanLoadMore(false);
								FrameLayout fl=new FrameLayout(MyCommentActivity.this);
								fl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
								TextView tv=new TextView(MyCommentActivity.this);
								tv.setText("已经显示完全内容");
								tv.setTextColor(0xff000000);
								tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
								FrameLayout.LayoutParams tvparma=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,CommonUtil.dip2px(MyCommentActivity.this, 50));
								tvparma.setMargins(0, CommonUtil.dip2px(MyCommentActivity.this, 20), 0, 0);
								tv.setGravity(Gravity.CENTER);
								tv.setLayoutParams(tvparma);
								tv.setBackgroundResource(R.drawable.common_itemp_bg_projection);
								fl.addView(tv);
								customListView.addFooterView(fl);
							}else{
								customListView.setCanLoadMore(true);
							}
					}else{
						onErr(opType);
					}
				}
			});
		} catch (CyanException e) {
			e.printStackTrace();
				onErr(opType);
		}
	}
	
	/**
	 * Case 1 shows an error tip whose click shows the loading tip again and repeats the first
	 * load. Case 2 shows a toast and ends the load-more state so it can be triggered again.
	 */
	private void onErr(final int opType){
		switch (opType) {
		case 1:
			tipsView.showErrTips(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("wg", "重新加载...");
					tipsView.showLoadingTips(null);
					getUserComments(opType);
				}
			});
			break;
		case 2:
			CommonUtil.showShortToast("加载更多数据失败，请重试");
			customListView.onLoadMoreComplete();
			break;
		}
	}


}
