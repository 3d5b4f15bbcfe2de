/*
 * Serializable browsing-history entry. Id, title and URL can be read back, while author, likes,
 * comments and imgs have setters but no getter in this class.
 */
package com.bs.encc.enty;

import java.io.Serializable;

/**
 * 浏览历史
 */
public class MyReadHistoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String contentId;
	private String contentTitle;
	private String contentUrl;
	private String author;
	/**
	 * Like and comment counts are strings, as in LikesInfo.
	 */
	private String likes;
	private String comments;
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

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}
}
