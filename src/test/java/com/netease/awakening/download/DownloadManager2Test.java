/*
 * Checks DownloadManager2.canStart against each network state. With no network it refuses. Wi-Fi
 * always passes. Mobile passes only when the 4G download setting is on. A toast explains a refusal
 * only when the argument is true.
 */
package com.netease.awakening.download;

import android.net.ConnectivityManager;

import com.netease.awakeing.settings.SettingsStore;
import com.netease.awakening.R;
import com.netease.awakening.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownloadManager2Test extends AppTest {

    @Test
    public void startsOnWifiAndOnMobileOnlyWhenTheSettingAllowsAndToastsOnlyManualStarts() {
        DownloadManager2 manager = DownloadManager2.getInstance();

        // With no active network, a call passing true is refused and shows the closed-network
        // message.
        TestData.network(null);
        assertFalse(manager.canStart(true));
        assertEquals(App.appContext.getString(R.string.net_close_error), ShadowToast.getTextOfLatestToast());

        TestData.network(ConnectivityManager.TYPE_WIFI);
        assertTrue(manager.canStart(false));

        TestData.network(ConnectivityManager.TYPE_MOBILE);
        SettingsStore.setDownloadWith4g(false);
        // The toast record is cleared here so the next count sees only toasts from the calls that
        // follow.
        ShadowToast.reset();
        assertFalse(manager.canStart(false));
        assertEquals(0, ShadowToast.shownToastCount());
        // The same refusal passing true shows the Wi-Fi-only message, while the call passing false
        // above showed nothing.
        assertFalse(manager.canStart(true));
        assertEquals(App.appContext.getString(R.string.download_wifi_net_error), ShadowToast.getTextOfLatestToast());

        SettingsStore.setDownloadWith4g(true);
        assertTrue(manager.canStart(false));
    }
}
