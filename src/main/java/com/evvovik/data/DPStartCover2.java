/*
 * Data holder for a launch cover: image URL, display window, and a target given as an int type
 * plus a string.
 */
package com.evvovik.data;

/**
 * Start cover reply (funid 20): shown between startTime and endTime.
 */
public class DPStartCover2 extends DPBase {
	private String imgurl;
	private long startTime; // seconds
	private long endTime; // seconds
	/**
	 * The type decides how target is read; neither value is interpreted here.
	 */
	private int targettype;
	/**
	 * Null until set; its meaning depends on targettype.
	 */
	private String target;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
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
