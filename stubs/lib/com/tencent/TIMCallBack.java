/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMCallBack (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). The result of a call without a value.
 */
package com.tencent;

public interface TIMCallBack {
	void onError(int code, String desc);

	void onSuccess();
}
