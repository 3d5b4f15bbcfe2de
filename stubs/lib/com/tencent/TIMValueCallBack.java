/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMValueCallBack (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). The result of a call with a value.
 */
package com.tencent;

public interface TIMValueCallBack<T> {
	void onError(int code, String desc);

	void onSuccess(T data);
}
