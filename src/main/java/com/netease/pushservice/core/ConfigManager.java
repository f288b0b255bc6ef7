/*
 * Holds push-service settings in a private SharedPreferences file named NetEasePushService.
 * Construction stores the host and port, reads the app's manifest meta-data, and writes these plus
 * fixed SDK entries to that file. getProperty and setProperty then read and write string values
 * there; both rely on construction having assigned prefs.
 */
package com.netease.pushservice.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ConfigManager {

	private static final String LOG_TAG = PushLogger.makeTag(ConfigManager.class);

	private SharedPreferences prefs;

	private ApplicationInfo appInfo;

	private Context context;
	private String host;
	private int port;

	public ConfigManager(String host, int port, Context context) {
		PushLogger.debug(LOG_TAG, "ConfigManager()...");
		this.host = host;
		this.port = port;
		setupContext(context);
	}

	private void setupContext(Context context) {
		this.context = context;

		// If the package lookup fails this is null; the meta-data entries are then skipped, while
		// host, port and SDK entries are still written.
		ApplicationInfo info = loadAppInfo();
		saveProperties(info);
	}

	private ApplicationInfo loadAppInfo() {
		PushLogger.debug(LOG_TAG, "loadProperties()...");
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			PushLogger.error(LOG_TAG, "failed to find package name --> namenotfound exception", e);
		}
		return appInfo;
	}

	private void saveProperties(ApplicationInfo info) {

		PushLogger.debug(LOG_TAG, "restoreProperties()...");
		prefs = context.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);

		SharedPreferences.Editor sharedPrefEditor = prefs.edit();

		if (info != null && info.metaData != null) {
			// Written whenever meta-data exists, even if the key is absent there, while the other
			// two keys are copied only when present.
			sharedPrefEditor.putString("NETEASE_DOMAIN", info.metaData.getString("NETEASE_DOMAIN"));

			if (info.metaData.containsKey("NETEASE_PRODUCT_KEY"))
				sharedPrefEditor.putString("NETEASE_PRODUCT_KEY", info.metaData.getString("NETEASE_PRODUCT_KEY"));

			if (info.metaData.containsKey("NETEASE_PRODUCT_VERSION"))
				sharedPrefEditor.putString("NETEASE_PRODUCT_VERSION", info.metaData.getString("NETEASE_PRODUCT_VERSION"));
		}

		sharedPrefEditor.putString("NETEASE_POMELO_HOST", host);
		// Stored as text, like every value here, so getProperty can read it.
		sharedPrefEditor.putString("NETEASE_POMELO_PORT", String.valueOf(port));

		sharedPrefEditor.putString("NETEASE_SDK_VERSION", "0.1.0");
		sharedPrefEditor.putString("NETEASE_SDK_KEY", "YOUR_SDK_KEY");

		// commit writes synchronously, so the values are readable as soon as construction returns.
		sharedPrefEditor.commit();

	}

	public String getProperty(String key) {
		PushLogger.debug(LOG_TAG, "getProperty()...");
		// A missing key returns the text "value not exist." rather than null.
		return prefs.getString(key, "value not exist.");
	}

	public boolean setProperty(String key, String value) {
		PushLogger.debug(LOG_TAG, "setProperty()...");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// Returns whether the synchronous write succeeded.
		return editor.commit();
	}
}
