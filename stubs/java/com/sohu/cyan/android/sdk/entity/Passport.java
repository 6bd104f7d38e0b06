// Stand-in for the Sohu Cyan comment SDK: the author shown with a comment.
package com.sohu.cyan.android.sdk.entity;

public class Passport {
	public long user_id;
	public String nickname;
	public String img_url;
}
