/*
 * Data holder pairing the subscribed sources with a long time value, both reached through plain
 * accessors.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.SubscribeInfoBean;

import java.util.List;

/**
 * The user's subscriptions on the server (funid 22) and their sync time.
 */
public class DPMySubscribeList extends DPBase {
	private List<SubscribeInfoBean> list;
	/**
	 * Defaults to 0, and the list to null, until set.
	 */
	private long time;

	public List<SubscribeInfoBean> getList() {
		return list;
	}

	public void setList(List<SubscribeInfoBean> list) {
		this.list = list;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
