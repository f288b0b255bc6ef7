package com.netease.awakening.modules.column;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.music.MusicTestSupport;
import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.column.ui.ColumnDetailActivity;
import com.netease.awakening.modules.column.ui.ColumnIdeaFragment;
import com.netease.awakening.modules.column.ui.ColumnListActivity;
import com.netease.awakening.pay.bean.GoodsInfo;
import com.netease.awakening.pay.model.PayOrderHolder;
import com.netease.awakening.pay.ui.ConfirmPayActivity;
import com.netease.awakening.ui.base.MusicFragmentActivity;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;
import signin.SignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Column list, column detail (info, audio list, buy entry, ideas) as the app joins them, answered by the server. */
@RunWith(RobolectricTestRunner.class)
public class ColumnTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen the user starts from. */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        StandIn.reset();
        MusicTestSupport.network(ConnectivityManager.TYPE_WIFI);
        MusicTestSupport.freshPlayer();
        // ARouter keeps the application of the JVM's first test; its screens start from this one.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
    }

    @After
    public void tearDown() {
        StandIn.reset();
    }

    private static RecyclerView rows(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof PullToRefreshRecyclerView ? ((PullToRefreshRecyclerView) v).getRefreshableView() : (RecyclerView) v;
    }

    private static void untilRows(final RecyclerView list, final int n) {
        Host.until(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= n && list.getChildCount() >= n;
        });
    }

    private ColumnDetailActivity detail(String id) {
        ColumnDetailActivity.start(from, id);
        // As on a device, the first layout (which creates the pager's tabs) runs before any reply:
        // the window's traversal holds back plain messages behind a barrier until it has run.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        final ColumnDetailActivity a = StandIn.launched(ColumnDetailActivity.class);
        ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ReflectionHelpers.ClassParameter.from(int.class, barrier));
        Host.until(() -> "Sleep Well".equals(((TextView) a.findViewById(R.id.title_tv)).getText().toString()));
        return a;
    }

    /** The all-columns list is filled from the server and a row opens that column. */
    @Test
    public void listOpensColumnDetail() {
        ColumnListActivity.start(from, 1);
        ColumnListActivity list = StandIn.launched(ColumnListActivity.class);
        RecyclerView rv = rows(list.getWindow().getDecorView(), R.id.refresh_view);
        untilRows(rv, 2);
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ColumnDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("key_column_id"));
    }

    /** Not bought: the buy panel shows, locked rows only say so, free try plays the preview; buy asks to sign in. */
    @Test
    public void notBoughtColumnOffersPreviewAndBuy() {
        ColumnDetailActivity a = detail("1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_panel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.loading_view).getVisibility());
        RecyclerView audios = rows(a.getWindow().getDecorView(), R.id.recycler_view);
        untilRows(audios, 3);
        audios.getChildAt(1).performClick();
        assertEquals(a.getString(R.string.column_music_not_buy_tip), ShadowToast.getTextOfLatestToast());

        MusicTestSupport.track("1", "M901", 3); // the player's media for the preview
        a.findViewById(R.id.free_try_btn).performClick();
        Host.until(() -> MusicPlayerManager.getInstance().isPlaying()
                && "1_M901_".equals(MusicPlayerManager.getInstance().getCurrentMediaId()));
        assertEquals(1, MusicPlayerManager.getInstance().getQueue().size());

        a.findViewById(R.id.buy_btn).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed in, buy opens the payment with the column as goods; once bought the screen reloads without the buy panel. */
    @Test
    public void buyingReloadsDetailAsBought() {
        StandIn.signIn("alice");
        final ColumnDetailActivity a = detail("1");
        a.findViewById(R.id.buy_btn).performClick();
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        GoodsInfo goods = pay.getParcelableExtra("goods_info");
        assertEquals("1", goods.id);
        assertEquals(9, goods.price); // coins

        StandInServer.setBalance("u1", 2000);
        StandIn.post("/awakening/mob/purchase/column/buy.do", AccountManager.getInstance().getToken(), "columnId", "1");
        EventBus.getDefault().post(new PayOrderHolder("2"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_panel).getVisibility());
        EventBus.getDefault().post(new PayOrderHolder("1"));
        Host.until(() -> a.findViewById(R.id.bottom_panel).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.list_header_view).getVisibility());

        // The bought column's idea count opens its ideas.
        assertEquals(View.VISIBLE, a.findViewById(R.id.idea_count_tv).getVisibility());
        a.findViewById(R.id.idea_count_tv).performClick();
        Intent ideas = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicFragmentActivity.class.getName(), ideas.getComponent().getClassName());
        assertEquals(ColumnIdeaFragment.class, ideas.getSerializableExtra("class"));
        assertEquals("1", ideas.getBundleExtra("bundle").getString("id_for_list"));
    }
}
