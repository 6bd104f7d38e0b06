/*
 * A serializable holder of the title, summary, icon URL and target URL for one discover entry; the
 * fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
 */
package com.evvovik.sycircle.bean;

import java.io.Serializable;

/**
 * One item of a discover group.
 */
public class DiscoverInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String summary;
	private String icon;
	/**
	 * DiscoverGroupStyle1View opens this on a click and ignores it when it is null or empty.
	 */
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
