/*
 * A mutable holder for a subscription source that carries server fields plus one local boolean,
 * sub. It is Serializable, so every field, sub included, goes into the broadcast extra. A new
 * field of a type that is not Serializable would break that.
 */
package com.evvovik.sycircle.bean;

import java.io.Serializable;

/**
 * A subscription source. Serializable: it travels as a broadcast extra.
 */
public class SubscribeInfoBean implements Serializable {
	/**
	 * Changing this value makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String img;
	private String description;
	private String titlebg;
	private int subscribecount;
	/**
	 * Kept as text, and nothing here parses it.
	 */
	private String updatetime;
	private String lastnewstitle;
	private boolean sub; // local

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitlebg() {
		return titlebg;
	}

	public void setTitlebg(String titlebg) {
		this.titlebg = titlebg;
	}

	public int getSubscribecount() {
		return subscribecount;
	}

	public void setSubscribecount(int subscribecount) {
		this.subscribecount = subscribecount;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getLastnewstitle() {
		return lastnewstitle;
	}

	public void setLastnewstitle(String lastnewstitle) {
		this.lastnewstitle = lastnewstitle;
	}

	public boolean isSub() {
		return sub;
	}

	public void setSub(boolean sub) {
		this.sub = sub;
	}
}
