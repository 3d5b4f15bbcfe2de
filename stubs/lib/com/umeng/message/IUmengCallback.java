/*
 * Stand-in for Umeng push's com.umeng.message.IUmengCallback: the result of enable/disable.
 */
package com.umeng.message;

public interface IUmengCallback {
	void onSuccess();

	void onFailure(String s, String s1);
}
