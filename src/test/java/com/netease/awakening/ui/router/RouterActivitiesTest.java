/*
 * Tests WebRouterActivity and PushRouterActivity, each of which reads its input, starts a target
 * screen and finishes during creation. openLink resolves a browsable VIEW intent through the
 * package manager to confirm the link reaches WebRouterActivity, creates the router with it and
 * returns its shadow for reading started intents. push does the same for PushRouterActivity with
 * push_type and push_key extras, and also requires the new-task, clear-top and single-top flags.
 * With the app marked foreground, a link starts its screen directly; otherwise the test expects
 * MainActivity to be started alongside the target.
 */
package com.netease.awakening.ui.router;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.netease.awakening.app.App;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.modules.idea.ui.IdeaDetailActivity;
import com.netease.awakening.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app link and push routers: each opens the screen its input names, then finishes. */
@RunWith(RobolectricTestRunner.class)
public class RouterActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowActivity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving first proves the manifest routes this scheme to WebRouterActivity, which
        // building the activity directly would not show.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(WebRouterActivity.class.getName(), target.activityInfo.name);
        Activity router = Robolectric.buildActivity(WebRouterActivity.class, view).create().get();
        // Only create is run, so the router must finish from within onCreate.
        assertTrue(router.isFinishing());
        return shadowOf(router);
    }

    private static void assertPlayerAt(Intent player, String pid, String mid) {
        assertEquals(FreePlayerActivity.class.getName(), player.getComponent().getClassName());
        // Play type 3 is required for both links and pushes; the 0 default makes a missing extra
        // fail the check.
        assertEquals(3, player.getIntExtra(FreePlayerActivity.playTypeKey, 0));
        assertEquals(pid, player.getStringExtra(FreePlayerActivity.pidKey));
        assertEquals(mid, player.getStringExtra(FreePlayerActivity.midKey));
    }

    @Test
    public void aLinkOpensItsScreenOverTheRunningApp() {
        ((App) app).setForeground(true);
        assertPlayerAt(openLink("awakening://audio?plid=P1&mid=M101").getNextStartedActivity(), "P1", "M101");
    }

    @Test
    public void aReplyLinkOpensTheIdeaByItsNumber() {
        ((App) app).setForeground(true);
        Intent reply = openLink("awakening://reply?id=7").getNextStartedActivity();
        IdeaDetailActivity idea = Robolectric.buildActivity(IdeaDetailActivity.class, reply).create().get();
        // The number from the link is read back from the private commentId field by reflection, so
        // renaming that field breaks this test.
        assertEquals(7, (int) ReflectionHelpers.getField(idea, "commentId"));
    }

    @Test
    public void aLinkOpenedInTheBackgroundStacksTheScreenOnItsParent() {
        ShadowActivity router = openLink("awakening://album?plid=P2");
        Map<String, Intent> started = new HashMap<>();
        // Drains every started intent; keying them by class name keeps only the last intent for
        // each screen.
        for (Intent next; (next = router.getNextStartedActivity()) != null; ) {
            started.put(next.getComponent().getClassName(), next);
        }
        assertTrue(started.containsKey(MainActivity.class.getName()));
        assertEquals("P2", started.get(MusicCollectionActivity.class.getName()).getStringExtra("key_pid"));
    }

    private Intent push(int type, String key) {
        Intent push = new Intent(app, PushRouterActivity.class).putExtra("push_type", type).putExtra("push_key", key);
        Activity router = Robolectric.buildActivity(PushRouterActivity.class, push).create().get();
        assertTrue(router.isFinishing());
        Intent next = shadowOf(router).getNextStartedActivity();
        // Masking lets the intent carry other flags as long as all three of these are set.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, next.getFlags() & flags);
        return next;
    }

    @Test
    public void aTrackPushOpensThePlayerAtItsAlbumAndTrack() {
        assertPlayerAt(push(2, "P1_M101"), "P1", "M101");
    }

    @Test
    public void aTrackPushWithoutKeyOpensTheMainScreen() {
        // An empty key falls back to MainActivity instead of the player.
        assertEquals(MainActivity.class.getName(), push(2, "").getComponent().getClassName());
    }
}
