/*
 * A plain mutable holder for a meeting's fields, filled through its setters. Unset ints default to
 * 0, so a fresh bean's state falls into the "other" code and reads as open. Unset strings stay
 * null.
 */
package com.evvovik.sycircle.bean;

/**
 * A meeting list item, also the detail's meeting_info.
 */
public class MeetingInfoBean {
	private int id;
	private String title;
	private String location;
	private String host;
	private String icon;
	/**
	 * Minute precision, the same pattern that CommonUtil.getFormatTime produces.
	 */
	private String time; // yyyy-MM-dd HH:mm
	private int state; // 1 submitted, 2 failed, 3 passed, 4 ended, other open
	private int count;
	private int verify_count;
	/**
	 * Markup text, so handing it to setText as a plain string would show the tags themselves.
	 */
	private String description; // HTML
	private long timastamp; // local, ms of time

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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getVerify_count() {
		return verify_count;
	}

	public void setVerify_count(int verify_count) {
		this.verify_count = verify_count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getTimastamp() {
		return timastamp;
	}

	public void setTimastamp(long timastamp) {
		this.timastamp = timastamp;
	}
}
