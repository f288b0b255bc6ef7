package com.netease.awakeing.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.react.beans.MixConfigBean;
import com.netease.awakeing.utils.AppInfo;

/**
 * The app's environment state in one SharedPreferences store: built-in bundle import, the
 * sub-app (mix) config and its update times, the common bundle state and the first launch.
 */
public class AppEnvironment {
    /**
     * The native build version of the React host, sent as buildVersion with update requests.
     */
    private static final int BUILD_VERSION = 1;

    private static final String PREFS = "app_environment";
    private static final String KEY_BUNDLE_LOADED = "bundle_loaded";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_MIX_CONFIG = "mix_config";
    private static final String KEY_CONFIG_UPDATE_TIME = "config_update_time";
    private static final String KEY_PACKAGE_CHECK_TIME = "package_check_time";
    private static final String KEY_PACKAGE_UPDATE_TIME = "package_update_time";
    private static final String KEY_COMMON_BUNDLE_READY = "common_bundle_ready";
    private static final String KEY_FIRST_LAUNCH = "first_launch";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(BaseApplication.getInstance());
    }

    public static boolean isMainProcess() {
        return BaseApplication.isMainProcess();
    }

    /**
     * The built-in common bundle is unpacked at install, so React is on until an update of the
     * common bundle is being written.
     */
    public static boolean isReactEnabled() {
        return prefs().getBoolean(KEY_COMMON_BUNDLE_READY, true);
    }

    public static void setCommonBundleReady(boolean ready) {
        prefs().edit().putBoolean(KEY_COMMON_BUNDLE_READY, ready).apply();
    }

    public static boolean isBundleLoaded() {
        return prefs().getBoolean(KEY_BUNDLE_LOADED, false);
    }

    public static void setBundleLoaded(boolean loaded) {
        prefs().edit().putBoolean(KEY_BUNDLE_LOADED, loaded).apply();
    }

    /**
     * Clearing it makes the next loadBundles() unpack the built-in bundles again.
     */
    public static void setCommonBundleUpdated(boolean updated) {
        setBundleLoaded(updated);
    }

    /**
     * True when the app's version code differs from the one recorded last time; records the
     * current one.
     */
    public static boolean isVersionUpdated(Context context) {
        int current = AppInfo.getClientCode(context);
        int saved = prefs(context).getInt(KEY_VERSION_CODE, 0);
        prefs(context).edit().putInt(KEY_VERSION_CODE, current).apply();
        return saved != current;
    }

    public static MixConfigBean getMixConfig() {
        String json = prefs().getString(KEY_MIX_CONFIG, null);
        return json == null ? null : new Gson().fromJson(json, MixConfigBean.class);
    }

    public static void setMixConfig(MixConfigBean config) {
        prefs().edit().putString(KEY_MIX_CONFIG, new Gson().toJson(config)).apply();
    }

    public static void saveMixConfig(MixConfigBean config) {
        setMixConfig(config);
    }

    public static long getConfigUpdateTime() {
        return prefs().getLong(KEY_CONFIG_UPDATE_TIME, 0);
    }

    public static void setConfigUpdateTime(long time) {
        prefs().edit().putLong(KEY_CONFIG_UPDATE_TIME, time).apply();
    }

    public static long getPackageCheckTime() {
        return prefs().getLong(KEY_PACKAGE_CHECK_TIME, 0);
    }

    public static void setPackageCheckTime(long time) {
        prefs().edit().putLong(KEY_PACKAGE_CHECK_TIME, time).apply();
    }

    public static long getPackageUpdateTime() {
        return prefs().getLong(KEY_PACKAGE_UPDATE_TIME, 0);
    }

    public static void setPackageUpdateTime(long time) {
        prefs().edit().putLong(KEY_PACKAGE_UPDATE_TIME, time).apply();
    }

    public static int getBuildVersion() {
        return BUILD_VERSION;
    }

    /**
     * True until the first launch has been recorded.
     */
    public static boolean isFirstInstall() {
        return !prefs().contains(KEY_FIRST_LAUNCH);
    }

    public static boolean isFirstLaunch(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        prefs(context).edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }
}
