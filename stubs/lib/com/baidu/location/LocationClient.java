/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient, the device's location
 * service, which is not rebuilt: start and stop only switch it on and off.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private boolean started;

	public LocationClient(Context context) {
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}
}
