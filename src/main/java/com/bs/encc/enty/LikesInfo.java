/*
 * Serializable per-article state: whether the user collected and liked the article, plus comment
 * and like counts.
 */
package com.bs.encc.enty;

import java.io.Serializable;

/**
 * 文章的收藏、点赞、评论数
 */
public class LikesInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean collection;
	private boolean like;
	/**
	 * The counts are Strings, not numbers, so whoever converts them must handle a null or
	 * non-numeric value.
	 */
	private String commentCount;
	private String likecCount;

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getLikecCount() {
		return likecCount;
	}

	public void setLikecCount(String likecCount) {
		this.likecCount = likecCount;
	}
}
