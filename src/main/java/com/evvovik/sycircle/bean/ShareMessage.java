/*
 * Mutable holder for content to share: a title, message text, a local image path, a link and an
 * in-memory Bitmap. Every field starts null and is set separately. Unlike the other beans it is
 * not Serializable.
 */
package com.evvovik.sycircle.bean;

import android.graphics.Bitmap;

public class ShareMessage {
	private String title;
	private String message;
	private String localImgPath;
	private String shareUrl;
	private Bitmap localBitmap;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getLocalImgPath() {
		return localImgPath;
	}
	public void setLocalImgPath(String localImgPath) {
		this.localImgPath = localImgPath;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	public Bitmap getLocalBitmap() {
		return localBitmap;
	}
	public void setLocalBitmap(Bitmap localBitmap) {
		this.localBitmap = localBitmap;
	}
	
	@Override
	public String toString() {
		// Each string field appears twice, once directly and once through its getter. The output
		// also includes the class, the hash code and Object's own toString, but leaves out
		// localBitmap.
		return "ShareMessage [title=" + title + ", message=" + message
				+ ", localImgPath=" + localImgPath + ", shareUrl=" + shareUrl
				+ ", getTitle()=" + getTitle() + ", getMessage()="
				+ getMessage() + ", getLocalImgPath()=" + getLocalImgPath()
				+ ", getShareUrl()=" + getShareUrl() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	
	

}
