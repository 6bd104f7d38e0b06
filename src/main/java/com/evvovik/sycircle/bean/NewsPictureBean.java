/*
 * A mutable pair of an image URL and its caption text, both null until set.
 */
package com.evvovik.sycircle.bean;

/**
 * One picture of a picture news item, with its caption.
 */
public class NewsPictureBean {
	private String img;
	private String des;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
