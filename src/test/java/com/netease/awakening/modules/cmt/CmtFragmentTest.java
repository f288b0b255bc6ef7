/*
 * Robolectric tests for the reply screen, a CmtFragment hosted in SigFragmentActivity, with
 * StandIn standing in for the server. Each test seeds the server through StandIn.post, signs in a
 * viewer and then calls open(), which sets the shared host and list fields. After that, waitFor()
 * and shown() read the list's adapter. The tests cover loading both sort tabs, paging with a
 * load-more footer, voting and withdrawing a vote, and deleting your own reply. tearDown resets
 * StandIn so that replies, votes and sign-ins do not carry over into the next test.
 */
package com.netease.awakening.modules.cmt;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.awakeing.ui.SigFragmentActivity;
import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.cmt.bean.CmtBean;
import com.netease.awakening.modules.cmt.ui.CmtFragment;
import com.netease.awakening.modules.cmt.ui.CmtReplayActivity;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every test runs under StandIn.TestApp as its application instead of the one in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class CmtFragmentTest {
    static {
        // Reads a static member of StandIn while this class initialises, before any test body
        // runs.
        StandIn.BASE.length();
    }

    /**
     * Set by open(). Every helper below except votesOnReply1 needs open() to have run first.
     */
    private SigFragmentActivity host;
    private ListView list;

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /** Opens the replies of idea 1 (one reply, by alice) and waits for them. */
    private void open(int rows) {
        Bundle args = new Bundle();
        args.putString("cmt_id", "1");
        // The screen is started through the host activity's static start with the fragment class.
        // StandIn.launched then hands back the activity that was really created.
        SigFragmentActivity.start(RuntimeEnvironment.getApplication(), args, CmtFragment.class);
        host = StandIn.launched(SigFragmentActivity.class);
        // The pull-to-refresh view wraps the ListView, so rows, footers and selection are read
        // from its inner refreshable view.
        list = ((PullToRefreshListView) host.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(rows);
    }

    private List<String> shown() {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter, before the first load, gives an empty list rather than failing. Only
        // CmtBean items are collected, so any other adapter entries are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CmtBean) {
                out.add(((CmtBean) adapter.getItem(i)).getContent());
            }
        }
        return out;
    }

    private static int votesOnReply1() {
        // Sends an empty token and reads voteCount from the first entry in data. This is reply 1
        // only while it is the sole reply, as in the voting test.
        return StandIn.post("/awakening/mob/comment/replies.do?commentId=1&cursor=&pagesize=20&sort=1", "")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("voteCount").getAsInt();
    }

    private void waitFor(final int rows) {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll measures and lays out the list, so rows exist as child views for later
                // getChildAt calls and a selection set beforehand takes effect. The poll ends only
                // when exactly `rows` replies are shown.
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                return shown().size() == rows;
            }
        });
    }

    /** Both sorts load up front, each tab shows its own list, and a posted reply joins the shown one. */
    @Test
    public void loadsBothSortsAndInsertsAPostedReply() {
        String carol = StandIn.token("carol");
        // Carol adds a top-level reply (parentId 0) to comment 1, then votes for alice's reply 1.
        // This gives the two sorts different orders: newest puts hers first, and most votes puts
        // alice's first.
        StandIn.post("/awakening/mob/comment/reply.do", carol, "commentId", "1", "parentId", "0", "content", "Birds too");
        StandIn.post("/awakening/mob/comment/reply/vote.do", carol, "replyId", "1", "type", "1");
        // Bob views the thread, so neither reply is his.
        StandIn.signIn("bob");
        open(2);
        assertEquals(0, list.getFooterViewsCount()); // one page: no load-more footer
        assertEquals(Arrays.asList("Birds too", "Agreed, with tea"), shown()); // 最新: newest first

        host.findViewById(R.id.hot_sort).performClick();
        // Both sorts were loaded by open(), so switching tabs only swaps which list is shown.
        waitFor(2);
        assertEquals(Arrays.asList("Agreed, with tea", "Birds too"), shown()); // 最热: most votes first

        // Writing opens CmtReplayActivity. Sending from it must finish that activity and add the
        // reply to the list now on screen, here the hot list.
        host.findViewById(R.id.write_cmt_view).performClick();
        final CmtReplayActivity reply = StandIn.launched(CmtReplayActivity.class);
        ((EditText) reply.findViewById(R.id.edit_text)).setText("  me too  ");
        reply.findViewById(R.id.send_view).performClick();
        waitFor(3);
        assertTrue(reply.isFinishing());
        // The padded input comes back trimmed as "me too" and is appended as the third row, after
        // the two existing ones.
        assertEquals("me too", shown().get(2));
    }

    /** A long thread shows a load-more footer under each page that has more; reaching the end appends the next page. */
    @Test
    public void reachingTheEndLoadsTheNextPage() {
        String carol = StandIn.token("carol");
        // With alice's original reply this makes 41 replies, so pages of 20 load 20, then 40, then
        // 41.
        for (int i = 0; i < 40; i++) {
            StandIn.post("/awakening/mob/comment/reply.do", carol, "commentId", "1", "parentId", "0", "content", "r" + i);
        }
        open(20);
        assertEquals(1, list.getFooterViewsCount());
        // Selecting the last adapter position scrolls to the end, which should trigger the next
        // page. The footer stays while more pages remain.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(40);
        assertEquals(1, list.getFooterViewsCount());
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(41);
        // After the last, short page the footer is removed.
        assertEquals(0, list.getFooterViewsCount());
    }

    /** A vote and its withdrawal each reach the server and update the row. */
    @Test
    public void votesAndWithdrawsTheVote() {
        StandIn.signIn("bob");
        open(1);
        // shown() holds one reply while adapter item 1 is a CmtBean, so item 0 is some other
        // entry. The reply is therefore at position 1, both as an adapter item and as a child
        // view.
        list.getChildAt(1).findViewById(R.id.up_view).performClick();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the server's answer to mark the item as voted, before the row and the
                // server count are checked.
                return ((CmtBean) list.getAdapter().getItem(1)).isIsVote() == 1;
            }
        });
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.idea_up_count)).getText().toString());
        assertEquals(1, votesOnReply1());

        // A second tap on the same button withdraws the vote, and the server count returns to 0.
        list.getChildAt(1).findViewById(R.id.up_view).performClick();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((CmtBean) list.getAdapter().getItem(1)).isIsVote() == 0;
            }
        });
        assertEquals(0, votesOnReply1());
    }

    /** Tapping your own reply deletes it, from the list on screen, after two confirmations. */
    @Test
    public void deletesYourOwnReplyFromTheShownList() {
        // Alice wrote reply 1, so tapping it offers deletion.
        StandIn.signIn("alice");
        open(1);
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        Dialog popup = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        StandIn.confirm();
        assertEquals(Arrays.asList(), shown()); // gone at once, before the server answers

        // The row is already gone from the list, so the server is polled until its data array for
        // comment 1 is empty.
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.post("/awakening/mob/comment/replies.do?commentId=1&cursor=&pagesize=20&sort=1", "")
                        .getAsJsonArray("data").size() == 0;
            }
        });
    }
}
