/*
 * Checks that SigFragmentActivity, opened through its static start() helper, builds the named
 * fragment class inside its container, hands it the given Bundle, and hides the toolbar when
 * start() is passed false.
 */
package com.netease.awakeing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.awakeing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SigFragmentActivityTest {

    /**
     * The smallest fragment the host can show. It is public and static so the framework can create
     * it from its class alone, and it returns a bare View so the test needs no layout.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }

    /** start() names the fragment class; the host creates it with the bundle and its toolbar choice. */
    @Test
    public void hostsTheNamedFragmentWithItsArgumentsAndToolbarChoice() {
        Bundle args = new Bundle();
        args.putString("user_id", "u7");
        // start() only sends an Intent. Robolectric records it instead of launching, and
        // getNextStartedActivity returns it so buildActivity can start the activity the way the
        // system would.
        SigFragmentActivity.start(RuntimeEnvironment.getApplication(), args, Page.class, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        SigFragmentActivity activity = Robolectric.buildActivity(SigFragmentActivity.class, intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.id_fragment_container);
        assertTrue(page instanceof Page);
        assertEquals("u7", page.getArguments().getString("user_id"));
        // The last argument to start() was false, so the toolbar must be GONE rather than merely
        // empty.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
    }
}
