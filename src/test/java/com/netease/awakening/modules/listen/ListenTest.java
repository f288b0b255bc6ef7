/*
 * Covers the Listen tab inside MainActivity (subscriptions and the history strip) and the full
 * play history screen. Data is set up either through StandIn.post calls to the subscription and
 * record-sync endpoints, or through the device's MusicPlayRecordDao. Each wait goes through
 * TestData.untilTitles, which checks titles in a RecyclerView. The second test switches between a
 * signed-out user, a signed-in user, and a token the server refuses, and checks which history
 * source shows in each case.
 */
package com.netease.awakening.modules.listen;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.db.MusicPlayRecordDao;
import com.netease.awakening.R;
import com.netease.awakening.download.AppTest;
import com.netease.awakening.download.TestData;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.listen.ui.ListenFragment;
import com.netease.awakening.modules.listen.ui.PlayRecordListActivity;
import com.netease.awakening.share.ShareActivity;
import com.netease.awakening.ui.main.MainActivity;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Listen tab (subscriptions and the history strip) and the full play history. */
@Config(qualifiers = "h2000dp") // room for every row
public class ListenTest extends AppTest {
    /**
     * The application is where started intents are recorded, so the share and player intents are
     * read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /**
     * Builds a one-record history payload. For example, sync("M201") gives
     * [{"targetId":"M201","playTime":1,"recordTime":5}].
     */
    private static String sync(String mid) {
        return "[{\"targetId\":\"" + mid + "\",\"playTime\":1,\"recordTime\":5}]";
    }

    /**
     * Returns null until the tab's fragment has been added, which is why the caller polls it with
     * Host.until.
     */
    private static View listenTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListenFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void listenTabListsSortsUnsubscribesAndSharesSubscriptionsAndShowsTheServerHistory() throws Exception {
        StandIn.signIn("alice");
        String token = AccountManager.getInstance().getToken();
        StandIn.post("/awakening/mob/store/play/sub.do", token, "pid", "P1", "type", "1");
        // The 5 ms pause keeps the two subscription times apart, so ordering by subscription time
        // has a definite answer.
        Thread.sleep(5);
        StandIn.post("/awakening/mob/store/play/sub.do", token, "pid", "P2", "type", "1");
        // One synced record, M201, gives the history strip one server entry to show.
        StandIn.post("/awakening/mob/record/sync.do", token, "recordJson", sync("M201"));

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(2);
        Host.until(() -> listenTab(main) != null);
        RecyclerView list = ((PullToRefreshRecyclerView) listenTab(main).findViewById(R.id.refresh_view)).getRefreshableView();
        TestData.untilTitles(list, 1, "Morning Calm", "Night Rain"); // newest update first
        TestData.untilTitles((RecyclerView) main.findViewById(R.id.history_recycler_view), 0, "Soft Rain");

        // Switching the sort to subscription time puts the later subscription, P2, first, which
        // reverses the order seen above.
        main.findViewById(R.id.sort_by_sub_time_rb).performClick();
        TestData.untilTitles(list, 1, "Night Rain", "Morning Calm"); // newest subscription first

        list.getChildAt(1).findViewById(R.id.menu_btn).performClick();
        // Popup item 1 of the row menu is expected to start ShareActivity.
        TestData.clickPopupItem(1);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        list.getChildAt(1).findViewById(R.id.menu_btn).performClick();
        // Item 0 on the same row unsubscribes it. The server list then has one entry left,
        // matching the one title still shown.
        TestData.clickPopupItem(0);
        TestData.untilTitles(list, 1, "Morning Calm");
        assertEquals(1, StandIn.post("/awakening/mob/store/play/list.do", token).getAsJsonArray("data").size());

        // After logout, the subscription list is expected to show no titles.
        AccountManager.getInstance().logout();
        TestData.untilTitles(list, 1);
    }

    @Test
    public void historyComesFromTheServerWhenSignedInAndFromTheDeviceOtherwiseOrWhenTheServerRefuses() {
        // This record exists only on the device. Signed out, it is the only history entry.
        MusicPlayRecordDao.MusicPlayRecord local = new MusicPlayRecordDao.MusicPlayRecord();
        local.pid = "P1";
        local.mid = "M101";
        local.mTitle = "Heard here";
        local.playTime = 2;
        local.type = 2;
        MusicPlayRecordDao.getInstance().insertRecord(local);

        PlayRecordListActivity history = Robolectric.buildActivity(PlayRecordListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        TestData.untilTitles(list, 0, "Heard here");
        list.getChildAt(0).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(FreePlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player intent must carry the record's media id somewhere in its extras.
        assertTrue(player.getExtras().toString().contains("M101"));

        // Signing in as a second account and syncing M201 means the server history, not the
        // device, supplies the titles below.
        StandIn.signIn("bob");
        StandIn.post("/awakening/mob/record/sync.do", AccountManager.getInstance().getToken(), "recordJson", sync("M201"));
        history = Robolectric.buildActivity(PlayRecordListActivity.class).setup().get();
        // signing in sent the device's record up: both come back with the server's titles
        TestData.untilTitles((RecyclerView) history.findViewById(R.id.recycler_view), 0, "Soft Rain", "First Light");

        // The server never issued this token, so it refuses the request and the screen falls back
        // to the device record.
        AccountManager.getInstance().login("not-issued", new UserInfoBean());
        history = Robolectric.buildActivity(PlayRecordListActivity.class).setup().get();
        TestData.untilTitles((RecyclerView) history.findViewById(R.id.recycler_view), 0, "Heard here");
    }
}
