/*
 * Data holder for one page of search results, with its page number and the total page count.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.SearchResultInfoBean;

import java.util.List;

/**
 * Search reply (funid 18).
 */
public class DPSearch extends DPBase {
	private List<SearchResultInfoBean> datas;
	/**
	 * Both page numbers default to 0 until set; nothing here checks curpage against totalpage.
	 */
	private int curpage;
	private int totalpage;

	public List<SearchResultInfoBean> getDatas() {
		return datas;
	}

	public void setDatas(List<SearchResultInfoBean> datas) {
		this.datas = datas;
	}

	public int getCurpage() {
		return curpage;
	}

	public void setCurpage(int curpage) {
		this.curpage = curpage;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
}
