/*
 * Data holder for a meeting-list reply, reached through plain accessors: a time window, the
 * location and type filter choices, and the meetings themselves.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.ConditionInfoBean;
import com.evvovik.sycircle.bean.MeetingInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Meeting list reply (funid 15) with the filter choices. meetinglist is never null.
 */
public class DPMeetingList extends DPBase {
	/**
	 * Both bounds default to 0 until set; nothing here checks that the start precedes the end.
	 */
	private long startTime; // seconds
	private long endtime; // seconds
	/**
	 * Unlike meetinglist, both condition lists start null and stay null unless set.
	 */
	private List<ConditionInfoBean> locationcondition;
	private List<ConditionInfoBean> typecondition;
	/**
	 * Starts as an empty list so readers can iterate before anything is set; the setter swaps in
	 * the given list object rather than filling this one.
	 */
	private List<MeetingInfoBean> meetinglist = new ArrayList<MeetingInfoBean>();

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public List<ConditionInfoBean> getLocationcondition() {
		return locationcondition;
	}

	public void setLocationcondition(List<ConditionInfoBean> locationcondition) {
		this.locationcondition = locationcondition;
	}

	public List<ConditionInfoBean> getTypecondition() {
		return typecondition;
	}

	public void setTypecondition(List<ConditionInfoBean> typecondition) {
		this.typecondition = typecondition;
	}

	public List<MeetingInfoBean> getMeetinglist() {
		return meetinglist;
	}

	public void setMeetinglist(List<MeetingInfoBean> meetinglist) {
		this.meetinglist = meetinglist;
	}
}
