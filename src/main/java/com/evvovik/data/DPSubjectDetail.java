/*
 * Data holder for one subject page, with a plain getter and setter per field. It covers identity,
 * texts, three image URLs, publish time, a share link, vote counts and the subject's news items.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.NewsInfoBean;

import java.util.List;

/**
 * Subject detail reply (funid 6).
 */
public class DPSubjectDetail extends DPBase {
	/**
	 * Defaults to 0 until set, so 0 can't be told apart from an id never filled in.
	 */
	private int id;
	private String title;
	private String summary;
	/**
	 * icon, img and typeimgurl are separate URLs; none falls back to another when null.
	 */
	private String icon;
	private String img;
	private String publishtime;
	private String typeimgurl;
	private String shareurl;
	/**
	 * Both vote counts default to 0; nothing here changes them except the setters.
	 */
	private int support;
	private int oppose;
	/**
	 * Null until set; callers check before iterating.
	 */
	private List<NewsInfoBean> newslist;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getTypeimgurl() {
		return typeimgurl;
	}

	public void setTypeimgurl(String typeimgurl) {
		this.typeimgurl = typeimgurl;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public int getSupport() {
		return support;
	}

	public void setSupport(int support) {
		this.support = support;
	}

	public int getOppose() {
		return oppose;
	}

	public void setOppose(int oppose) {
		this.oppose = oppose;
	}

	public List<NewsInfoBean> getNewslist() {
		return newslist;
	}

	public void setNewslist(List<NewsInfoBean> newslist) {
		this.newslist = newslist;
	}
}
