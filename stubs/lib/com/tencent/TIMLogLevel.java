/*
 * Stand-in for the old Tencent IM SDK's com.tencent.TIMLogLevel (the IM service can't be had here; this
 * is a small working replacement in memory, see TIMStore). The SDK's log level (the stand-in logs nothing).
 */
package com.tencent;

/**
 * Only OFF exists here, while the SDK's enum also has levels such as DEBUG.
 */
public enum TIMLogLevel {
	OFF
}
