/*
 * Plain data holder for a picture-news reply, set field by field and read back through matching
 * getters: headline texts, publish time, share icon and link, a list of picture entries, and all
 * image URLs as one string.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.NewsPictureBean;

import java.util.List;

/**
 * Picture news reply (funid 27).
 */
public class DPGetNewsPictures extends DPBase {
	/**
	 * Null until set; nothing here gives it a default list.
	 */
	private List<NewsPictureBean> news_picture_list;
	private String title;
	private String shorttitle;
	private String summary;
	/**
	 * Kept as text exactly as given; no date parsing happens here.
	 */
	private String publishtime;
	private String shareicon;
	private String shareurl;
	/**
	 * Callers must split this string themselves; no list form is kept alongside it.
	 */
	private String imgs; // ';'-separated image URLs

	public List<NewsPictureBean> getNews_picture_list() {
		return news_picture_list;
	}

	public void setNews_picture_list(List<NewsPictureBean> news_picture_list) {
		this.news_picture_list = news_picture_list;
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

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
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

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
}
