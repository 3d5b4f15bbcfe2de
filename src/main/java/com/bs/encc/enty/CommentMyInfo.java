/*
 * A comment addressed to the user: every MyCommentInfo field plus the commenter's user name,
 * serializable through the parent.
 */
package com.bs.encc.enty;

/**
 * 评论我的：比我的评论多评论人的用户名
 */
public class CommentMyInfo extends MyCommentInfo {
	private static final long serialVersionUID = 1L;

	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
