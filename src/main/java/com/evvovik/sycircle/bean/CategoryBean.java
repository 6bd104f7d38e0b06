/*
 * An immutable pair of a tab title and an int type, both set once in the constructor and only read
 * afterwards.
 */
package com.evvovik.sycircle.bean;

/**
 * A news category tab: its title and the type sent with the list request.
 */
public class CategoryBean {
	private String title;
	private int type;

	public CategoryBean(String title, int type) {
		this.title = title;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}
}
