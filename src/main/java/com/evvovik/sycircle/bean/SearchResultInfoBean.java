/*
 * A mutable holder for one search hit, where target is read according to targettype.
 */
package com.evvovik.sycircle.bean;

/**
 * A search hit.
 */
public class SearchResultInfoBean {
	private String title;
	/**
	 * Seconds, the unit CommonUtil.getFormatTime expects; multiply by 1000 before building a Date
	 * from it.
	 */
	private long time; // seconds
	private int targettype; // 1 news, 2 subject, 3 meeting, 4 URL
	private String target;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getTargettype() {
		return targettype;
	}

	public void setTargettype(int targettype) {
		this.targettype = targettype;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
