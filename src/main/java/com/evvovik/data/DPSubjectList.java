/*
 * Data holder for one page of subjects, with the current page and the total page count.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.SubjectInfo;

import java.util.List;

/**
 * Subject list reply (funid 3).
 */
public class DPSubjectList extends DPBase {
	private List<SubjectInfo> list;
	/**
	 * Both page numbers default to 0 until set; nothing here checks one against the other.
	 */
	private int totalpage;
	private int currentpage;

	public List<SubjectInfo> getList() {
		return list;
	}

	public void setList(List<SubjectInfo> list) {
		this.list = list;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	public int getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}
}
