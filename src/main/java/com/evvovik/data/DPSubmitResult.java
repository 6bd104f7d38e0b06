/*
 * Data holder carrying one long time value beside the shared reply fields.
 */
package com.evvovik.data;

/**
 * Reply to a write; time is the server's sync time for uploads.
 */
public class DPSubmitResult extends DPBase {
	/**
	 * Defaults to 0 until set.
	 */
	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
