// Stand-in for the Sohu Cyan comment SDK: the signed-in commenter, keyed by the app's own user id.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
	public String isv_refer_id;
	public String nickname;
	public String img_url;
}
