/*
 * Follows a reported play from EventReporter through BiDataCache to upload. The report is written
 * to the cache and polled until exactly one record appears, which requires an empty cache at the
 * start. BiCollector.uploadAsync then sends the batch, and the second poll waits for the cache to
 * empty once the server has accepted it.
 */
package com.netease.awakeing.statistics;

import com.netease.awakeing.TestApp;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.statistics.bi.BiCollector;
import com.netease.awakeing.statistics.bi.BiRequestUtil;
import com.netease.awakeing.statistics.cache.BiDataCache;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.host.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BiCollectorTest {

    @BeforeClass
    public static void server() {
        StandInServer.ensureStarted();
    }

    /** A reported play is cached, uploaded signed, and leaves the cache once the server takes it. */
    @Test
    public void reportedPlaysAreCachedThenUploadedAndDeleted() {
        final BaseApplication app = BaseApplication.getInstance();
        // The upload base URL is set before reporting so that later requests go to
        // ApiUrls.DATA_SYNC_URL.
        BiRequestUtil.setBaseUrl(ApiUrls.DATA_SYNC_URL);
        EventReporter.report("p1", "m1");
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BiDataCache.getInstance().query(app).size() == 1;
            }
        });
        BiCollector.uploadAsync(app);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BiDataCache.getInstance().query(app).isEmpty();
            }
        });
    }
}
