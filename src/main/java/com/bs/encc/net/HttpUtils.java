/*
 * Adds a "sign" entry from SignUtil to the given map, then serializes the whole map to JSON.
 */
package com.bs.encc.net;

import java.util.Map;

/**
 * 
 *      @describe 	签名
 */
public class HttpUtils {

	public static String createHttpParams(Map<String, String> sortedParams,String signKsy) throws Exception{
		sortedParams.put("sign", SignUtil.getSign(sortedParams,signKsy));
		return JsonUtil.jsonSerialization(sortedParams);
	}
}
