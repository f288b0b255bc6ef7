/*
 * Static helpers that report the app's version name and the device model, brand and Android
 * release.
 */
package com.netease.newsreader.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class DeviceInfo {

    public static String getAppVersion(Context context) {
        // Returns null when context is null instead of failing.
        return context != null ? getVersionName(context, context.getPackageName()) : null;
    }

    public static String getVersionName(Context context, String packageName) {
        // Stays null for an empty or null package name, an unknown package, or missing package
        // info.
        String versionName = null;
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(packageName, 0);
                if (info != null) {
                    versionName = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                versionName = null;
            }
        }
        return versionName;
    }

    public static String getDeviceModel() {
        // These values come straight from android.os.Build constants.
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
