/*
 * Data holder for a news-list page: the main items, a separate rolling list and the total page
 * count.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.NewsInfoBean;

import java.util.List;

/**
 * News list reply (funid 1, 2).
 */
public class DPNewsList extends DPBase {
	private List<NewsInfoBean> list;
	private List<NewsInfoBean> rollinglist;
	/**
	 * Defaults to 0 until set, which readers see when no page count was filled in.
	 */
	private int totalpage;

	public List<NewsInfoBean> getList() {
		return list;
	}

	public void setList(List<NewsInfoBean> list) {
		this.list = list;
	}

	public List<NewsInfoBean> getRollinglist() {
		return rollinglist;
	}

	public void setRollinglist(List<NewsInfoBean> rollinglist) {
		this.rollinglist = rollinglist;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
}
