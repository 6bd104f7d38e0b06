/*
 * Serializable group that puts a list of DiscoverInfoBean items under one int style value. Plain
 * getters and setters, and a toString that prints both fields.
 */
package com.evvovik.sycircle.bean;

import java.io.Serializable;
import java.util.List;

public class DiscoverGroupBean implements Serializable {
	
	private static final long serialVersionUID = -8323459618587822107L;
	private int style;
	/**
	 * Null until set. toString then prints "null" for it.
	 */
	private List<DiscoverInfoBean> items;
	
	
	public int getStyle() {
		return style;
	}
	public void setStyle(int style) {
		this.style = style;
	}
	public List<DiscoverInfoBean> getItems() {
		return items;
	}
	public void setItems(List<DiscoverInfoBean> items) {
		this.items = items;
	}
	@Override
	public String toString() {
		return "DiscoverGroupBean [style=" + style + ", items=" + items + "]";
	}
	
	
}
