/*
 * A plain mutable holder for one subject row. SubjectAdapter reads title, summary and imgurl from
 * it, and the other fields are there for callers. All strings stay null until set, and a null
 * summary leaves the row's summary text empty.
 */
package com.evvovik.sycircle.bean;

/**
 * A subject (topic) list item.
 */
public class SubjectInfo {
	private int id;
	private String title;
	private String summary;
	private String imgurl;
	private String publishtime;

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

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
}
