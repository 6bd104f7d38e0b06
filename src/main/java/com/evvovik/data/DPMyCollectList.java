/*
 * Data holder pairing the collected news items with a long time value, both reached through plain
 * accessors.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.NewsInfoBean;

import java.util.List;

/**
 * The user's collections on the server (funid 24) and their sync time.
 */
public class DPMyCollectList extends DPBase {
	private List<NewsInfoBean> list;
	/**
	 * Defaults to 0, and the list to null, until set.
	 */
	private long time;

	public List<NewsInfoBean> getList() {
		return list;
	}

	public void setList(List<NewsInfoBean> list) {
		this.list = list;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
