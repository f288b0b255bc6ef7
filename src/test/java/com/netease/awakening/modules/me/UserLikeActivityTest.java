/*
 * Robolectric test of the liked-tracks screen. Alice likes M101 and M901 on the server, signs in
 * and opens UserLikeActivity; the test checks that each row opens a player, then unlikes one track
 * and then all of them in edit mode. The fields screen and list are assigned in the test before
 * waitForRows and edit read them, so those helpers cannot run earlier. After each delete,
 * likedOnServer asks the server again, so the check covers the server's data and not only the
 * adapter.
 */
package com.netease.awakening.modules.me;

import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.PayPlayerActivity;
import com.netease.awakening.modules.me.ui.UserLikeActivity;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class UserLikeActivityTest {
    static {
        // Touching a static member of StandIn forces StandIn's static initialization to run when
        // this test class loads.
        StandIn.BASE.length();
    }

    private UserLikeActivity screen;
    private RecyclerView list;

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /**
     * Waits until the adapter holds exactly that many items and, when the count is above zero, the
     * first holder is bound after a manual layout. For 0 only the count is checked, since an empty
     * list has no holder to find.
     */
    private void waitForRows(final int rows) {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                return list.getAdapter().getItemCount() == rows && (rows == 0 || list.findViewHolderForAdapterPosition(0) != null);
            }
        });
    }

    /**
     * The edit menu item is looked up fresh on each call, so its current visibility is what gets
     * read.
     */
    private MenuItem edit() {
        return screen.getToolbar().getMenu().findItem(R.id.my_store_edit);
    }

    /**
     * Counts the entries in the data array the server returns for the signed-in user's current
     * token.
     */
    private static int likedOnServer() {
        return StandIn.post("/awakening/mob/store/movie/list.do", AccountManager.getInstance().getToken())
                .getAsJsonArray("data").size();
    }

    /** Your liked tracks open their player, and can be selected and unliked in edit mode; an emptied list hides the edit item. */
    @Test
    public void listsAndUnlikesYourTracks() {
        String alice = StandIn.token("alice");
        StandIn.post("/awakening/mob/store/movie/like.do", alice, "mid", "M101", "type", "1");
        StandIn.post("/awakening/mob/store/movie/like.do", alice, "mid", "M901", "type", "1");
        StandIn.signIn("alice");
        // The screen is not built directly; it is started from the application context with an
        // empty string argument and then fetched through StandIn.launched.
        UserLikeActivity.start(RuntimeEnvironment.getApplication(), "");
        screen = StandIn.launched(UserLikeActivity.class);
        list = ((PullToRefreshRecyclerView) screen.findViewById(R.id.refresh_view)).getRefreshableView();
        waitForRows(2);
        assertEquals(screen.getString(R.string.my_store), screen.getTitle().toString());
        assertTrue(edit().isVisible());
        Set<String> players = new HashSet<>();
        for (int i = 0; i < 2; i++) { // a free track opens the free player, a column's the paid one
            // Positions 0 and 1 are clicked and the started class names are collected into a set,
            // so the check does not depend on which track sorts first.
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            players.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(new HashSet<>(Arrays.asList(FreePlayerActivity.class.getName(), PayPlayerActivity.class.getName())), players);

        // Edit mode shows the edit panel. Tapping a row then selects it instead of playing it, so
        // the delete button text carries a count of 1.
        shadowOf(screen).clickMenuItem(R.id.my_store_edit);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_panel_view).getVisibility());
        // The rows can be rebound on entering edit mode, so the list is laid out again before the
        // holder at position 0 is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(screen.getString(R.string.download_delete_sure_count, 1),
                ((TextView) screen.findViewById(R.id.delete_btn)).getText().toString());
        // Delete asks for confirmation, which StandIn.confirm answers. Afterwards the list shrinks
        // to one row and the server list agrees.
        screen.findViewById(R.id.delete_btn).performClick();
        StandIn.confirm();
        waitForRows(1);
        assertEquals(1, likedOnServer());

        // Second round: select all, delete and confirm empties both the adapter and the server
        // list. With nothing left, the edit item is hidden.
        shadowOf(screen).clickMenuItem(R.id.my_store_edit);
        screen.findViewById(R.id.select_all_btn).performClick();
        screen.findViewById(R.id.delete_btn).performClick();
        StandIn.confirm();
        waitForRows(0);
        assertEquals(0, likedOnServer());
        assertFalse(edit().isVisible());
    }
}
