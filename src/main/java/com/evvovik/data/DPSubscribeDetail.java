/*
 * Data holder for a source's detail page: the source account, its news items and the total page
 * count.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.SubscribeInfoBean;

import java.util.List;

/**
 * Subscription source detail with its news (funid 10).
 */
public class DPSubscribeDetail extends DPBase {
	private SubscribeInfoBean newsource;
	/**
	 * Defaults to 0 until set; the news list and source stay null until set.
	 */
	private int totalpage;
	private List<NewsInfoBean> newslist;

	public SubscribeInfoBean getNewsource() {
		return newsource;
	}

	public void setNewsource(SubscribeInfoBean newsource) {
		this.newsource = newsource;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	public List<NewsInfoBean> getNewslist() {
		return newslist;
	}

	public void setNewslist(List<NewsInfoBean> newslist) {
		this.newslist = newslist;
	}
}
