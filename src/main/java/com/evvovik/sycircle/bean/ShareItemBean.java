/*
 * Serializable value for one share option: a type id, a display name and an icon resource id. All
 * three are set by the constructor and can be changed through setters.
 */
package com.evvovik.sycircle.bean;

import java.io.Serializable;

/**
 * 分享项实体
 *
 */
public class ShareItemBean implements Serializable{

	private static final long serialVersionUID = 5248977766648958044L;
	private int typeId;
	private String shareItemName;
	/**
	 * An Android resource id held as an int, not the image itself.
	 */
	private int shareItemIconResId;
	
	
	
	public ShareItemBean(int typeId, String shareItemName, int shareItemIconResId) {
		super();
		this.typeId = typeId;
		this.shareItemName = shareItemName;
		this.shareItemIconResId = shareItemIconResId;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public String getShareItemName() {
		return shareItemName;
	}
	public void setShareItemName(String shareItemName) {
		this.shareItemName = shareItemName;
	}
	public int getShareItemIconResId() {
		return shareItemIconResId;
	}
	public void setShareItemIconResId(int shareItemIconResId) {
		this.shareItemIconResId = shareItemIconResId;
	}
	@Override
	public String toString() {
		// Lists all three fields in declaration order.
		return "ShareItemBean [typeId=" + typeId + ", shareItemName="
				+ shareItemName + ", shareItemIconResId=" + shareItemIconResId
				+ "]";
	}
	
	
}
