/*
 * A mutable name/value pair whose fields stay null until their setters run.
 */
package com.evvovik.sycircle.bean;

/**
 * A meeting filter choice: shown name and the value sent back.
 */
public class ConditionInfoBean {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
