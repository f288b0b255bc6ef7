/*
 * Two groups of checks. The first runs DiscoveryPresenter against the server through a recording
 * view, then routes the loaded banners through ContentDispatcher and reads which activity, if any,
 * was started. The second builds a DailyAudioAdapter with a null day and a real day, lays it out
 * in a RecyclerView, and checks the rows it makes and what its click listener reports.
 */
package com.netease.awakening.modules.discovery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.awakeing.ui.web.BrowserActivity;
import com.netease.awakening.content.ContentDispatcher;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.modules.discovery.adapter.DailyAudioAdapter;
import com.netease.awakening.modules.discovery.bean.DailyAudioInfo;
import com.netease.awakening.modules.discovery.bean.DiscoveryBannerInfo;
import com.netease.awakening.modules.discovery.bean.DiscoveryModuleInfo;
import com.netease.awakening.modules.discovery.presenter.DiscoveryPresenter;
import com.netease.awakening.modules.discovery.view.DiscoveryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * Keeps the last lists the presenter showed. Errors are ignored, so a failed load shows up
     * only as Host.until never seeing both lists.
     */
    static class Recorder implements DiscoveryView {
        List<DiscoveryBannerInfo> banners;
        List<DiscoveryModuleInfo> modules;

        @Override
        public void showBanners(List<DiscoveryBannerInfo> bannerList) {
            banners = bannerList;
        }

        @Override
        public void showModules(List<DiscoveryModuleInfo> moduleList) {
            modules = moduleList;
        }

        @Override
        public void showError(String errorMsg) {
        }
    }

    /**
     * Pull-to-refresh and retry go through refresh(), which must ask the server, not the cache;
     * each banner opens its content by type (1 an album, 3 a page, others nothing).
     */
    @Test
    public void refreshLoadsFromServerAndBannersOpenTheirContent() {
        final Recorder view = new Recorder();
        // refresh(), not a cache-first load, is the entry point under test.
        new DiscoveryPresenter(view).refresh();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.banners != null && view.modules != null;
            }
        });
        assertEquals("Night Rain", view.banners.get(0).title);
        // commentAmount of the first banner must come from the album's idea count on the server.
        assertEquals(1, view.banners.get(0).commentAmount); // the album's ideas
        assertEquals("Columns", view.modules.get(0).moduleName);

        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Banner 0 has content type 1 and opens MusicCollectionActivity with its album pid P2.
        ContentDispatcher.openContent(from, view.banners.get(0));
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicCollectionActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("P2", album.getStringExtra("key_pid"));
        DiscoveryBannerInfo page = view.banners.get(1);
        ContentDispatcher.openContent(from, page);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // A type-3 banner's targetId is passed to the browser as its URL.
        assertEquals(page.targetId, browser.getStringExtra("PARAM_URL"));
        page.contentType = 2;
        // Setting the same banner to type 2 must start nothing. getNextStartedActivity consumed
        // the earlier intents, so null here means no new start.
        ContentDispatcher.openContent(from, page);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A null day among the days shows no rows; a tapped audio of a later day is reported with its own day's list and place. */
    @Test
    public void aNullDayIsSkippedAndTappingALaterDaysAudioReportsThatDay() {
        DailyAudioInfo day = new DailyAudioInfo();
        day.dateTime = "2017-07-14";
        day.list = Arrays.asList(new MusicInfo(), new MusicInfo());
        DailyAudioAdapter adapter = new DailyAudioAdapter();
        // The leading null day must produce no rows at all, not even a date header.
        adapter.setAudioList(Arrays.asList(null, day));
        final List<Object> played = new ArrayList<>();
        // Records the list and position that the adapter reports for a tapped audio.
        adapter.setClickListener((list, position) -> played.addAll(Arrays.asList(list, position)));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rows = new RecyclerView(from);
        rows.setLayoutManager(new LinearLayoutManager(from));
        rows.setAdapter(adapter);
        from.setContentView(rows);
        // A bare RecyclerView is not laid out by the activity here, so it is measured and laid out
        // by hand.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        assertEquals(4, rows.getChildCount()); // the date, its two audios and the divider
        // Child 2 is the second audio of the day: the date is at child 0 and its audios at
        // children 1 and 2. The report must carry that day's own list and position 1 within it,
        // not the adapter position.
        rows.getChildAt(2).performClick();
        assertEquals(Arrays.asList(day.list, 1), played);
    }
}
