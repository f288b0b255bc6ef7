/*
 * Drives the download screens on records that TestData writes straight into DownloadMusicDao, so
 * no real transfer runs. The tests cover the manager screen, with its running-task preview and
 * finished collections; a downloaded collection's detail, with local playback and deletion; and
 * "download more", which fetches the collection from the server and opens the track picker. They
 * check results on screen, in the DAO and on disk, and poll with Host.until because loads and
 * deletes complete asynchronously.
 */
package com.netease.awakening.modules.download.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.music.MusicTestSupport;
import com.netease.awakening.R;
import com.netease.awakening.download.AppTest;
import com.netease.awakening.download.TestData;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download manager screen, a downloaded collection and the track picker, on the app's own records. */
public class DownloadScreensTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts on a Wi-Fi connection.
        TestData.network(ConnectivityManager.TYPE_WIFI);
    }

    private static RecyclerView listOf(View parent) {
        return (RecyclerView) parent.findViewById(R.id.recycler_view);
    }

    private static void untilRows(final RecyclerView list, final int rows) {
        // Waits for an exact child count, so extra or missing rows both keep it waiting.
        Host.until(() -> list.getAdapter() != null && list.getChildCount() == rows);
    }

    @Test
    public void managerShowsTheRunningTaskAndTheCollectionsAndDeletesACollection() throws Exception {
        // P1/M1 is an unfinished record and feeds the preview panel. The two P2 records are
        // finished and form one collection row, whose count text comes from format arguments 0 and
        // 2.
        TestData.record("P1", "M1", 2, 10, 3);
        DownloadMusicDao.DownloadTask done = TestData.record("P2", "M201", 4, 10, 10);
        TestData.record("P2", "M202", 4, 10, 10);

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        final View preview = activity.findViewById(R.id.download_preview_fragment);
        final View collections = activity.findViewById(R.id.download_collection_fragment);
        RecyclerView list = listOf(collections);
        untilRows(list, 1);
        Host.until(() -> preview.getVisibility() == View.VISIBLE);
        assertEquals("Track M1", ((TextView) preview.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("1", ((TextView) preview.findViewById(R.id.count_tv)).getText().toString());
        assertEquals(activity.getString(R.string.download_collection_play_count, 0, 2),
                ((TextView) list.getChildAt(0).findViewById(R.id.count_tv)).getText().toString());

        // The preview opens DownloadingActivity, and the collection row opens its detail for pid
        // P2.
        preview.performClick();
        assertEquals(DownloadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("P2", detail.getStringExtra("key_pid"));

        // Deleting the only collection must remove both finished records and their files, and hide
        // the collection section.
        TestData.selectFirstRowInEditMode(collections.findViewById(R.id.edit_btn), list);
        collections.findViewById(R.id.delete_btn).performClick();
        StandIn.confirm();
        Host.until(() -> DownloadMusicDao.getInstance().findFinished().isEmpty() && collections.getVisibility() == View.GONE);
        assertFalse(new File(done.filePath).exists());
        // the paused task keeps the screen from looking empty
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aDownloadedTrackPlaysFromItsFileAndCanBeDeleted() throws Exception {
        DownloadMusicDao.DownloadTask task = TestData.record("P2", "M201", 4, 10, 10);
        // Registers the record's local file as playable media of 5000 ms, so the player can
        // prepare it only from that path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(task.filePath), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final MusicPlayerManager player = MusicTestSupport.freshPlayer();

        // The detail screen takes its title and collection pid from the intent extras.
        DownloadCollectionDetailActivity activity = Robolectric.buildActivity(DownloadCollectionDetailActivity.class,
                new Intent().putExtra("key_title", "Album P2").putExtra("key_pid", "P2")).setup().get();
        final RecyclerView list = listOf(activity.getWindow().getDecorView());
        untilRows(list, 1);
        list.getChildAt(0).performClick();
        assertEquals(FreePlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the media player knows only the local file: the server's address would fail
        Host.until(() -> player.isPlaying() && "P2_M201_".equals(player.getCurrentMediaId()));
        // Playback is paused before the same row is edited and deleted.
        player.pause();

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        // Entering edit mode shows a checkbox on each row. A tap on the row then selects it
        // instead of playing it.
        Host.until(() -> list.getChildAt(0).findViewById(R.id.select_cb).getVisibility() == View.VISIBLE);
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.delete_btn).performClick();
        StandIn.confirm();
        // Deletion removes the DAO record and the file, and empties the list's adapter.
        Host.until(() -> DownloadMusicDao.getInstance().findByPidAndMid("P2", "M201") == null);
        assertFalse(new File(task.filePath).exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void downloadMoreOffersTheCollectionWithDownloadedTracksDisabledAndDownloadsTheChecked() throws Exception {
        TestData.record("P2", "M201", 4, 10, 10);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DownloadCollectionDetailActivity detail = Robolectric.buildActivity(DownloadCollectionDetailActivity.class,
                new Intent().putExtra("key_title", "Album P2").putExtra("key_pid", "P2")).setup().get();

        // "Download more" asks the server for the collection, so the picker starts only after that
        // reply; the next line waits for it.
        detail.findViewById(R.id.download_more_btn).performClick();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        DownloadSelectActivity select = StandIn.launched(DownloadSelectActivity.class);
        RecyclerView list = listOf(select.getWindow().getDecorView());
        untilRows(list, 2); // the server's M201 and M202
        // M201 is already downloaded, so its row is disabled. M202 stays selectable.
        assertFalse(list.getChildAt(0).isEnabled());
        assertTrue(list.getChildAt(1).isEnabled());

        select.findViewById(R.id.select_all_btn).performClick();
        TextView download = (TextView) select.findViewById(R.id.download_btn);
        // Select all counts only enabled rows, so the button shows 1.
        assertEquals(select.getString(R.string.music_collection_select_download_count, 1), download.getText().toString());
        download.performClick();
        assertTrue(select.isFinishing());
        // Picking M202 starts its download. The test waits until its record carries the same
        // status as the finished records seeded above.
        Host.until(() -> {
            DownloadMusicDao.DownloadTask task = DownloadMusicDao.getInstance().findByPidAndMid("P2", "M202");
            return task != null && task.downloadStatus == 4;
        });
    }

    @Test
    public void downloadMoreForACollectionTheServerRefusesClosesTheProgressAndOffersNothing() throws Exception {
        // The server does not know collection PX, so "download more" fails.
        TestData.record("PX", "MX", 4, 10, 10);
        DownloadCollectionDetailActivity detail = Robolectric.buildActivity(DownloadCollectionDetailActivity.class,
                new Intent().putExtra("key_title", "Gone").putExtra("key_pid", "PX")).setup().get();
        detail.findViewById(R.id.download_more_btn).performClick();
        // A progress dialog shows at once and must be dismissed once the error toast appears. No
        // picker may start.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.until(() -> detail.getString(R.string.net_close_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
