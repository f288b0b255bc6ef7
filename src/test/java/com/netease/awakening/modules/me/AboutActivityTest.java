/*
 * Opens AboutActivity from a plain activity and checks that the version row shows the installed
 * version. It then taps the check button and waits for the toast that says no newer version
 * exists.
 */
package com.netease.awakening.modules.me;

import android.app.Activity;
import android.widget.TextView;

import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.me.ui.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class AboutActivityTest {
    static {
        // Touches StandIn.BASE when this class loads, before Robolectric starts the TestApp
        // application.
        StandIn.BASE.length();
    }

    /** The screen shows the installed version; checking finds the server's newest is this one. */
    @Test
    public void showsTheVersionAndFindsItCurrent() {
        AboutActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        AboutActivity screen = StandIn.launched(AboutActivity.class);
        assertEquals("V1.2.0", ((TextView) screen.findViewById(R.id.version_tv)).getText().toString());

        screen.findViewById(R.id.version_btn).performClick();
        // The server answers the version check asynchronously, so the toast is polled for instead
        // of being asserted right after the click.
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
