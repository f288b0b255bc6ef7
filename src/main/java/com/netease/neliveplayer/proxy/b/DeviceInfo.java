/*
 * A singleton, created on first access through the Holder class, that reads device facts from
 * AppContext's context. With no context, each lookup returns its empty value: a null location, an
 * empty id and carrier, and "none" for the network. The location is the last known
 * network-provider fix, read only when the app holds the coarse location permission.
 */
package com.netease.neliveplayer.proxy.b;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.netease.neliveplayer.AppContext;

import java.util.Random;

/**
 * Device facts for the player's stats: id, network, carrier and the last known location (only
 * when the app holds a location permission).
 */
public class DeviceInfo {

    /**
     * The instance is created when INSTANCE is first read, and class initialization makes that
     * happen exactly once.
     */
    public static class Holder {
        public static final DeviceInfo INSTANCE = new DeviceInfo();
    }

    private final Random random = new Random();

    public Location requestLocation() {
        return getLastLocation();
    }

    /** Locations are only read, never subscribed to, so there is nothing to stop. */
    public void stopLocation() {
    }

    public Location getLastLocation() {
        Context context = AppContext.getContext();
        // Checking the permission first returns null instead of reaching a location manager call
        // the app may not make.
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getDeviceId() {
        Context context = AppContext.getContext();
        // String.valueOf turns a null ANDROID_ID into the text "null" rather than throwing.
        return context == null ? "" : String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getNetworkType() {
        Context context = AppContext.getContext();
        ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than wifi, ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getIsp() {
        Context context = AppContext.getContext();
        TelephonyManager manager = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getSimOperatorName();
        // getSimOperatorName may return null; "" keeps the stats field a string.
        return name == null ? "" : name;
    }

    public int randomInt(int bound) {
        // Returns 0 to bound-1; bound must be positive or nextInt throws.
        return random.nextInt(bound);
    }
}
