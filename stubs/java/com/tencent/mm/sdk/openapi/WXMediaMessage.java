// Stand-in for the WeChat open SDK: a shared message (title, description, thumbnail, content).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/** The content of a message: a web page or a picture. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
