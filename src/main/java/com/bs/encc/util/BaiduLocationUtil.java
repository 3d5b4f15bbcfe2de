/*
 * Creates one LocationClient bound to the application context, so holding it does not keep an
 * activity alive; callers configure and start it through the getter.
 */
package com.bs.encc.util;

import android.content.Context;

import com.baidu.location.LocationClient;

/**
 * 百度定位
 */
public class BaiduLocationUtil {
	private LocationClient locationClient;

	public BaiduLocationUtil(Context context) {
		locationClient = new LocationClient(context.getApplicationContext());
	}

	public LocationClient getLocationClient() {
		return locationClient;
	}
}
