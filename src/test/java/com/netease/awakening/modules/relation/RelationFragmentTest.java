/*
 * Robolectric test of the fan list. Alice opens RelationFragment with argument 2 inside
 * SigFragmentActivity, and the test drives the state button on Bob's and Carol's rows. Rows are
 * found by nickname among the RecyclerView's laid-out children, and waitForState waits until a
 * row's state text equals a string resource, so every click is followed by a wait rather than an
 * immediate check. The server's follow list is then read back, and finally the fragment's dataList
 * is edited through reflection to put Carol into the blacklist state.
 */
package com.netease.awakening.modules.relation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.ui.SigFragmentActivity;
import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.relation.bean.RelationBean;
import com.netease.awakening.modules.relation.ui.RelationFragment;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class RelationFragmentTest {
    static {
        // Touching a static member of StandIn forces StandIn's static initialization to run when
        // this test class loads.
        StandIn.BASE.length();
    }

    /**
     * Assigned in the test before row or waitForState is called; both helpers read it.
     */
    private RecyclerView list;

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /** The row of the user with that nickname, once the list shows it. */
    private View row(final String nick) {
        // Only children attached after a manual 480x2000 layout are scanned, not the whole
        // adapter, so a user must fall inside that box to be found. With duplicate nicknames, the
        // last matching child wins.
        final View[] row = new View[1];
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    if (nick.equals(((TextView) child.findViewById(R.id.relation_user_nick)).getText().toString())) {
                        row[0] = child;
                    }
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    private void waitForState(final String nick, final int state) {
        // The resource is resolved to its text once so the condition compares plain strings. Each
        // check calls row, which itself waits until the nickname appears.
        final String text = RuntimeEnvironment.getApplication().getString(state);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) row(nick).findViewById(R.id.relation_state)).getText().toString());
            }
        });
    }

    /** On your fan list, a fan you don't follow can be followed, a mutual one unfollowed after confirming, a blacklisted one followed. */
    @Test
    public void followsAndUnfollowsFromTheFanList() {
        StandIn.signIn("alice");
        // Argument 2 opens the fan list, as the title check below confirms.
        RelationFragment.start(RuntimeEnvironment.getApplication(), 2);
        SigFragmentActivity host = StandIn.launched(SigFragmentActivity.class);
        list = ((PullToRefreshRecyclerView) host.findViewById(R.id.refresh_view)).getRefreshableView();
        assertEquals(host.getString(R.string.user_relation_my_fan), host.getTitle().toString());

        // Bob's row starts with the unfollow label, and a single tap turns it to mutual with no
        // dialog.
        waitForState("Bob", R.string.user_relation_unfollow);
        row("Bob").findViewById(R.id.relation_state).performClick();
        waitForState("Bob", R.string.user_relation_mutual);

        // Carol starts as mutual. Her tap opens an AlertDialog, and her row returns to the
        // unfollow label only after the positive button is pressed.
        waitForState("Carol", R.string.user_relation_mutual);
        row("Carol").findViewById(R.id.relation_state).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the dialog click posted to the main thread before
        // the wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        waitForState("Carol", R.string.user_relation_unfollow);

        // The server's follow list for the signed-in token then holds exactly one entry, u2. The
        // follow made on Bob's row is kept, and Carol's unfollow went through.
        JsonArray following = StandIn.post("/awakening/mob/user/myFollow.do?operator=1",
                AccountManager.getInstance().getToken()).getAsJsonArray("data");
        assertEquals(1, following.size());
        assertEquals("u2", following.get(0).getAsJsonObject().get("userId").getAsString());

        // a blacklisted row shows the follow label, and its tap follows at once
        Fragment fragment = host.getSupportFragmentManager().getFragments().get(0);
        // dataList is a private field of the fragment, read by reflection. Changing relationType
        // on Carol's bean changes only local state; the tap on her row is then expected to end on
        // the followed label with no dialog.
        List<RelationBean> rows = ReflectionHelpers.getField(fragment, "dataList");
        for (RelationBean bean : rows) {
            if ("Carol".equals(bean.nickName)) {
                bean.relationType = RelationBean.STATUS_BLACK_LIST;
            }
        }
        row("Carol").findViewById(R.id.relation_state).performClick();
        waitForState("Carol", R.string.user_relation_followed);
    }
}
