/*
 * Serializable entry in the user's collection list: article id, title, URL, author and an array of
 * image strings.
 */
package com.bs.encc.enty;

import java.io.Serializable;

/**
 * 我的收藏
 */
public class MyCollectContentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String contentId;
	private String contentTitle;
	private String contentUrl;
	private String author;
	/**
	 * The array is stored and returned by reference, so a caller that edits it changes this
	 * object's images.
	 */
	private String[] imgs;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}
}
