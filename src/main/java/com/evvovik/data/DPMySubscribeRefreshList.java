/*
 * Parsed reply for refreshing the user's subscriptions: a SubscribeInfoBean list, null until set,
 * plus the inherited DPResult.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.SubscribeInfoBean;

import java.util.List;

public class DPMySubscribeRefreshList extends DPBase {
	
	private List<SubscribeInfoBean> list = null;

	public List<SubscribeInfoBean> getList() {
		return list;
	}

	public void setList(List<SubscribeInfoBean> list) {
		this.list = list;
	}

	
	
	
	
}
