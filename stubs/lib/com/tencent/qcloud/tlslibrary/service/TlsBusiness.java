/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.tlslibrary.service.TlsBusiness (the IM service can't be had here;
 * this works on the in-memory com.tencent.TIMStore). Account helper: logout forgets the identifier's signature.
 */
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

public class TlsBusiness {
	public static void init(Context context) {
	}

	public static void logout(String identifier) {
		TLSService.getInstance().logout(identifier);
	}
}
