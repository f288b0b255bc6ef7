/*
 * Checks the ordering and deletion rules of BiDataCache that BiCollector relies on. Saving timeIds
 * 100, 300 and 200 and then querying returns them as 300, 200, 100. Deleting up to 300 removes
 * those three and reports a count of 3, while 400, saved during the upload, stays. onUploadFailed
 * then empties the cache, taking the remaining record with it.
 */
package com.netease.awakeing.statistics;

import android.app.Application;

import com.netease.awakeing.statistics.cache.BiDataCache;
import com.netease.awakeing.statistics.cache.bean.BiData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiDataCacheTest {

    /**
     * Each record carries its operation as an Integer inside a HashMap, the form the later cast
     * checks has survived storage.
     */
    private static BiData record(long timeId, int operation) {
        BiData data = new BiData();
        data.timeId = timeId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("operation", operation);
        data.parameters = params;
        return data;
    }

    /** BiCollector uploads query() and then deletes up to the first item's timeId. */
    @Test
    public void queryIsNewestFirstAndDeleteKeepsRecordsSavedDuringUpload() {
        Application app = RuntimeEnvironment.getApplication();
        BiDataCache cache = BiDataCache.getInstance();
        cache.save(app, record(100, 1));
        cache.save(app, record(300, 1));
        cache.save(app, record(200, 2));

        List<BiData> batch = cache.query(app);
        assertEquals(3, batch.size());
        assertEquals(Long.valueOf(300), batch.get(0).timeId);
        assertEquals(Long.valueOf(100), batch.get(2).timeId);
        // the map survives storage with its Integer, which BiCollector casts to sign the batch
        assertEquals(2, (int) ((HashMap) batch.get(1).parameters).get("operation"));

        cache.save(app, record(400, 1)); // arrives while the batch is uploading
        // Delete removes every record whose timeId is at most 300 and returns their count, so the
        // record with timeId 400 survives.
        assertEquals(3, cache.delete(app, batch.get(0).timeId));
        List<BiData> left = cache.query(app);
        assertEquals(1, left.size());
        assertEquals(Long.valueOf(400), left.get(0).timeId);

        // After a failed upload the whole cache is cleared, so the 400 record is dropped as well.
        cache.onUploadFailed(app);
        assertTrue(cache.query(app).isEmpty());
    }
}
