// Stand-in for the Sohu Cyan comment SDK: one page of the signed-in user's comments and their total.
package com.sohu.cyan.android.sdk.http.response;

import java.util.ArrayList;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;

public class UserCommentResp {
	public int total_number;
	public ArrayList<ReplySendComment> comments;
}
