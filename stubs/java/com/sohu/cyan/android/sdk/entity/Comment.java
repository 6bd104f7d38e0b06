// Stand-in for the Sohu Cyan comment SDK: one comment of a topic; comments holds the comment it replies to.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;

public class Comment {
	public long comment_id;
	public String content;
	public int support_count;
	/** Milliseconds since the epoch. */
	public long create_time;
	public Passport passport;
	public ArrayList<Comment> comments;
}
