package com.netease.awakeing.react;

import com.netease.awakeing.TestApp;
import com.netease.awakeing.config.AppEnvironment;
import com.netease.awakeing.db.SubAppDao;
import com.netease.awakeing.react.beans.SubAppBean;
import com.netease.awakening.host.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UpdateManagerTest {

    @BeforeClass
    public static void server() {
        StandInServer.ensureStarted();
    }

    /**
     * With the built-in config unpacked at start, checkUpdate asks the server for the config and
     * the sub-app packages; a package whose signed md5 can't be verified stays pending.
     */
    @Test
    public void checkUpdateFetchesConfigAndMarksNewPackagesPending() {
        new UpdateManager().checkUpdate();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppEnvironment.getPackageUpdateTime() > 0 && AppEnvironment.getConfigUpdateTime() > 0;
            }
        });
        assertEquals(86400000d, AppEnvironment.getMixConfig().configUpdateInterval, 0);
        SubAppBean app = SubAppDao.getInstance().getByName("cashlist");
        assertEquals(0, app.updateState);
        assertTrue(SubAppDao.getInstance().getPending().size() == 1);
    }
}
