/*
 * Parsed reply listing subscription types for the home screen; the list stays null unless the
 * reply or a caller sets it.
 */
package com.evvovik.data;

import com.evvovik.sycircle.bean.SubscribeTypeInfoBean;

import java.util.List;

/**
 * 首页获取订阅类型返回数据
 * 
 */
public class DPSubscribeType extends DPBase {

	private List<SubscribeTypeInfoBean> list = null;

	public List<SubscribeTypeInfoBean> getList() {
		return list;
	}

	public void setList(List<SubscribeTypeInfoBean> list) {
		this.list = list;
	}
	
	
	

}
