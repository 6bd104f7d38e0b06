/*
 * Record of a local operation not yet synced, marked as a subscription (type 1) or a collection
 * (type 2), with an id, an operation code and, for collections, a favType. The constructor that is
 * called fixes the type. The static converters rebuild these records from SynchSubscribeInfoBean
 * and always mark them as subscriptions. The list converter returns null instead of an empty list.
 */
package com.evvovik.sycircle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnSynchOperationInfoBean implements Serializable{

	private static final long serialVersionUID = -780327722714778887L;
	private int id;
	private int type;// 1订阅,2收藏
	private int operation;// 操作，0：-1，取消操作； 1：+1添加操作
	/**
	 * Set only by the three-argument constructor or the setter, so it stays 0 for subscription
	 * records.
	 */
	private int favType;

	public UnSynchOperationInfoBean() {
		super();
	}

	/**
	 * 订阅
	 * @param id
	 * @param operation
	 */
	public UnSynchOperationInfoBean(int id, OperationEnum operation) {
		super();
		this.id = id;
		// Always SUB here, whatever id or operation is passed.
		this.type = TypeEnum.SUB.getValue();
		this.operation = operation.getValue();
	}

	/**
	 * 收藏
	 * @param id
	 * @param operation
	 * @param type
	 */
	public UnSynchOperationInfoBean(int id, OperationEnum operation, int type) {
		super();
		this.id = id;
		// The parameter named type is stored in favType, while this record's own type is always
		// FAV.
		this.type = TypeEnum.FAV.getValue();
		this.operation = operation.getValue();
		this.favType = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public int getFavType() {
		return favType;
	}

	public void setFavType(int favType) {
		this.favType = favType;
	}

	public static UnSynchOperationInfoBean synchSubscribeInfoBeanToThis(
			SynchSubscribeInfoBean synchSubscribeInfo) {
		UnSynchOperationInfoBean mUnSynchOperationInfoBean = null;
		if (synchSubscribeInfo == null) {
			mUnSynchOperationInfoBean = null;
		} else {
			mUnSynchOperationInfoBean = new UnSynchOperationInfoBean();
			mUnSynchOperationInfoBean.setId(synchSubscribeInfo.getId());
			// Set explicitly because the no-argument constructor leaves type at 0, which matches
			// neither enum code.
			mUnSynchOperationInfoBean.setType(TypeEnum.SUB.getValue());
			mUnSynchOperationInfoBean.setOperation(synchSubscribeInfo
					.getOperation());
		}
		return mUnSynchOperationInfoBean;
	}

	public static List<UnSynchOperationInfoBean> synchSubscribeInfoBeanToThisList(
			List<SynchSubscribeInfoBean> synchSubscribeInfoList) {
		// A null or empty input gives null.
		if (synchSubscribeInfoList == null
				|| synchSubscribeInfoList.size() == 0) {
			return null;
		}
		List<UnSynchOperationInfoBean> mUnSynchOperationInfoList = new ArrayList<UnSynchOperationInfoBean>();

		for (SynchSubscribeInfoBean ss : synchSubscribeInfoList) {

			UnSynchOperationInfoBean tempUnSynchOperationInfo = synchSubscribeInfoBeanToThis(ss);
			if (tempUnSynchOperationInfo != null) {
				mUnSynchOperationInfoList.add(tempUnSynchOperationInfo);
			}
		}
		// A list whose entries are all null ends up empty here and is returned as null.
		if (mUnSynchOperationInfoList.size() == 0) {
			mUnSynchOperationInfoList = null;
		}

		return mUnSynchOperationInfoList;
	}

	/**
	 * Codes for the record's type field: SUB is 1 and FAV is 2, as the field comment says.
	 */
	public enum TypeEnum {
		SUB(1), FAV(2);

		TypeEnum(int type) {
			this.type = type;
		}

		private int type;

		public int getValue() {
			return type;
		}
	}

	@Override
	public String toString() {
		return "UnSynchOperationInfoBean [id=" + id + ", type=" + type
				+ ", operation=" + operation + ", favType=" + favType + "]";
	}

}
