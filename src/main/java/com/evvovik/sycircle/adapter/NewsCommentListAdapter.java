/*
 * Lists the comments of one topic. Each row is a CommentItemView built with 1 and refreshed with
 * the topic id and the Comment at its position.
 */
package com.evvovik.sycircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.evvovik.sycircle.view.CommentItemView;

import java.util.List;

/**
 * 新闻的评论列表Adapter
 */
public class NewsCommentListAdapter extends BaseAdapter {

    private Context context;
    /**
     * One topic id for the whole adapter; every row receives the same value.
     */
    private long topicId;
    private List<Comment> newsCommentList;


    /**
     * The list is kept by reference and must be non-null for getCount.
     */
    public NewsCommentListAdapter(Context context, long topicId, List<Comment> newsCommentList) {
        this.context = context;
        this.topicId = topicId;
        this.newsCommentList = newsCommentList;
    }


    @Override
    public int getCount() {
        return newsCommentList.size();
    }


    @Override
    public Object getItem(int position) {
        return newsCommentList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Passes 1 to CommentItemView, where MyCommentListAdapter passes 2 for the same view
            // class.
            convertView = new CommentItemView(context, 1);
        }

        if (convertView instanceof CommentItemView) {
            CommentItemView commentItemView = (CommentItemView) convertView;
            Comment curNewsCommentInfo = newsCommentList.get(position);
            // The topic id is set before refreshData on every bind, including recycled views.
            commentItemView.setTopicId(topicId);
            commentItemView.refreshData(curNewsCommentInfo);
        }

        return convertView;
    }

}
