/*
 * Checks the push path from incoming message to opened screen. push builds the JSON payload,
 * messages arrive as the app broadcast or through MIPushReceiver, and notifications reads what the
 * shadow NotificationManager holds. route takes an intent aimed at PushRouterActivity, creates
 * that activity, asserts it finished and returns the intent it started, so each test checks the
 * final screen and its extras. The tests cover a push id being shown once across both channels,
 * dropping Xiaomi messages with no topic or alias, and how push_type 2 keys pick the screen.
 */
package com.netease.awakening.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.netease.awakeing.ui.web.BrowserActivity;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.push.mi.MIPushReceiver;
import com.netease.awakening.ui.main.MainActivity;
import com.netease.awakening.ui.router.PushRouterActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes one notification; tapping it opens the screen the message names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String push(String id, int type, String key) {
        // A null key leaves push_key out; push("p1", 1, "P2") gives
        // {"push_id":"p1","title":"New","content":"Listen now","push_type":1,"push_key":"P2"}.
        return "{\"push_id\":\"" + id + "\",\"title\":\"New\",\"content\":\"Listen now\",\"push_type\":" + type
                + (key == null ? "" : ",\"push_key\":\"" + key + "\"") + "}";
    }

    private List<Notification> notifications() {
        // Read again on each call, so the count reflects the notifications posted so far.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Routes the intent as the push router does; the screen it opened. */
    private Intent route(Intent toRouter) {
        assertEquals(PushRouterActivity.class.getName(), toRouter.getComponent().getClassName());
        PushRouterActivity router = Robolectric.buildActivity(PushRouterActivity.class, toRouter).create().get();
        // The router forwards and finishes during create alone, before any resume.
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void aPushMessageIsNotifiedOnceAndItsTapOpensTheCollection() {
        Intent message = new Intent("com.netease.pushservice.action.MESSAGE").putExtra("message", push("p1", 1, "P2"));
        app.sendBroadcast(message);
        // The receiver's work is posted to the main looper; idling it makes the notification
        // appear before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        assertEquals("New", shown.extras.getString(Notification.EXTRA_TITLE));

        // the same push again, here or through Xiaomi push, is not shown twice
        app.sendBroadcast(message);
        // Same push id "p1" again, this time as a Xiaomi pass-through message with a topic, so the
        // second channel has a target.
        MiPushMessage mi = new MiPushMessage();
        mi.setTopic("all");
        mi.setContent(push("p1", 1, "P2"));
        new MIPushReceiver().onReceivePassThroughMessage(app, mi);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());

        // The notification's saved intent is what a tap sends; type 1 with key "P2" opens the
        // collection with that key as key_pid.
        Intent opened = route(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(MusicCollectionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P2", opened.getStringExtra("key_pid"));
    }

    @Test
    public void xiaomiMessagesWithoutATargetAreDroppedAndItsTapsAreRouted() {
        MiPushMessage untargeted = new MiPushMessage();
        untargeted.setContent(push("p2", 1, "P1"));
        // This message has neither topic nor alias set, and no notification results.
        new MIPushReceiver().onReceivePassThroughMessage(app, untargeted);
        assertTrue(notifications().isEmpty());

        MiPushMessage tapped = new MiPushMessage();
        tapped.setAlias("device");
        tapped.setContent(push("p3", 3, "https://app.example/page/about.html"));
        new MIPushReceiver().onNotificationMessageClicked(app, tapped);
        // A tapped Xiaomi notification starts the router straight from the application context.
        Intent opened = route(shadowOf(app).getNextStartedActivity());
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://app.example/page/about.html", opened.getStringExtra("PARAM_URL"));
    }

    @Test
    public void aPlayPushOpensTheTrackOrItsMediaOrElseTheMainScreen() {
        // "P1_M101" is split at the underscore into the column id P1 and the media id M101, with
        // play type 3.
        Intent opened = route(new Intent(app, PushRouterActivity.class).putExtra("push_type", 2).putExtra("push_key", "P1_M101"));
        assertEquals(FreePlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P1", opened.getStringExtra(FreePlayerActivity.pidKey));
        assertEquals("M101", opened.getStringExtra(FreePlayerActivity.midKey));
        assertEquals(3, opened.getIntExtra(FreePlayerActivity.playTypeKey, -1));

        // A key without an underscore goes out as a media id alone, with play type 2.
        opened = route(new Intent(app, PushRouterActivity.class).putExtra("push_type", 2).putExtra("push_key", "M101"));
        assertEquals("M101", opened.getStringExtra(FreePlayerActivity.mediaIdKey));
        assertEquals(2, opened.getIntExtra(FreePlayerActivity.playTypeKey, -1));

        // With no key at all the router opens the main screen and passes no media id.
        opened = route(new Intent(app, PushRouterActivity.class).putExtra("push_type", 2));
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(opened.getStringExtra(FreePlayerActivity.mediaIdKey));
    }
}
