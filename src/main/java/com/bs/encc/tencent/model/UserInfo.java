/*
 * Process-wide holder for the logged-in chat user's id and signature, created eagerly; the values
 * stay null until the setters run.
 */
package com.bs.encc.tencent.model;

/**
 * 当前登录聊天的用户
 */
public class UserInfo {
	private static UserInfo instance = new UserInfo();
	private String id;
	private String userSig;

	public static UserInfo getInstance() {
		return instance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserSig(String userSig) {
		this.userSig = userSig;
	}
}
