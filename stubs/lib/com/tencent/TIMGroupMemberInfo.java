/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMGroupMemberInfo (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). A group member.
 */
package com.tencent;

public class TIMGroupMemberInfo {
	private String user;
	private TIMGroupMemberRoleType role = TIMGroupMemberRoleType.Normal;

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public TIMGroupMemberRoleType getRole() {
		return role;
	}

	void setRole(TIMGroupMemberRoleType role) {
		this.role = role;
	}

	/**
	 * Fixed here and below; the SDK reports each member's own values.
	 */
	public long getSilenceSeconds() {
		return 0;
	}

	public String getNameCard() {
		return "";
	}
}
