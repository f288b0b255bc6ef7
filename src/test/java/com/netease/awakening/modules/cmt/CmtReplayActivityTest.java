package com.netease.awakening.modules.cmt;

import android.content.Intent;
import android.widget.EditText;

import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.model.NetTasks;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.cmt.bean.CmtBean;
import com.netease.awakening.modules.cmt.ui.CmtReplayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class CmtReplayActivityTest {
    static {
        StandIn.BASE.length();
    }

    public static class Listener {
        final List<NetTasks.NamedRequest> events = new ArrayList<>();

        @Subscribe
        public void on(NetTasks.NamedRequest event) {
            events.add(event);
        }
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    /** Sending a reply posts it and hands the new reply on as the event the comment list listens for. */
    @Test
    public void postsTheReplyAndSendsItOn() {
        StandIn.signIn("bob");
        final Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmtReplayActivity.class)
                .putExtra(CmtReplayActivity.EXTRA_ID, "1").putExtra(CmtReplayActivity.EXTRA_PARENT_ID, "1");
        final CmtReplayActivity activity = Robolectric.buildActivity(CmtReplayActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text)).setText("  me too  ");
        activity.findViewById(R.id.send_view).performClick();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        EventBus.getDefault().unregister(listener);

        assertEquals(1, listener.events.size());
        assertEquals("1", listener.events.get(0).url);
        assertEquals("1", listener.events.get(0).name);
        CmtBean reply = listener.events.get(0).callback.parseData(CmtBean.class);
        assertEquals("me too", reply.getContent());
        assertEquals("Alice", reply.getUserNameTo());
    }
}
