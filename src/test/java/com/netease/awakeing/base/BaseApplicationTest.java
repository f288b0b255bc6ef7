package com.netease.awakeing.base;

import com.netease.awakeing.TestApp;
import com.netease.awakeing.config.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BaseApplicationTest {

    /**
     * Start-up unpacks assets/mapp.zip and stores its config; UpdateManager reads that config under
     * its own name, and clearing "common bundle updated" makes loadBundles unpack again.
     */
    @Test
    public void startUnpacksBuiltInBundlesIntoTheOneEnvironmentStore() {
        File config = new File(BaseApplication.mappBundleDir, "config.json");
        assertTrue(config.isFile());
        assertTrue(new File(BaseApplication.mappBundleDir, "app.json").isFile());
        assertTrue(AppEnvironment.isBundleLoaded());
        assertEquals("1", AppEnvironment.getMixConfig().commonBundleVersion);
        assertEquals(3600000d, AppEnvironment.getMixConfig().configUpdateInterval, 0);

        // a start records the app version; then, already imported, a start leaves the files alone
        BaseApplication.getInstance().loadBundles();
        assertTrue(config.delete());
        BaseApplication.getInstance().loadBundles();
        assertFalse(config.exists());

        AppEnvironment.setCommonBundleUpdated(false);
        BaseApplication.getInstance().loadBundles();
        assertTrue(config.isFile());
        assertTrue(AppEnvironment.isBundleLoaded());
    }
}
