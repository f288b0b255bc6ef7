/*
 * Likes a track locally while signed out, signs in, and runs SyncStoreUtil. The local like must
 * end up on the server and then leave the local store. A second like, made while the upload's
 * reply has not yet been handled, must survive that clean-up. StandIn supplies the app, the
 * sign-in and the server, and it is reset after each test.
 */
package com.netease.awakeing.utils.sync;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.db.MusicStoreDao;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class SyncStoreUtilTest {
    static {
        // Reading StandIn.BASE forces StandIn's static initialization as soon as this test class
        // loads, before any test runs.
        StandIn.BASE.length();
    }

    @After
    public void tearDown() {
        // Resets StandIn after each test, so likes and sign-ins do not carry into the next one.
        StandIn.reset();
    }

    private static void likeLocally(String mid) {
        MusicStoreDao.MusicItem item = new MusicStoreDao.MusicItem();
        item.pid = "P1";
        item.mid = mid;
        MusicStoreDao.getInstance().saveItem(item);
    }

    /**
     * Asks the server's like list, using the current token, how many tracks it holds for the
     * signed-in user.
     */
    private static int likedOnServer() {
        return StandIn.post("/awakening/mob/store/movie/list.do", AccountManager.getInstance().getToken())
                .getAsJsonArray("data").size();
    }

    /** The sync at sign-in uploads the tracks liked signed out; one liked during the upload stays for the next sync. */
    @Test
    public void syncUploadsLocalLikesAndKeepsOnesLikedMeanwhile() throws Exception {
        likeLocally("M101");
        StandIn.signIn("alice");
        SyncStoreUtil.setToken(ApiUrls.MOVIE_LIKE_URL);
        SyncStoreUtil.sync();
        // Sleeping without running the main looper lets the upload reach the server, up to 1000 ×
        // 10 ms, while its reply stays unhandled.
        for (int i = 0; likedOnServer() == 0 && i < 1000; i++) { // the reply waits for the main looper
            Thread.sleep(10);
        }
        // M102 is added after the server has M101 but before the reply is handled, so the clean-up
        // must remove only what was uploaded.
        likeLocally("M102");
        // Host.until runs the main looper, which delivers the reply that deletes M101 locally.
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MusicStoreDao.getInstance().exists("M101");
            }
        });
        assertTrue(MusicStoreDao.getInstance().exists("M102"));
    }
}
