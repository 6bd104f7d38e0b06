// Stand-in for the Sina Weibo SDK: a Weibo share holding text and an optional picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
