/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMUser (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). The identity a login uses.
 */
package com.tencent;

public class TIMUser {
	private String identifier;
	private String accountType;
	private String appIdAt3rd;

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAppIdAt3rd(String appIdAt3rd) {
		this.appIdAt3rd = appIdAt3rd;
	}
}
