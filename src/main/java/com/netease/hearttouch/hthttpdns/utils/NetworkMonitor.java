/*
 * Registers for connectivity broadcasts and forwards each change to HTHttpDNS.onNetworkChanged.
 * register also hands the context to NetworkKeys, so network keys can be looked up once it has
 * run.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;

/**
 * Tells HTHttpDNS when the network changes (not for the sticky broadcast on registration).
 */
public class NetworkMonitor extends BroadcastReceiver {

    public void register(Context context) {
        NetworkKeys.init(context);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registration delivers the current state at once as a sticky broadcast; skipping it
        // avoids a change event when nothing changed.
        if (!isInitialStickyBroadcast()) {
            HTHttpDNS.getInstance().onNetworkChanged();
        }
    }
}
