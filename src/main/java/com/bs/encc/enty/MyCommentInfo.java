/*
 * Serializable comment written by the user. It holds the commenter's nickname and icon, the
 * comment text and time, and the id, title, URL and images of the article it belongs to;
 * CommentMyInfo extends it.
 */
package com.bs.encc.enty;

import java.io.Serializable;

/**
 * 我的评论
 */
public class MyCommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nickName;
	private String userIco;
	private String text;
	/**
	 * The time is kept as a string, so ordering or formatting is left to the caller.
	 */
	private String commentTime;
	private String contentId;
	private String contentTitle;
	private String contentUrl;
	/**
	 * The array is held by reference, so edits made through getImgs show up in this object.
	 */
	private String[] imgs;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIco() {
		return userIco;
	}

	public void setUserIco(String userIco) {
		this.userIco = userIco;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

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

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}
}
