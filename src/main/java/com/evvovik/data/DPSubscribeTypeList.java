/*
 * Data holder wrapping a single list of source accounts.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.SubscribeInfoBean;

import java.util.List;

/**
 * Sources of one subscription category (funid 9).
 */
public class DPSubscribeTypeList extends DPBase {
	/**
	 * Null until set; callers check before iterating.
	 */
	private List<SubscribeInfoBean> list;

	public List<SubscribeInfoBean> getList() {
		return list;
	}

	public void setList(List<SubscribeInfoBean> list) {
		this.list = list;
	}
}
