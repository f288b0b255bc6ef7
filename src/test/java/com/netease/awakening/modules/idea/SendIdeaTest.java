/*
 * Sends an idea from SendIdeaActivity and catches the NetTasks.TaskRequest the screen posts on the
 * default EventBus. setUp resets StandIn, signs in and registers this test as a subscriber;
 * tearDown unregisters before resetting, so later tests don't keep a stale subscriber. The test
 * types padded text, taps send and waits until the screen finishes. It then checks the toast, the
 * request's name and the content parsed from the request's callback.
 */
package com.netease.awakening.modules.idea;

import android.content.Intent;
import android.widget.EditText;

import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.model.NetTasks;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.idea.ui.SendIdeaActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendIdeaTest {
    /**
     * Stays null until onSent receives an event; the asserts assume a send has happened.
     */
    private NetTasks.TaskRequest sent;

    @Before
    public void setUp() {
        StandIn.reset();
        StandIn.signIn("alice");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StandIn.reset();
    }

    /**
     * EventBus's default thread mode delivers on the posting thread, so the field is set as soon
     * as the screen posts.
     */
    @Subscribe
    public void onSent(NetTasks.TaskRequest request) {
        sent = request;
    }

    /** Writing an idea on a track posts it, tells the lists and closes the screen. */
    @Test
    public void sendsIdea() {
        // start gets no context, so the intent is read from the application's shadow and then used
        // to build the activity.
        SendIdeaActivity.start("M101");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final SendIdeaActivity activity = Robolectric.buildActivity(SendIdeaActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_view)).setText("  Quiet and warm  ");
        shadowOf(activity).clickMenuItem(R.id.action_send);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });

        // This is the success toast text the screen is expected to show after the post.
        assertEquals("想法发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("M101", sent.name);
        // The typed text had two spaces on each side; the content sent is expected without them.
        assertEquals("Quiet and warm", sent.callback.parseData(IdeaBean.class).getCommentInfo().getContent());
    }
}
