/*
 * Checks that a NetworkStateMonitor set up with init turns a connectivity broadcast into an
 * onNetworkChanged call carrying the network's name, and drops a second broadcast that repeats the
 * same network. The shadow ConnectivityManager and the broadcast extra both describe the same
 * connected wifi network, so the monitor sees one consistent state whichever source it reads.
 */
package com.netease.vopen.network;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkStateMonitorTest {

    @Test
    public void tellsListenersTheNetworkNameOncePerChange() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The active network is set to the same NetworkInfo that the broadcast carries, so a
        // lookup through ConnectivityManager agrees with the extra.
        shadowOf(cm).setActiveNetworkInfo(wifi);

        final List<String> names = new ArrayList<>();
        NetworkStateMonitor monitor = new NetworkStateMonitor();
        monitor.init(app);
        monitor.addListener(new NetworkStateMonitor.NetworkListener() {
            @Override
            public void onNetworkChanged(String networkName) {
                names.add(networkName);
            }
        });
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi);
        // The same intent is sent twice. Robolectric delivers broadcasts on the main looper, so
        // the idle below runs both receivers before the assertions.
        app.sendBroadcast(intent);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        // the repeated broadcast is dropped
        assertEquals(1, names.size());
        assertEquals(NetworkType.NETWORK_WIFI, names.get(0));
    }
}
