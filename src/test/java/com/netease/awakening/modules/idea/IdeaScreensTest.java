/*
 * Drives a user's idea feed (MeIdeaActivity) and the idea detail (IdeaDetailActivity) against the
 * server that StandIn posts to. Each test reads the server's answer back through StandIn.post to
 * confirm the effect of a vote. StandIn state is reset both before and after every test, so
 * sign-ins and posted ideas stay inside one test. The helpers unwrap the pull-to-refresh list,
 * wait until enough rows are bound, and build a fresh row view on demand. Intents that the screens
 * start are read from the application's shadow rather than launched.
 */
package com.netease.awakening.modules.idea;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.cmt.ui.CmtReplayActivity;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.idea.ui.IdeaDetaiFragment;
import com.netease.awakening.modules.idea.ui.IdeaDetailActivity;
import com.netease.awakening.modules.me.ui.MeIdeaActivity;
import com.netease.vopen.net.json.GsonHolder;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A user's idea feed and the idea detail, as the app joins them, answered by the server. */
@RunWith(RobolectricTestRunner.class)
public class IdeaScreensTest {
    /**
     * These are shared by the tests below; the plain, set-up activity serves as the context that
     * starts the detail screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        // Resetting here as well as in tearDown means a test starts clean even if an earlier one
        // failed before its own cleanup.
        StandIn.reset();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /**
     * The layout holds a PullToRefreshListView, and the rows live in the ListView it wraps.
     */
    private static ListView list(Activity a) {
        return (ListView) ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
    }

    /**
     * Waits until the list shows at least n data rows, so the asserts that follow don't race the
     * network reply that fills the adapter.
     */
    private static void untilRows(final ListView list, final int n) {
        Host.until(() -> {
            // Each poll measures the list and lays it out in a 1080 by 20000 frame before reading
            // the adapter.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 20000);
            // The adapter stays null until the screen sets it. Footer views are subtracted so that
            // a load-more footer is never counted as an idea.
            return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() >= n;
        });
    }

    /**
     * Passing no view to reuse builds the row from the adapter's current data, so calling this
     * again after a change shows the updated text.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** A user's feed lists only their ideas; voting counts on the server and updates the card; a row opens the idea. */
    @Test
    public void userFeedVotesAndOpensIdea() {
        // The feed opened belongs to user "u2", not to the signed-in account; the asserts expect
        // two ideas in it.
        StandIn.signIn("alice");
        MeIdeaActivity.start(app, "u2");
        Activity a = StandIn.launched(MeIdeaActivity.class);
        final ListView list = list(a);
        untilRows(list, 2);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("The first lesson already helped", ((TextView) row(list, 0).findViewById(R.id.idea_content)).getText().toString());

        // The vote goes on the second row, and the server check below reads comment 1, so that row
        // holds the idea with commentId 1.
        row(list, 1).findViewById(R.id.idea_up).performClick();
        Host.until(() -> "1".equals(((TextView) row(list, 1).findViewById(R.id.idea_up_count)).getText().toString()));
        // The empty token reads the idea without signing in. The count of 1 shows the vote was
        // stored on the server, not only drawn on the card.
        assertEquals(1, StandIn.post("/awakening/mob/thought/detail.do", "", "commentId", "1")
                .getAsJsonObject("data").getAsJsonObject("commentInfo").get("voteCount").getAsInt());

        // The click passes the adapter's own id for position 1, and the started intent must carry
        // comment_id 1, the same idea that was voted on.
        list.performItemClick(row(list, 1), 1, list.getAdapter().getItemId(1));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(IdeaDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("comment_id", -1));
    }

    /** The load-more footer stays only while the server has more pages. */
    @Test
    public void loadMoreOnlyWhileMorePages() {
        StandIn.signIn("alice");
        // These twenty ideas are added for the signed-in account on track M101 before its feed
        // ("u1") is opened.
        String token = AccountManager.getInstance().getToken();
        for (int i = 0; i < 20; i++) {
            StandIn.post("/awakening/mob/thought/add.do", token, "contentId", "M101", "type", "1", "content", "idea " + i);
        }
        MeIdeaActivity.start(app, "u1");
        Activity a = StandIn.launched(MeIdeaActivity.class);
        ListView list = list(a);
        untilRows(list, 20);
        // With twenty rows shown, the load-more footer is expected to still be there.
        assertEquals(1, list.getFooterViewsCount());

        MeIdeaActivity.start(app, "u2");
        Activity b = StandIn.launched(MeIdeaActivity.class);
        ListView other = list(b);
        // Feed "u2" has two ideas, and for it the footer is expected to be gone.
        untilRows(other, 2);
        assertEquals(0, other.getFooterViewsCount());
    }

    /** The idea detail shows the idea; a vote counts, the comment button opens the reply screen. */
    @Test
    public void detailVotesAndComments() {
        StandIn.signIn("alice");
        IdeaDetailActivity.start(from, 1);
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // postSyncBarrier and removeSyncBarrier are hidden MessageQueue methods, so they are
        // reached by reflection. While the barrier stands, synchronous messages on the main queue
        // are held back.
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier"); // first layout before replies, as on a device
        final IdeaDetailActivity a = StandIn.launched(IdeaDetailActivity.class);
        // The barrier is removed by the token it returned. If it were left in place, the main
        // queue would stay blocked and the waits below would never succeed.
        ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ReflectionHelpers.ClassParameter.from(int.class, barrier));
        Host.until(() -> "This is how every morning should start".equals(
                ((TextView) a.findViewById(R.id.idea_detail_content)).getText().toString()));

        // Waiting for the count of 1 confirms that the vote came back from the server and was
        // written into the view.
        a.findViewById(R.id.idea_up).performClick();
        Host.until(() -> "1".equals(((TextView) a.findViewById(R.id.idea_up_count)).getText().toString()));

        // The comment button is expected to start the reply screen directly; the test only reads
        // the recorded intent and does not launch it.
        a.findViewById(R.id.idea_cmt).performClick();
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(CmtReplayActivity.class.getName(), reply.getComponent().getClassName());
    }

    /** An idea whose audio was deleted (no movie info) still shows on the detail page; its audio buttons do nothing. */
    @Test
    public void detailShowsIdeaWhoseAudioWasDeleted() {
        // No one is signed in here; only the idea's content needs to load.
        IdeaDetailActivity.start(from, 1);
        final IdeaDetailActivity a = StandIn.launched(IdeaDetailActivity.class);
        final TextView content = a.findViewById(R.id.idea_detail_content);
        Host.until(() -> "This is how every morning should start".equals(content.getText().toString()));

        // Takes the server's copy of idea 1, removes its movieInfo so it looks like an idea whose
        // audio was deleted, and changes the text so the assert can tell the new data was applied.
        JsonObject idea = StandIn.post("/awakening/mob/thought/detail.do", "", "commentId", "1").getAsJsonObject("data");
        idea.remove("movieInfo");
        idea.getAsJsonObject("commentInfo").addProperty("content", "The audio is gone");
        // The detail page is the fragment in fragment_view. Feeding it the edited bean goes
        // straight to updateIdea without another network load.
        IdeaDetaiFragment page = (IdeaDetaiFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        page.updateIdea(GsonHolder.getGson().fromJson(idea, IdeaBean.class));
        assertEquals("The audio is gone", content.getText().toString());

        // With no movieInfo, neither audio control may start a screen, so the next started
        // activity stays null.
        a.findViewById(R.id.audio_play).performClick();
        a.findViewById(R.id.count_view).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
