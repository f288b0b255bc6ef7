package com.netease.awakening.ui.main;

import android.view.View;
import android.view.ViewGroup;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakening.R;
import com.netease.awakening.download.TestData;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen: the Me tab's badge tells of unfinished downloads; a signed-in user's profile is refreshed. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The badge of the last tab, Me: each tab has a badge view. */
    private static View findBadge(View view) {
        View badge = view.getClass().getSimpleName().equals("BadgeTextView") ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View last = findBadge(((ViewGroup) view).getChildAt(i));
                badge = last != null ? last : badge;
            }
        }
        return badge;
    }

    @Test
    public void theMeTabIsBadgedWhileADownloadIsUnfinished() throws Exception {
        DownloadMusicDao.DownloadTask task = TestData.record("P1", "M101", 2, 1000, 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final View badge = findBadge(controller.get().findViewById(R.id.navigation));
        Host.until(() -> badge.getVisibility() == View.VISIBLE);

        DownloadMusicDao.getInstance().updateStatus(task.taskId, 4);
        controller.pause().resume();
        Host.until(() -> badge.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aSignedInUsersOwnProfileIsLoadedFromTheServer() {
        AccountManager.getInstance().login(StandIn.token("alice"), new UserInfoBean());
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.until(() -> "Alice".equals(AccountManager.getInstance().getUserInfo().getNickName()));
    }
}
