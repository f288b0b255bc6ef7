/*
 * Drives CollectionListActivity through its two entry points, startForCategory from an Activity
 * and start from the Application, and reads row titles from its pull-to-refresh RecyclerView. The
 * category test checks the default order, re-sorts through the sort button's popup, then opens a
 * row into MusicCollectionActivity. The hot test checks four collections in order and the rank
 * label of the second row. The tall screen qualifier lets every row be laid out, so getChildAt can
 * reach them by index.
 */
package com.netease.awakening.ui.category;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.netease.awakening.R;
import com.netease.awakening.download.AppTest;
import com.netease.awakening.download.TestData;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.ui.category.ui.CollectionListActivity;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The category and hot lists that Discovery's modules open. */
@Config(qualifiers = "h2000dp") // room for every row
public class CollectionListTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The list is the RecyclerView inside the PullToRefreshRecyclerView wrapper; rows are read
     * from it by child index.
     */
    private static RecyclerView listOf(CollectionListActivity activity) {
        return ((PullToRefreshRecyclerView) activity.findViewById(R.id.refresh_view)).getRefreshableView();
    }

    @Test
    public void aCategoryListsItsCollectionsInTheChosenOrderAndOpensOne() {
        CollectionListActivity.startForCategory(Robolectric.setupActivity(Activity.class), "Calm", 1); // as Discovery does
        CollectionListActivity activity = StandIn.launched(CollectionListActivity.class);
        RecyclerView list = listOf(activity);
        TestData.untilTitles(list, 0, "Night Rain", "Morning Calm"); // newest first

        activity.findViewById(R.id.sort_btn).performClick();
        // Popup item index 2 switches the order, after which the two titles swap places.
        TestData.clickPopupItem(2); // recently updated
        TestData.untilTitles(list, 0, "Morning Calm", "Night Rain");

        // After the re-sort, child 1 is Night Rain, and its intent is expected to carry pid P2
        // under key_pid.
        list.getChildAt(1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicCollectionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("P2", open.getStringExtra("key_pid"));
    }

    @Test
    public void theHotListRanksEveryCollectionByPlays() {
        CollectionListActivity.start(app, "Hot", 2);
        CollectionListActivity activity = StandIn.launched(CollectionListActivity.class);
        RecyclerView list = listOf(activity);
        TestData.untilTitles(list, 0, "Night Rain", "Morning Calm", "Forest Walk", "Ocean Breath");
        // Ranks start at 1, so the second row shows 2.
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.rank_tv)).getText().toString());
    }
}
