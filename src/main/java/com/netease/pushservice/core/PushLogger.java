/*
 * Tags push-client logs with "PushService_" plus the class's simple name and writes debug and
 * error lines straight to android.util.Log.
 */
package com.netease.pushservice.core;

import android.util.Log;

/**
 * Log of the push client.
 */
public class PushLogger {
	public static String makeTag(Class<?> cls) {
		return "PushService_" + cls.getSimpleName();
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
