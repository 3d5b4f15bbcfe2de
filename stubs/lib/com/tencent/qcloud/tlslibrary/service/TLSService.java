/*
 * Stand-in for the Tencent IM demo's com.tencent.qcloud.tlslibrary.service.TLSService (the IM service can't be had here;
 * this works on the in-memory com.tencent.TIMStore). Remembers the last identifier that logged in and its signature.
 */
package com.tencent.qcloud.tlslibrary.service;

import java.util.HashMap;
import java.util.Map;

public class TLSService {
	private static final TLSService INSTANCE = new TLSService();
	private String lastUser = "";
	private final Map<String, String> sigs = new HashMap<String, String>();

	public static TLSService getInstance() {
		return INSTANCE;
	}

	public void loggedIn(String identifier, String sig) {
		lastUser = identifier;
		sigs.put(identifier, sig);
	}

	public String getLastUserIdentifier() {
		return lastUser;
	}

	public String getUserSig(String identifier) {
		return sigs.get(identifier);
	}

	void logout(String identifier) {
		sigs.remove(identifier);
	}
}
