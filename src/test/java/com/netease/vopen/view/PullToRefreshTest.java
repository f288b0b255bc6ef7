/*
 * Drives PullToRefreshListView with made-up touch events and manual layout passes to check its two
 * triggers. Reaching the end of a list that fits on screen asks for one page, and asks again only
 * after the load is reported finished. A long downward pull fires onRefresh once and stays
 * refreshing until completeRefresh, a short pull does not, and Mode.DISABLED turns pulls off.
 */
package com.netease.vopen.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshTest {

    /**
     * Builds a one-pointer event at x 100 and the given y and sends it through dispatchTouchEvent,
     * so parent interception takes part; the event is recycled after use.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * A fixed 400 by 800 layout; two short rows fit inside, so the list's end is visible.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
    }

    @Test
    public void pullingPastTheHeaderRefreshesAndTheEndAsksForOnePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        activity.setContentView(view);
        final int[] refreshes = {0};
        final int[] pages = {0};
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes[0]++;
            }
        });
        view.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pages[0]++;
            }
        });
        view.enableLoadMore();
        view.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        layout(view);
        // A second pass must not ask again: while a page is outstanding, reaching the end gives no
        // new request.
        layout(view);
        // all rows fit, so the end is reached: one page is asked for until it has arrived
        assertEquals(1, pages[0]);
        // Reporting the load done with LoadState.SU and forcing a new layout lets the end ask once
        // more, so the count becomes 2.
        view.setLoadFinish(PullToRefreshListView.LoadState.SU);
        view.getRefreshableView().requestLayout();
        layout(view);
        assertEquals(2, pages[0]);

        // a short pull springs back
        touch(view, MotionEvent.ACTION_DOWN, 10);
        // The pull goes 30 then 50 px below the down point and must stay under the refresh
        // threshold.
        touch(view, MotionEvent.ACTION_MOVE, 40);
        touch(view, MotionEvent.ACTION_MOVE, 60);
        touch(view, MotionEvent.ACTION_UP, 60);
        assertEquals(0, refreshes[0]);
        // a long one refreshes, once, until completeRefresh
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40);
        // A pull of 390 px, which must pass the threshold and fire onRefresh.
        touch(view, MotionEvent.ACTION_MOVE, 400);
        touch(view, MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes[0]);
        assertTrue(view.isRefreshing());
        // isRefreshing stays true until this call; the listener fired only once in the meantime.
        view.completeRefresh();
        assertFalse(view.isRefreshing());

        // With pulls disabled the same long gesture must leave the count at 1.
        view.setMode(PullToRefreshBase.Mode.DISABLED);
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40);
        touch(view, MotionEvent.ACTION_MOVE, 400);
        touch(view, MotionEvent.ACTION_UP, 400);
        assertEquals(1, refreshes[0]);
    }
}
