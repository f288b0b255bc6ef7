/*
 * Static helpers that read the app's own package data: version name and code, manifest meta-data
 * values and the install channel. The user agent is cached after its first call, while DAKEY and
 * the channel name are cached once a lookup returns a non-empty value, so later calls skip the
 * PackageManager. getChannel delegates to ChannelUtil and getChannelName to DensityUtils.
 */
package com.netease.awakeing.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.log.Logger;

public class AppInfo {

    private static String userAgent;

    private static String daKey = null;
    private static String clientName = null;
    public static String appTag = null;
    private static String channel = null;

    /**
     * Built once from the version code; if the first call passes a null context the code is 0, and
     * that string stays cached.
     */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            userAgent = "XinZhi_Android/" + getClientCode(context);
        }
        return userAgent;
    }

    /**
     * Returns "" for a null context and "0.0.0" when the package lookup fails; otherwise it
     * returns the trimmed versionName, or null if the manifest sets none.
     */
    public static String getClientVersion(Context context) {
        String version = "";
        if (context == null) {
            Logger.error("AppInfo", "invalid input when calling getClientVersion()");
        } else {
            version = "0.0.0";
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("Util", "failed to get version");
            }
            if (version != null) {
                version = version.trim();
            }
        }
        return version;
    }






    /**
     * 获取客户端渠道
     */
    public static String getChannel(Context context) {
        return ChannelUtil.getChannel(context);
    }



    /**
     * MetaData中DAKEY的值
     */
    public static String getDaKey(Context context) {
        // An empty or missing value is not cached, so each call repeats the lookup until a value
        // is found.
        if (TextUtils.isEmpty(daKey)) {
            daKey = getMetaData(context,"DAKEY");
        }

        return daKey;
    }




    public static int getClientCode(Context context) {
        // Default kept when the package lookup fails; a null context yields 0 instead.
        int code = 20151230;
        if (context == null) {
            Logger.error("AppInfo", "invalid input when calling getClientCode()");
            code = 0;
        } else {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                code = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("AppInfo", "failed to get version");
            }
        }
        return code;
    }




    /**
     * 获取MetaData节点值
     */
    public static String getMetaData(Context context,String name) {
        String metaData = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            // Returns null when the package is not found, when there is no meta-data bundle, or
            // when the key is absent or not a string value.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                metaData = applicationInfo.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        return metaData;
    }
    public static String getChannelName(Context context){
        if(TextUtils.isEmpty(channel)&&TextUtils.isEmpty(channel)){

                // Cached in its own field, separate from ChannelUtil's cache.
                channel= DensityUtils.getChannelName(context);

        }
        return channel;
    }
}
