/*
 * Serializes any object to a JSON string with fastjson and rethrows any failure as a
 * RuntimeException.
 */
package com.bs.encc.net;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

	public static String jsonSerialization(Object obj) {
		try {
			return JSON.toJSONString(obj);
		} catch (Exception e) {
			throw new RuntimeException("解析对象错误");
		}
	}

}
