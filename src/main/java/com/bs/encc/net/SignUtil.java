package com.bs.encc.net;

import com.bs.encc.util.MD5;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名：参数按key排序拼成key=value&...&key=密钥，取MD5
 */
public class SignUtil {

	public static String getSign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap copy sorts the keys, and the sign entry itself is skipped; e.g. {b=2, a=1,
		// sign=x} with key k hashes "a=1&b=2&key=k".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (!"sign".equals(entry.getKey())) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		sb.append("key=").append(key);
		return MD5.md5(sb.toString());
	}
}
