// Stand-in for the Sohu Cyan comment SDK: reply to CyanSdk.submitComment, the new comment's id.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
	public long id;
}
