/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMUserStatusListener (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). Told when the login is lost.
 */
package com.tencent;

public interface TIMUserStatusListener {
	void onForceOffline();

	void onUserSigExpired();
}
