/*
 * Serializable pushed news item: title, description, one image, news time, link URL and content
 * id, all kept as strings with plain getters and setters.
 */
package com.bs.encc.enty;

import java.io.Serializable;

/**
 * 资讯推送
 */
public class MyNoticeContentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	/**
	 * A single image string, unlike the imgs arrays of the collection and history records.
	 */
	private String img;
	private String newsTime;
	private String url;
	private String contentId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
}
