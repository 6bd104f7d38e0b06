// Stand-in for the Sohu Cyan comment SDK: a comment the signed-in user sent, with its topic.
package com.sohu.cyan.android.sdk.entity;

public class ReplySendComment {
	public String topic_source_id;
	public String topic_title;
	public String content;
	public long create_time;
	public int support_count;
	public Passport passport;
}
