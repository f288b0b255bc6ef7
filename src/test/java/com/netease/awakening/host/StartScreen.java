package com.netease.awakening.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.ui.main.MainActivity;
import com.netease.awakening.ui.start.StartActivity;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start") and the start test: starts the stand-in server, lets the
 * host create the manifest's Application (App), launches the manifest's LAUNCHER activity and
 * prints what each screen shows, following StartActivity into MainActivity until its Discovery
 * tab is filled from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void startActivityLeadsToMainActivityWithDiscoveryFilled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertSame(app, App.appContext); // App.onCreate ran

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(start);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the splash's timer
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView list = ((PullToRefreshRecyclerView) main.findViewById(R.id.refresh_view)).getRefreshableView();
            return list.getChildCount() > 1; // the banner header and the modules from the server
        });
        print(main);
    }

    /** Prints the resumed screen: each shown view with an id of the app, and each shown text. */
    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String line = "";
        if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
            line += "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += "\"" + ((TextView) view).getText() + "\"";
        }
        if (!line.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + line.trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), line.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
