// Stand-in for the Sohu Cyan comment SDK: reply to CyanSdk.loadTopic.
package com.sohu.cyan.android.sdk.http.response;

public class TopicLoadResp {
	public long topic_id;
	public int cmt_sum;
}
