/*
 * Robolectric test of the message screen. Bob replies to comment 2 and votes on it through
 * StandIn.post, then alice signs in, MsgActivity is launched, and the rows of its two tabs are
 * checked. The helpers list and row find the MsgFragment for a given operator argument, lay out
 * its RecyclerView by hand, and wait for the view of the first row. The test then clicks that row
 * and the like tab.
 */
package com.netease.awakening.modules.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.idea.ui.IdeaDetailActivity;
import com.netease.awakening.modules.me.ui.MsgActivity;
import com.netease.awakening.modules.me.ui.MsgFragment;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class MsgActivityTest {
    static {
        // Touching a static member of StandIn forces StandIn's static initialization to run when
        // this test class loads, before any test method.
        StandIn.BASE.length();
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /**
     * Returns the RecyclerView inside the first MsgFragment whose operator argument matches. It
     * returns null while no such fragment has created its view, and the caller's wait treats null
     * as not ready yet.
     */
    private static RecyclerView list(MsgActivity screen, int operator) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The getView check skips fragments that are registered with the manager but have not
            // inflated their layout yet.
            if (f instanceof MsgFragment && f.getArguments().getInt("operator") == operator && f.getView() != null) {
                return ((PullToRefreshRecyclerView) f.getView().findViewById(R.id.refresh_view)).getRefreshableView();
            }
        }
        return null;
    }

    /**
     * Waits until the list for that operator has a bound view at adapter position 0, then returns
     * it. The one-element array lets the anonymous Callable hand the view out, since captured
     * locals must be effectively final.
     */
    private static View row(final MsgActivity screen, final int operator) {
        final View[] row = new View[1];
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = list(screen, operator);
                if (list == null) {
                    return false;
                }
                // Robolectric runs no real layout pass, so measuring and laying out into a fixed
                // 480x2000 box makes the RecyclerView create and bind holders for the rows that
                // fit.
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                // This is null until the adapter has data for position 0, which keeps the
                // condition false so the wait goes on.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
                row[0] = holder == null ? null : holder.itemView;
                return row[0] != null;
            }
        });
        return row[0];
    }

    /** Replies and likes come in their own tabs, unread first; a row opens the idea it is about. */
    @Test
    public void listsRepliesAndLikesInTheirTabs() {
        // Bob acts with his own token before anyone signs in, so the reply and the vote on comment
        // 2 are already on the server when alice opens her messages.
        String bob = StandIn.token("bob");
        StandIn.post("/awakening/mob/comment/reply.do", bob, "commentId", "2", "parentId", "0", "content", "Same here");
        StandIn.post("/awakening/mob/thought/vote.do", bob, "commentId", "2", "type", "1");
        StandIn.signIn("alice");
        MsgActivity.start(Robolectric.buildActivity(Activity.class).setup().get()); // the Me tab starts it from its activity
        MsgActivity screen = StandIn.launched(MsgActivity.class);

        // Operator 1 is the tab shown first; its first row carries the sender's nickname, the
        // reply text and a visible unread marker.
        View reply = row(screen, 1);
        assertEquals("Bob", ((TextView) reply.findViewById(R.id.msg_item_sender_tv)).getText().toString());
        assertEquals("Same here", ((TextView) reply.findViewById(R.id.msg_item_cmt_tv)).getText().toString());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.msg_item_unread_v).getVisibility());
        // The click's result is read back as the next activity started on the shadow application:
        // IdeaDetailActivity with comment_id 2.
        reply.performClick();
        Intent idea = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IdeaDetailActivity.class.getName(), idea.getComponent().getClassName());
        assertEquals(2, idea.getIntExtra("comment_id", -1));

        // Tapping the like tab swaps the selected state of the two tab layouts. Its list belongs
        // to the fragment with operator 2, whose row shows the fixed msg_item_up_cmt text in place
        // of reply text.
        screen.findViewById(R.id.msg_tab_up_layout).performClick();
        assertTrue(screen.findViewById(R.id.msg_tab_up_layout).isSelected());
        assertFalse(screen.findViewById(R.id.msg_tab_cmt_layout).isSelected());
        View like = row(screen, 2);
        assertEquals(screen.getString(R.string.msg_item_up_cmt),
                ((TextView) like.findViewById(R.id.msg_item_replay_tv)).getText().toString());
    }
}
