/*
 * Data holder for one news article, with a plain getter and setter per field. It covers identity,
 * headline texts, an HTML body, publishing data, both a source name and a source account, vote
 * counts, share data and related news.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.SubscribeInfoBean;

import java.util.List;

/**
 * News detail reply (funid 4).
 */
public class DPNewsDetail extends DPBase {
	/**
	 * Defaults to 0 until set, so 0 can't be told apart from an id never filled in.
	 */
	private int id;
	private String title;
	private String shorttitle;
	private String summary;
	/**
	 * Stored as given; no escaping or sanitising happens here.
	 */
	private String content; // HTML
	private String publishtime;
	private String newssource; // source name
	private SubscribeInfoBean newsource; // source account
	/**
	 * Both vote counts default to 0 and are plain values; nothing here increments them.
	 */
	private int support;
	private int oppose;
	/**
	 * Icon and link are independent strings; either may be null while the other is set.
	 */
	private String shareicon;
	private String shareurl;
	/**
	 * Null until set; callers check before iterating.
	 */
	private List<NewsInfoBean> relevantlist;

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

	public String getShorttitle() {
		return shorttitle;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getNewssource() {
		return newssource;
	}

	public void setNewssource(String newssource) {
		this.newssource = newssource;
	}

	public SubscribeInfoBean getNewsource() {
		return newsource;
	}

	public void setNewsource(SubscribeInfoBean newsource) {
		this.newsource = newsource;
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

	public String getShareicon() {
		return shareicon;
	}

	public void setShareicon(String shareicon) {
		this.shareicon = shareicon;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public List<NewsInfoBean> getRelevantlist() {
		return relevantlist;
	}

	public void setRelevantlist(List<NewsInfoBean> relevantlist) {
		this.relevantlist = relevantlist;
	}
}
