// Stand-in for the Sohu Cyan comment SDK: reply to CyanSdk.commentAction (callers read nothing from it).
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {
}
