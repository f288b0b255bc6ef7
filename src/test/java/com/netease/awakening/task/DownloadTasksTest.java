/*
 * Tests DownloadTasks' asynchronous queries and cleanup against download records seeded through
 * TestData. Each async call reports through a ResultCallback that stores its value in an
 * AtomicReference, and await polls with Host.until until that reference is non-null. The first
 * test checks that verifying a record whose file was deleted yields false and removes its row. The
 * second checks which unfinished task is loaded first, and that deleting a collection removes
 * finished files and rows while both unfinished rows stay.
 */
package com.netease.awakening.task;

import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakening.host.Host;
import com.netease.awakening.download.AppTest;
import com.netease.awakening.download.TestData;
import com.netease.awakening.modules.download.bean.DownloadingInfo;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DownloadTasksTest extends AppTest {

    /**
     * Polls until the callback has stored a value, then returns it; null is the "not yet" signal,
     * so a callback that delivers null would never end the wait.
     */
    static <T> T await(final AtomicReference<T> ref) {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ref.get() != null;
            }
        });
        return ref.get();
    }

    /**
     * Adapts an AtomicReference into a ResultCallback so each async DownloadTasks call can be
     * awaited with await.
     */
    static <T> ResultCallback<T> into(final AtomicReference<T> ref) {
        return new ResultCallback<T>() {
            @Override
            public void onResult(T result) {
                ref.set(result);
            }
        };
    }

    @Test
    public void aFinishedTrackCountsOnlyWithItsFileAndABrokenOneLosesItsRecord() throws IOException {
        TestData.record("P1", "M1", 4, 10, 10);
        DownloadMusicDao.DownloadTask broken = TestData.record("P1", "M2", 4, 10, 10);
        // The M2 row stays in the database while its file is gone, which is the broken case
        // verifyDownloaded has to detect.
        new File(broken.filePath).delete();

        AtomicReference<Boolean> good = new AtomicReference<>();
        DownloadTasks.verifyDownloaded("P1", "M1", into(good));
        assertTrue(await(good));
        AtomicReference<Boolean> bad = new AtomicReference<>();
        DownloadTasks.verifyDownloaded("P1", "M2", into(bad));
        assertFalse(await(bad));
        // The failed check also deletes the row, so looking up P1 and M2 now finds nothing.
        assertNull(DownloadMusicDao.getInstance().findByPidAndMid("P1", "M2"));
    }

    @Test
    public void theRunningTaskIsShownFirstAndACollectionDeleteKeepsItsUnfinishedTasks() throws IOException {
        TestData.record("P1", "M1", 2, 10, 0);
        TestData.record("P1", "M2", 3, 10, 0);
        DownloadMusicDao.DownloadTask done = TestData.record("P1", "M3", 4, 10, 10);

        AtomicReference<DownloadingInfo> first = new AtomicReference<>();
        DownloadTasks.loadFirstDownloading(into(first));
        // Of the three records, M2 (seeded with 3) is expected first even though M1 was recorded
        // before it.
        assertEquals("music_P1_M2", await(first).taskId);

        // Deletion runs asynchronously, so the wait below polls until no finished rows remain
        // before the file and rows are checked.
        DownloadTasks.deleteCollectionDownloads("P1");
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadMusicDao.getInstance().findFinished().isEmpty();
            }
        });
        assertFalse(new File(done.filePath).exists());
        // Both unfinished rows survive the collection delete; only the finished M3 row and its
        // file are gone.
        assertEquals(2, DownloadMusicDao.getInstance().findUnfinished().size());
        assertNotNull(DownloadMusicDao.getInstance().findByPidAndMid("P1", "M1"));
    }
}
