/*
 * Lists reply comments. Each row is a CommentItemView built with mode 2 and refreshed with the
 * ReplySendComment at its position.
 */
package com.evvovik.sycircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.evvovik.sycircle.view.CommentItemView;

import java.util.List;

/**
 * 与我相关的评论列表Adapter
 */
public class MyCommentListAdapter extends BaseAdapter {

    private Context context;
    private List<ReplySendComment> replySendCommentList;


    /**
     * Keeps the caller's list by reference, so it must be non-null, and changes show after
     * notifyDataSetChanged.
     */
    public MyCommentListAdapter(Context context, List<ReplySendComment> replySendCommentList) {
        this.context = context;
        this.replySendCommentList = replySendCommentList;
    }


    @Override
    public int getCount() {
        return replySendCommentList.size();
    }


    @Override
    public Object getItem(int position) {
        return replySendCommentList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Passes 2 to CommentItemView, where NewsCommentListAdapter passes 1 for the same view
            // class.
            convertView = new CommentItemView(context, 2);
        }

        // Guards against a recycled view of another class, which would be returned without new
        // data.
        if (convertView instanceof CommentItemView) {
            CommentItemView commentItemView = (CommentItemView) convertView;
            ReplySendComment curNewsCommentInfo = replySendCommentList.get(position);
            commentItemView.refreshData(curNewsCommentInfo);
        }

        return convertView;
    }

}
