// Stand-in for the Sohu Cyan comment SDK: one page of a topic's comments and their total.
package com.sohu.cyan.android.sdk.http.response;

import java.util.ArrayList;

import com.sohu.cyan.android.sdk.entity.Comment;

public class TopicCommentsResp {
	public int cmt_sum;
	public ArrayList<Comment> comments;
}
