package com.evvovik.sycircle.listener;

/**
 * 双击事件监听器
 */
public interface OnDoubleClickListener {

	/**
	 * 双击事件
	 */
	public void onDoubleClick();

}
