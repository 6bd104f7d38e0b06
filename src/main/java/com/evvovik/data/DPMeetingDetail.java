/*
 * Parsed reply for one meeting's detail page: meeting info, a large image URL, related subject and
 * news lists, a summary and share data, plus the inherited DPResult. Each field is filled only
 * through its setter and read back unchanged by its getter.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.MeetingInfoBean;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.SubjectInfo;

import java.util.List;

public class DPMeetingDetail extends DPBase {
	
	//会议信息
	private MeetingInfoBean  meeting_info=null;
	//大号图片的URL	
	private String  large_icon=null;
	//学术专题列表
	private List<SubjectInfo> subjectList;
	//新闻列表
	private List<NewsInfoBean> newsList;
	
	/**
	 * Summary, share link and share icon have no initializer, so they stay null when the reply
	 * leaves them out, like the explicitly nulled fields above.
	 */
	private String summary;
	private String shareurl;
	private String shareicon;
	
	
	public MeetingInfoBean getMeeting_info() {
		return meeting_info;
	}

	public void setMeeting_info(MeetingInfoBean meeting_info) {
		this.meeting_info = meeting_info;
	}

	
	public String getLarge_icon() {
		return large_icon;
	}

	public void setLarge_icon(String large_icon) {
		this.large_icon = large_icon;
	}

	public List<SubjectInfo> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<SubjectInfo> subjectList) {
		this.subjectList = subjectList;
	}

	public List<NewsInfoBean> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<NewsInfoBean> newsList) {
		this.newsList = newsList;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getShareicon() {
		return shareicon;
	}

	public void setShareicon(String shareicon) {
		this.shareicon = shareicon;
	}	

	
}
