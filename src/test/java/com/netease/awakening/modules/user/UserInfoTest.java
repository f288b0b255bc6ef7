/*
 * Robolectric tests of UserInfoActivity. Each test opens a profile through open, which puts an
 * optional user_id in the start bundle and waits until the user name text is filled in. Follow
 * actions are checked on screen, through toasts and the follow button's label, and on the server
 * through followers, which reads followerCount from userInfo.do. Tab checks use the two list
 * helpers: they take the TopViewPager's tab fragment at an index and wait until its ListView has a
 * row.
 */
package com.netease.awakening.modules.user;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.user.ui.UserInfoActivity;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.view.tabviewpager.TabAdapter;
import com.netease.vopen.view.tabviewpager.TopViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import signin.SignInActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Profiles: another user's page with its follow button and its tabs, and the user's own page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class UserInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /**
     * A null userId leaves user_id out of the bundle; the own-page test opens its page that way.
     * The wait ends once the name view exists and has text, so callers can read the header right
     * away.
     */
    private UserInfoActivity open(String userId) {
        Bundle args = new Bundle();
        if (userId != null) {
            args.putString("user_id", userId);
        }
        UserInfoActivity.start(app, args);
        final UserInfoActivity activity = StandIn.launched(UserInfoActivity.class);
        Host.until(() -> activity.findViewById(R.id.user_name) != null
                && ((TextView) activity.findViewById(R.id.user_name)).getText().length() > 0);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Uses the current token and reads the server's count, so it reflects what a click changed on
     * the server rather than what the screen shows.
     */
    private int followers(String userId) {
        return StandIn.post("/awakening/mob/user/userInfo.do", AccountManager.getInstance().getToken(), "userId", userId)
                .getAsJsonObject("data").get("followerCount").getAsInt();
    }

    @Test
    public void followingAnotherUserGoesThroughTheServerAndUnfollowingAsksFirst() {
        StandIn.signIn("carol");
        // Signed in as carol, the page for u2 shows Bob with zero fans.
        final UserInfoActivity activity = open("u2");
        assertEquals("Bob", text(activity.getWindow().getDecorView(), R.id.user_name));
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.user_fans_count));
        final TextView follow = activity.findViewById(R.id.follow_button);

        // The first tap follows at once. Success shows as a toast, the button switches to the
        // followed label, and the server count goes from 0 to 1.
        follow.performClick();
        Host.until(() -> app.getString(R.string.user_follow_su).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.user_relation_followed), follow.getText().toString());
        assertEquals(1, followers("u2"));

        // The second tap only opens a confirm dialog. After its positive button, the toast, the
        // label and the server count return to the unfollow state and 0.
        follow.performClick();
        assertEquals(1, followers("u2")); // nothing until confirmed
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> app.getString(R.string.user_unfollow_su).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.user_relation_unfollow), follow.getText().toString());
        assertEquals(0, followers("u2"));
    }

    @Test
    public void signedOutFollowOpensSignInAndTheOwnPageIsSavedWithoutAFollowButton() {
        // ARouter is initialised before the signed-out tap, which is expected to start
        // SignInActivity. Opening u1 itself needs no sign-in.
        ARouter.init(app);
        UserInfoActivity other = open("u1");
        other.findViewById(R.id.follow_button).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        StandIn.signIn("alice");
        // The signature is changed on the server before the own page opens. The wait below passes
        // only once AccountManager's user info holds the new value after the page is opened.
        StandIn.post("/awakening/mob/user/modify.do", AccountManager.getInstance().getToken(), "operator", "signature", "signature", "New");
        UserInfoActivity own = open(null);
        assertEquals(View.GONE, own.findViewById(R.id.follow_button).getVisibility());
        Host.until(() -> "New".equals(AccountManager.getInstance().getUserInfo().getSignature()));
    }

    @Test
    public void tabsListTheUsersIdeasLikesAndSubscriptionsAndOpenThem() {
        // Alice likes M101 and subscribes to P2 with her own token. Bob then opens u1, whose tabs
        // are expected to list those items.
        String alice = StandIn.token("alice");
        StandIn.post("/awakening/mob/store/movie/like.do", alice, "mid", "M101");
        StandIn.post("/awakening/mob/store/play/sub.do", alice, "pid", "P2");
        StandIn.signIn("bob");
        UserInfoActivity activity = open("u1");
        RadioGroup tabs = activity.findViewById(R.id.radio_group);
        // Tab 0 holds ideas, and its first adapter item is read as an IdeaBean.
        ListView ideas = list(activity, 0);
        assertEquals("I fell asleep in five minutes", ((IdeaBean) ideas.getAdapter().getItem(0)).getCommentInfo().getContent());

        // Checking a radio button moves the pager, which list confirms through the current item
        // before reading that tab.
        tabs.check(R.id.change_like);
        ListView likes = list(activity, 1);
        // getView with a null convertView inflates a fresh row for position 0, whether or not the
        // ListView has laid it out. That view is then passed to performItemClick.
        View row = likes.getAdapter().getView(0, null, likes);
        assertEquals("First Light", text(row, R.id.like_audio_title_view));
        likes.performItemClick(row, 0, likes.getAdapter().getItemId(0));
        // A liked track opens FreePlayerActivity; below, a subscription opens
        // MusicCollectionActivity.
        assertEquals(FreePlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tabs.check(R.id.change_sub);
        ListView subs = list(activity, 2);
        row = subs.getAdapter().getView(0, null, subs);
        assertEquals("Night Rain", text(row, R.id.sub_audio_title_view));
        subs.performItemClick(row, 0, subs.getAdapter().getItemId(0));
        assertEquals(MusicCollectionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A downward drag over the ideas tab of a user without ideas is taken in stride; the tab keeps its empty hint. */
    @Test
    @Config(qualifiers = "h1000dp") // tall enough that the tabs show below the profile header
    public void draggingDownOverAUserWithoutIdeasKeepsTheEmptyList() {
        UserInfoActivity activity = open("u3");
        TopViewPager pager = activity.findViewById(R.id.tab_view);
        final Fragment tab = (Fragment) ((TabAdapter) pager.getViewPager().getAdapter()).getTab(0);
        // The drag starts only after the ideas tab of u3 has its view and its no-data text view.
        Host.until(() -> tab.getView() != null && tab.getView().findViewById(R.id.tv_no_data) != null);

        // The touch point is 100 px above the pager's bottom, which the taller screen places over
        // the ideas list. The move goes 80 px down, 10 ms after the down event.
        float x = pager.getWidth() / 2f, y = pager.getHeight() - 100; // over the ideas list
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + 80, 0));
        // Any exception during the drag fails the test; otherwise the empty hint must still read
        // no_ideas.
        assertEquals(app.getString(R.string.no_ideas), text(tab.getView(), R.id.tv_no_data));
    }

    /** The list of the tab at index, once its first page is in. */
    private static ListView list(UserInfoActivity activity, int index) {
        // Fails at once if the pager is not at that index, so callers must switch tabs first. The
        // wait then needs both the tab's view and at least one adapter row.
        TopViewPager pager = activity.findViewById(R.id.tab_view);
        assertEquals(index, pager.getViewPager().getCurrentItem());
        final Fragment tab = (Fragment) ((TabAdapter) pager.getViewPager().getAdapter()).getTab(index);
        Host.until(() -> tab.getView() != null && list(tab).getAdapter().getCount() > 0);
        return list(tab);
    }

    /**
     * Unwraps the pull-to-refresh container with id list_view in the tab's layout. The tab's view
     * must already exist, or getView returns null.
     */
    private static ListView list(Fragment tab) {
        return (ListView) ((PullToRefreshListView) tab.getView().findViewById(R.id.list_view)).getRefreshableView();
    }
}
