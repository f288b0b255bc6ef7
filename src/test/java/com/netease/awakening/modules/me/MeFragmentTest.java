/*
 * Hosts MeFragment in SigFragmentActivity and works its settings rows. The tests cover cache size
 * and cleaning, the two 4G switches, the my-ideas link, the unread-message header with logout, and
 * the download listener that the screen registers. open() must run first, because it stores the
 * launched host that rightText and toggle read from. Dialogs are answered either with
 * StandIn.confirm or by clicking their negative button, and any follow-up UI change is waited for
 * with Host.until.
 */
package com.netease.awakening.modules.me;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.settings.SettingsStore;
import com.netease.awakeing.ui.SigFragmentActivity;
import com.netease.awakening.R;
import com.netease.awakening.constant.StoragePaths;
import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.idea.ui.UserIdeaFragment;
import com.netease.awakening.modules.me.ui.MeFragment;
import com.netease.awakening.modules.me.ui.MeIdeaActivity;
import com.netease.awakening.view.LoginTopView;
import com.netease.awakening.view.UnLoginTopView;
import com.netease.vopen.utils.file.FileHelper;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class MeFragmentTest {
    static {
        // Touches StandIn.BASE when this class loads, before the TestApp application is created.
        StandIn.BASE.length();
    }

    /**
     * Set by open(); the row helpers fail with a null host if they are called before it.
     */
    private SigFragmentActivity host;

    @After
    public void tearDown() {
        StandIn.reset();
    }

    private void open() {
        SigFragmentActivity.start(RuntimeEnvironment.getApplication(), null, MeFragment.class);
        host = StandIn.launched(SigFragmentActivity.class);
    }

    /**
     * Each settings row is an included layout, so its value text is found by the shared right_text
     * id inside that row.
     */
    private String rightText(int row) {
        return ((TextView) host.findViewById(row).findViewById(R.id.right_text)).getText().toString();
    }

    private CompoundButton toggle(int row) {
        return (CompoundButton) host.findViewById(row).findViewById(R.id.switch_button);
    }

    /**
     * Creates any missing parent folders, then writes the given number of zero bytes. Only the
     * file's size matters here.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    /** The row shows the image and external caches together; cleaning empties both. */
    @Test
    public void showsAndCleansTheCache() throws Exception {
        final File image = new File(StoragePaths.IMAGE_CACHE_DIR, "a.img");
        write(image, 2048);
        final File cache = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "b.tmp");
        // The image cache gets 2048 bytes and the external cache 1024, so the row is expected to
        // show the formatted size of 3072.
        write(cache, 1024);
        open();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rightText(R.id.settingclean_cache).equals(FileHelper.formatFileSize(3072));
            }
        });

        host.findViewById(R.id.settingclean_cache).performClick();
        StandIn.confirm();
        assertFalse(image.exists());
        assertFalse(cache.exists());
        // The toast reports the 3072 bytes that were freed, and afterward the row drops to the
        // formatted size of 0.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(FileHelper.formatFileSize(3072)));
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rightText(R.id.settingclean_cache).equals(FileHelper.formatFileSize(0));
            }
        });
    }

    /** Turning a 4G switch on asks first (cancel puts it back); turning it off takes effect at once. */
    @Test
    public void fourGSwitchesAskBeforeTurningOn() {
        open();
        // Switching on asks first. Only after confirming are both the stored setting and the
        // switch on.
        toggle(R.id.setting_play_with_4g).performClick();
        StandIn.confirm();
        assertTrue(SettingsStore.isPlayWith4g());
        assertTrue(toggle(R.id.setting_play_with_4g).isChecked());

        toggle(R.id.setting_download_with_4g).performClick();
        // Cancelling the download prompt must turn the switch back off, and the stored setting
        // never changes.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !toggle(R.id.setting_download_with_4g).isChecked();
            }
        });
        assertFalse(SettingsStore.isDownloadWith4g());

        // Turning the play switch off shows no prompt, so the stored setting is already false
        // right after the click.
        toggle(R.id.setting_play_with_4g).performClick();
        assertFalse(SettingsStore.isPlayWith4g());
    }

    /** Signed in, "my ideas" opens your ideas list. */
    @Test
    public void myIdeasOpensYourIdeas() {
        StandIn.signIn("alice");
        open();
        host.findViewById(R.id.setting_my_idea).performClick();
        MeIdeaActivity ideas = StandIn.launched(MeIdeaActivity.class);
        Fragment list = ideas.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        assertTrue(list instanceof UserIdeaFragment);
        // An empty user_id means the list shows the signed-in user's own ideas, unlike the
        // explicit ids used in the feed tests.
        assertEquals("", list.getArguments().getString("user_id"));
        final ListView rows = (ListView) ((PullToRefreshListView) ideas.findViewById(R.id.list_view)).getRefreshableView();
        // The count must be greater than the footer count, so at least one real idea row has
        // loaded.
        Host.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getFooterViewsCount());
        assertEquals("I fell asleep in five minutes", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.idea_content)).getText().toString());
    }

    /** Signed in, the header counts your unread messages; logging out after confirming swaps it back. */
    @Test
    public void headerCountsMessagesUntilLogout() {
        // Another account replies to comment 2 before anyone signs in. This reply is the unread
        // message the badge is expected to count as 1.
        StandIn.post("/awakening/mob/comment/reply.do", StandIn.token("bob"), "commentId", "2", "parentId", "0", "content", "Hi");
        StandIn.signIn("alice");
        open();
        final ViewGroup top = (ViewGroup) host.findViewById(R.id.top_content);
        // When signed in, the header's first child is the signed-in view; after logout it is
        // swapped for the signed-out one and the logout row is hidden.
        assertTrue(top.getChildAt(0) instanceof LoginTopView);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView badge = (TextView) top.findViewById(R.id.msg_number_view);
                return badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString());
            }
        });

        host.findViewById(R.id.setting_logout).performClick();
        StandIn.confirm();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(top.getChildAt(0) instanceof UnLoginTopView);
        assertEquals(View.GONE, host.findViewById(R.id.setting_logout).getVisibility());
    }

    /** The screen's presenter hears finished downloads while the screen lives, and stops when it closes. */
    @Test
    public void closingTheScreenStopsListeningToDownloads() {
        // Reads the private listeners list by reflection and compares the same list object's size
        // after setup and after destroy.
        List<?> listeners = ReflectionHelpers.getField(DownloadManager2.getInstance(), "listeners");
        int before = listeners.size();
        SigFragmentActivity.start(RuntimeEnvironment.getApplication(), null, MeFragment.class);
        // setup() runs the screen through create, start and resume. That is when the presenter
        // adds its one listener.
        ActivityController<SigFragmentActivity> screen = Robolectric.buildActivity(SigFragmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals(before + 1, listeners.size());
        // Destroying the screen must remove that listener and bring the count back to what it was
        // before.
        screen.pause().stop().destroy();
        assertEquals(before, listeners.size());
    }
}
