/*
 * Gives the two operations their int codes: 0 for CACEL and 1 for ADD.
 */
package com.evvovik.sycircle.bean;

public enum OperationEnum {
	CACEL(0), ADD(1);

	OperationEnum(int operation) {
		this.operation = operation;
	}

	private int operation;

	public int getValue() {
		return operation;
	}
}
