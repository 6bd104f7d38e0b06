/*
 * A plain mutable holder for one news entry, where server fields and local-only fields sit side by
 * side. Because the whole bean is stored as text, webpageUrl, md5IdAndType and read are kept in
 * that stored copy along with the server data.
 */
package com.evvovik.sycircle.bean;

/**
 * A news list item. Stored whole as fastjson text in tb_collection, so every field round-trips.
 */
public class NewsInfoBean {
	private int id;
	/**
	 * Defaults to 0, which reads as plain news until it is set.
	 */
	private int type; // 0 news, 2 subject, 3 picture news, 901 local web page
	private String title;
	private String summary;
	private String img;
	/**
	 * Null until set, so check it before splitting on ';'.
	 */
	private String imgs; // ';'-separated image URLs
	private String typeimgurl;
	private String publishtime;
	private String webpageUrl; // local, type 901 only
	private String md5IdAndType; // local read-mark key
	/**
	 * Defaults to false, so a new item shows as unread until it is marked.
	 */
	private boolean read; // local

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getTypeimgurl() {
		return typeimgurl;
	}

	public void setTypeimgurl(String typeimgurl) {
		this.typeimgurl = typeimgurl;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getWebpageUrl() {
		return webpageUrl;
	}

	public void setWebpageUrl(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}

	public String getMd5IdAndType() {
		return md5IdAndType;
	}

	public void setMd5IdAndType(String md5IdAndType) {
		this.md5IdAndType = md5IdAndType;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
