/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMGroupMemberResult (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). The outcome of inviting one user: 1 added, 0 not.
 */
package com.tencent;

public class TIMGroupMemberResult {
	private final String user;
	private final long result;

	public TIMGroupMemberResult(String user, long result) {
		this.user = user;
		this.result = result;
	}

	public String getUser() {
		return user;
	}

	public long getResult() {
		return result;
	}
}
