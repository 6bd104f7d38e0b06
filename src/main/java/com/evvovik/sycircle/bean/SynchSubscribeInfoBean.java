/*
 * Serializable record of one subscription operation to sync: an id and an operation code. Static
 * converters build it from UnSynchOperationInfoBean, copying only the id and operation and
 * ignoring type and favType. The list converter skips null entries and returns null for null,
 * empty or all-null input.
 */
package com.evvovik.sycircle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SynchSubscribeInfoBean implements Serializable {
	private static final long serialVersionUID = 4580309878092431860L;
	private int id;
	private int operation;

	public SynchSubscribeInfoBean() {
		super();
	}

	/**
	 * Stores the enum's int code, 0 for CACEL or 1 for ADD. A null enum throws
	 * NullPointerException.
	 */
	public SynchSubscribeInfoBean(int id, OperationEnum operation) {
		super();
		this.id = id;
		this.operation = operation.getValue();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public static SynchSubscribeInfoBean unSynchOperationInfoBeanToThis(
			UnSynchOperationInfoBean unSynchOperationInfo) {
		SynchSubscribeInfoBean mSynchSubscribeInfo = null;
		// A null source maps to null, and the list converter below drops such entries.
		if (unSynchOperationInfo == null) {
			mSynchSubscribeInfo = null;
		} else {
			mSynchSubscribeInfo = new SynchSubscribeInfoBean();
			mSynchSubscribeInfo.setId(unSynchOperationInfo.getId());
			mSynchSubscribeInfo.setOperation(unSynchOperationInfo
					.getOperation());
		}
		return mSynchSubscribeInfo;
	}

	public static List<SynchSubscribeInfoBean> unSynchOperationInfoBeanToThisList(
			List<UnSynchOperationInfoBean> unSynchOperationInfoList) {

		// A null or empty input gives null, not an empty list.
		if (unSynchOperationInfoList == null
				|| unSynchOperationInfoList.size() == 0) {
			return null;
		}
		
		List<SynchSubscribeInfoBean> mSynchSubscribeInfoList = new ArrayList<SynchSubscribeInfoBean>();

		for (UnSynchOperationInfoBean us : unSynchOperationInfoList) {

			SynchSubscribeInfoBean tempSynchSubscribeInfo = unSynchOperationInfoBeanToThis(us);
			if (tempSynchSubscribeInfo != null) {
				mSynchSubscribeInfoList.add(tempSynchSubscribeInfo);
			}
		}

		// For example, a list of two nulls leaves this empty, and null is returned.
		if(mSynchSubscribeInfoList.size()==0){
			mSynchSubscribeInfoList = null;
		}
		
		return mSynchSubscribeInfoList;
	}

	@Override
	public String toString() {
		return "SynchSubscribeInfoBean [id=" + id + ", operation=" + operation
				+ "]";
	}

}
