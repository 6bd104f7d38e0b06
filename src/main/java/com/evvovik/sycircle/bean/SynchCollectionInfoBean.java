/*
 * Serializable record of one collection operation to sync: an item id, an operation code and a
 * type code. Static converters build it from UnSynchOperationInfoBean, copying the id and
 * operation and taking the type from favType. The list converter drops null results and returns
 * null rather than an empty list.
 */
package com.evvovik.sycircle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SynchCollectionInfoBean implements Serializable {

	private static final long serialVersionUID = 2213974616490202220L;
	private int id;
	private int operation;
	private int type;
	
	

	public SynchCollectionInfoBean() {
		super();
	}

	/**
	 * The enum is stored as its int code, so operation is 0 or 1 when built this way. A null enum
	 * throws NullPointerException.
	 */
	public SynchCollectionInfoBean(int id,int type, OperationEnum operation) {
		super();
		this.id = id;
		this.type = type;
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
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static SynchCollectionInfoBean unSynchOperationInfoBeanToThis(
			UnSynchOperationInfoBean unSynchOperationInfo) {
		SynchCollectionInfoBean mSynchCollectionInfo = null;
		if (unSynchOperationInfo == null) {
			mSynchCollectionInfo = null;
		} else {
			mSynchCollectionInfo = new SynchCollectionInfoBean();
			mSynchCollectionInfo.setId(unSynchOperationInfo.getId());
			mSynchCollectionInfo.setOperation(unSynchOperationInfo
					.getOperation());
			// type comes from the source's favType, not from its subscribe/collect type field.
			mSynchCollectionInfo.setType(unSynchOperationInfo.getFavType());
		}
		return mSynchCollectionInfo;
	}

	public static List<SynchCollectionInfoBean> unSynchOperationInfoBeanToThisList(
			List<UnSynchOperationInfoBean> unSynchOperationInfoList) {

		// A null or empty input gives null, not an empty list.
		if (unSynchOperationInfoList == null
				|| unSynchOperationInfoList.size() == 0) {
			return null;
		}
		
		List<SynchCollectionInfoBean> mSynchCollectionInfoList = new ArrayList<SynchCollectionInfoBean>();

		for (UnSynchOperationInfoBean us : unSynchOperationInfoList) {

			SynchCollectionInfoBean tempSynchCollectionInfo = unSynchOperationInfoBeanToThis(us);
			if (tempSynchCollectionInfo != null) {
				mSynchCollectionInfoList.add(tempSynchCollectionInfo);
			}
		}
		// A list whose entries are all null also ends up empty and is returned as null, so callers
		// must null-check every result.
		if(mSynchCollectionInfoList.size()==0){
			mSynchCollectionInfoList = null;
		}
		return mSynchCollectionInfoList;
	}

}
