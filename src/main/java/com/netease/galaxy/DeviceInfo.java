/*
 * Gathers identifiers and environment facts about the device and the host app, and
 * buildDeviceParams packs them into one JSONObject under short keys. App key and channel values
 * come first from ConfigProvider, then from manifest meta-data, and then fall back to "" or
 * another value. IMEI, MAC, Android ID and the device id are stored in PreferenceStore under fixed
 * keys after the first non-empty read, so later calls return the stored value even if the system
 * value changes. Most getters catch exceptions and return "", null or "unknown" rather than
 * throwing. The device id follows one of two schemes, split at API 23.
 */
package com.netease.galaxy;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收集在当前应用程序下的设备信息，方便以后用于发送可以识别客户端的数据。
 */
class DeviceInfo {

    /**
     * Returns epoch milliseconds from the system clock.
     */
    static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * ConfigProvider wins, and manifest meta-data "APPKEY" is read only when it is empty. Because
     * getMetaData may return null, the final check turns both null and "" into "", so the result
     * is never null.
     */
    static String getAppKey(Context context) {
        String appKey = ConfigProvider.getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            appKey = getMetaData(context, "APPKEY");
            if (TextUtils.isEmpty(appKey)) {
                appKey = "";
            }
        }
        return appKey;
    }

    /**
     * Uses the same order as getAppKey with meta-data key "Channel", and also never returns null.
     */
    static String getChannel(Context context) {
        String channel = ConfigProvider.getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = getMetaData(context, "Channel");
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
        }
        return channel;
    }

    // 未配置预装渠道时，使用渠道值
    static String getPreinstalledChannel(Context context) {
        // The last fallback runs getChannel's whole chain, so this result is never null either.
        String channel = ConfigProvider.getPreinstalledChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = getMetaData(context, "Channel_preinstalled");
            if (TextUtils.isEmpty(channel)) {
                channel = getChannel(context);
            }
        }
        return channel;
    }

    /**
     * Returns "" for an empty key. When the key is absent from the bundle, Bundle.getString gives
     * null and that null is returned. Any exception, including one from a null metaData bundle, is
     * printed and leaves "".
     */
    private static String getMetaData(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String appKey = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                appKey = info.metaData.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    /**
     * The id is worked out once and persisted, so later calls return the stored value without
     * checking the SDK level again. An empty result is not stored, so the next call tries again.
     */
    static String getDeviceId(Context context) {
        String id = PreferenceStore.getString(context, "galaxy_pre_key_device_id", "");
        if (TextUtils.isEmpty(id)) {
            // android M以下的单独处理
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                id = getLegacyDeviceId(context);
            } else {
                id = getSerialBasedId(context);
            }
            if (!TextUtils.isEmpty(id)) {
                PreferenceStore.putString(context, "galaxy_pre_key_device_id", id);
            }
        }
        return id;
    }

    /**
     * Tries IMEI, then Wi-Fi MAC, then Android ID, then a fixed string, and each getter caches its
     * own value along the way. Android ID is skipped when isEmulator is true. The method never
     * returns empty, and it shares the class monitor with getSerialBasedId.
     */
    private static synchronized String getLegacyDeviceId(Context context) {
        String id = getImei(context);
        if (TextUtils.isEmpty(id)) {
            id = getMacAddress(context);
            if (TextUtils.isEmpty(id)) {
                if (!isEmulator(context)){
                    id = getAndroidId(context);
                }
                if (TextUtils.isEmpty(id)){
                    id = "000000000000000";
                }
            }
        }
        return id;
    }

    @TargetApi(android.os.Build.VERSION_CODES.FROYO)
    private static synchronized String getSerialBasedId(Context context) {
        String serial ="";
        // Build.SERIAL only exists from API 9, which is why it is read only above FROYO (API 8).
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            serial = android.os.Build.SERIAL;
        }

        if (serial == null) {
            serial = "";
        }

         // 保证最大长度为20以内，超过20进行截取
        serial = serial.trim();
        if (serial.length() > 20) {
            serial = serial.substring(0, 20);
        }

        // 拼接 ANDROID_ID 与序列号
        StringBuilder buf = new StringBuilder();
        // Builds tab, tab, Android ID, tab, serial. Android ID is read directly here, not through
        // getAndroidId's cache. StringBuilder appends a null ANDROID_ID as the text "null".
        buf.append("\t").append("\t")
                .append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)) // ANdroid ID
                .append("\t").append(serial); // Serial Number

        // deviceID = URLEncode(Base64("\t\t" + ANDROID_ID + "\t" + serial))
        String deviceID = Base64.encodeToString(buf.toString().getBytes(), Base64.NO_WRAP);
        // URLEncoder turns Base64's '+', '/' and '=' into %2B, %2F and %3D. The one-argument
        // overload uses the platform default charset.
        return URLEncoder.encode(deviceID);
    }

    /**
     * 是否为模拟器
     *
     * @param context
     * @return 是 true
     */
    static boolean isEmulator(Context context) {
        // Calls getImei, so it also caches the IMEI as a side effect. It returns true when the
        // IMEI equals the fixed string that getLegacyDeviceId falls back to, when MODEL is "sdk"
        // or "google_sdk", or when BRAND is "generic", all compared ignoring case.
        String imei = getImei(context);
        return "000000000000000".equals(imei)
                || android.os.Build.MODEL.equalsIgnoreCase("sdk")
                || android.os.Build.MODEL.equalsIgnoreCase("google_sdk")
                || android.os.Build.BRAND.equalsIgnoreCase("generic");
    }

    /**
     * Returns the cached value first, otherwise TelephonyManager.getDeviceId, which is stored only
     * when non-empty. Any exception, for example a SecurityException without phone-state
     * permission, returns null, whereas the sibling getters return "".
     */
    static String getImei(Context context) {
        String id = null;
        try {
            id = PreferenceStore.getString(context, "galaxy_pre_key_imei", "");
            if (TextUtils.isEmpty(id)) {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if (!TextUtils.isEmpty(id)) {
                    PreferenceStore.putString(context, "galaxy_pre_key_imei", id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = null;
        }

        return id;
    }

    /**
     * Returns the cached MAC, or reads it from the current Wi-Fi connection and stores it if
     * non-empty. Any exception, such as a missing Wi-Fi service, gives "".
     */
    static String getMacAddress(Context context) {
        String macAdress = "";
        try {
            macAdress = PreferenceStore.getString(context, "galaxy_pre_key_mac", "");
            if (TextUtils.isEmpty(macAdress)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                macAdress = wifiInfo.getMacAddress();
                if (!TextUtils.isEmpty(macAdress)) {
                    PreferenceStore.putString(context, "galaxy_pre_key_mac", macAdress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            macAdress = "";
        }

        return macAdress;
    }

    /**
     * Returns the cached Android ID, or reads Settings.Secure and stores a non-empty value.
     * Exceptions give "".
     */
    static String getAndroidId(Context context) {
        String id = "";
        try {
            id = PreferenceStore.getString(context, "galaxy_pre_key_androidid", "");
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(id)) {
                    PreferenceStore.putString(context, "galaxy_pre_key_androidid", id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = "";
        }
        return id;
    }

    /**
     * 拿到宿主应用的包名
     *
     * @param context
     * @return
     */
    static String getPackageName(Context context) {
        // Yields "" if getPackageName throws, and getPackageInfo then skips the lookup.
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    static String getAppVersionName(Context context) {
        return getVersionName(context, getPackageName(context));
    }

    /**
     * Returns null when the package name is empty or the package is not found.
     */
    static String getVersionName(Context context, String packageName) {
        String versionName = null;
        PackageInfo pi = getPackageInfo(context, packageName);
        if (pi != null) {
            versionName = pi.versionName;
        }
        return versionName;
    }

    static int getAppVersionCode(Context context) {
        return getVersionCode(context, getPackageName(context));
    }

    /**
     * Returns 0 when the package info is unavailable.
     */
    static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        PackageInfo pi = getPackageInfo(context, packageName);
        if (pi != null) {
            versionCode = pi.versionCode;
        }
        return versionCode;
    }

    /**
     * Returns null for an empty name or a NameNotFoundException. Flags of 0 request no extra
     * sections, but versionName and versionCode are still filled.
     */
    static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo pi = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                pi = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pi;
    }

    /**
     * 返回屏幕分辨率的字符串
     */
    static String getScreenResolution(Context context) {
        String resolution = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            d.getMetrics(dm);
            // Gives width then height in pixels, for example "1080*1920". Any failure leaves "".
            resolution = dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolution;
    }

    // 返回 WIFI、移动网络的子类型名称或 unknown
    static String getNetworkType(Context context) {
        try {
            // Without ACCESS_NETWORK_STATE the ConnectivityManager query would throw, so the
            // method answers "unknown" early.
            if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return "unknown";
            }
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return "unknown";
            }
            // Wi-Fi is checked first, so a device connected to both networks reports "WIFI". If
            // there is no Wi-Fi NetworkInfo the result is null, the exception is caught, and the
            // method returns "unknown".
            NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                return "WIFI";
            }
            NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                // Returns the radio subtype name, for example "LTE" or "HSPA".
                return mobileInfo.getSubtypeName();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * SIM 卡运营商名称
     */
    static String getSimOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Can be "" when no SIM is present. Falls through to "" when there is no telephony
                // service or an exception occurs.
                return tm.getSimOperatorName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    static String getSubscriberId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, including a missing permission, is swallowed silently and gives "".
            String imsi = tm.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                return imsi;
            }
        } catch (Exception e) {
            // do nothing.
        }
        return "";
    }

    static String getLanguage() {
        String language = "";
        try {
            // Gives the language code of the default locale, for example "zh" or "en".
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return language;
    }

    static String getCountry() {
        String country = "";
        try {
            // Gives the country code of the default locale, for example "CN", or "" when the
            // locale has no country.
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    static String getTimeZoneName() {
        String timeZone = "";
        try {
            // getDisplayName returns the long name in the default locale, for example "China
            // Standard Time", not the zone ID.
            timeZone = TimeZone.getDefault().getDisplayName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeZone;
    }

    static String getProgPreference(Context context) {
        // The stored text is parsed as a JSON array by buildDeviceParams. It returns "" when
        // nothing is stored.
        return PreferenceStore.getString(context, "galaxy_pre_key_prog", "");
    }

    /**
     * getDeviceId runs first, and below API 23 it may fill the IMEI, MAC and Android ID caches
     * that the next three getters then read. JsonUtils.put takes the value before the key.
     * sessionKey is stored only in encrypted form under "sk".
     */
    static JSONObject buildDeviceParams(Context context, String sessionKey) {
        String id = DeviceInfo.getDeviceId(context);
        String imei = DeviceInfo.getImei(context);
        String mac = DeviceInfo.getMacAddress(context);
        String aid = DeviceInfo.getAndroidId(context);
        // String.format prints null as "null", so a null IMEI with MAC "aa:bb" and Android ID "x1"
        // gives "nullaa:bbx1".
        String imei_plain = String.format("%s%s%s", imei, mac, aid);
        String imei_enc = DeviceInfo.encrypt(imei_plain);
        String androidVersion = android.os.Build.VERSION.RELEASE;
        int osVersionCode = android.os.Build.VERSION.SDK_INT;
        String serial = Build.SERIAL;
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String manufacture = android.os.Build.MANUFACTURER;
        String display = android.os.Build.DISPLAY;
        String abi = android.os.Build.CPU_ABI;
        String res = DeviceInfo.getScreenResolution(context);
        String netType = DeviceInfo.getNetworkType(context);
        String operator = DeviceInfo.getSimOperatorName(context);
        DeviceInfo.getSubscriberId(context);
        String country = DeviceInfo.getCountry();
        String language = DeviceInfo.getLanguage();
        String timezone = DeviceInfo.getTimeZoneName();
        String appKey = DeviceInfo.getAppKey(context);
        String pkgName = DeviceInfo.getPackageName(context);
        String pkgVersionName = DeviceInfo.getAppVersionName(context);
        int pkgBuildNum = DeviceInfo.getAppVersionCode(context);
        String channel = DeviceInfo.getChannel(context);
        String preChannel = DeviceInfo.getPreinstalledChannel(context);
        String SDKVersion = "1.3.3";
        String keyPlain = id;
        // "u" carries the plain device id and "act" carries the same id encrypted.
        String keyEnc = DeviceInfo.encrypt(id);
        String sessionKeyEnc = DeviceInfo.encrypt(sessionKey);
        // Uses the same API 23 split as getDeviceId: serial from 23, MAC below. "usa" records
        // which of the two applies, "2" or "1".
        String uxKey = osVersionCode >= 23 ? serial : mac;
        String uxToken = osVersionCode < 23 ? "1" : "2"; //android os token，1是6.0之前的包，2是6.0及之后的包
        String prog = DeviceInfo.getProgPreference(context);

        JSONObject json = new JSONObject();
        JsonUtils.put(json, keyPlain, "u");
        JsonUtils.put(json, imei, "imei");
        JsonUtils.put(json, mac, "mac");
        JsonUtils.put(json, aid, "aid");
        JsonUtils.put(json, imei_enc, "dec");
        JsonUtils.put(json, "a", "os");
        JsonUtils.put(json, androidVersion, "o");
        JsonUtils.put(json, osVersionCode, "osvi");
        JsonUtils.put(json, serial, "serial");
        JsonUtils.put(json, model, "m");
        JsonUtils.put(json, brand, "br");
        JsonUtils.put(json, manufacture, "manu");
        JsonUtils.put(json, display, "dis");
        JsonUtils.put(json, abi, "c");
        JsonUtils.put(json, res, "r");
        JsonUtils.put(json, netType, "nt");
        JsonUtils.put(json, operator, "op");
        JsonUtils.put(json, country, "cn");
        JsonUtils.put(json, language, "l");
        JsonUtils.put(json, timezone, "tz");
        JsonUtils.put(json, appKey, "id");
        JsonUtils.put(json, pkgName, "pk");
        JsonUtils.put(json, pkgVersionName, "v");
        JsonUtils.put(json, pkgBuildNum, "bd");
        JsonUtils.put(json, channel, "chl");
        JsonUtils.put(json, preChannel, "mid");
        JsonUtils.put(json, SDKVersion, "sv");
        JsonUtils.put(json, keyEnc, "act");
        JsonUtils.put(json, sessionKeyEnc, "sk");
        JsonUtils.put(json, uxKey, "ux");
        JsonUtils.put(json, uxToken, "usa");
        // Malformed stored text is printed and the "prog" key is left out, while every other field
        // is still returned.
        if (!TextUtils.isEmpty(prog)) {
            try {
                JSONArray progArray = new JSONArray(prog);
                JsonUtils.put(json, progArray, "prog");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * ConfigProvider fills the map. The method returns null rather than an empty object when
     * nothing was added.
     */
    static JSONObject buildExtraJson() {
        Map<String, Object> newParams = new HashMap<>();
        ConfigProvider.putExtraParams(newParams);
        return newParams.isEmpty() ? null : new JSONObject(newParams);

    }

    /**
     * 加密方法
     *
     * @param plain 原文
     * @return 密文
     */
    static String encrypt(String plain) {
        // Null or "" input is returned unchanged. If CryptoUtil throws, the result is "" rather
        // than the original text.
        if (!TextUtils.isEmpty(plain)) {
            try {
                plain = CryptoUtil.encrypt(plain);
            } catch (Exception e) {
                e.printStackTrace();
                plain = "";
            }
        }
        return plain;
    }
}
