/*
 * Holds one reading-history entry: content id, title, URL and read date, all as strings, with
 * plain getters and setters; it implements Serializable.
 */
package com.bs.encc.enty;

import java.io.Serializable;

public class HistoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each field starts as "", so a getter returns an empty string rather than null unless a
	 * setter was passed null.
	 */
	private String	contenId= "";
	private String	contenTitle= "";
	private String	contentUrl= "";
	private String	readDate= "";
	public String getContenId() {
		return contenId;
	}
	public void setContenId(String contenId) {
		this.contenId = contenId;
	}
	public String getContenTitle() {
		return contenTitle;
	}
	public void setContenTitle(String contenTitle) {
		this.contenTitle = contenTitle;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public String getReadDate() {
		return readDate;
	}
	public void setReadDate(String readDate) {
		this.readDate = readDate;
	}

}
