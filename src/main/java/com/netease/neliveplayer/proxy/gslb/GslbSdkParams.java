/*
 * Builds the device part of a GSLB request as a JSON object from Android build fields and the
 * shared DeviceInfo instance. A JSONException is printed and the object built so far is still
 * returned.
 */
package com.netease.neliveplayer.proxy.gslb;

import android.os.Build;

import com.netease.neliveplayer.proxy.b.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device part of a GSLB request.
 */
public class GslbSdkParams {
    public static JSONObject buildSdkParams(String url) {
        JSONObject params = new JSONObject();
        try {
            DeviceInfo device = DeviceInfo.Holder.INSTANCE;
            params.put("platform", "Android-" + Build.VERSION.RELEASE);
            params.put("model", Build.MODEL);
            params.put("deviceId", device.getDeviceId());
            params.put("network", device.getNetworkType());
            params.put("isp", device.getIsp());
            params.put("scheme", url == null ? "" : url.substring(0, Math.max(0, url.indexOf(':'))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
