/*
 * Holds two widget tests. A WheelView over a numeric adapter is dragged up by exactly two rows'
 * height and must land two items further on, with scroll and change events in order. A
 * VideoChromeClient must move a web video's fullscreen view into a holder layout, hide the page,
 * and on hide restore both, answering a second hide with no further callbacks.
 */
package com.netease.vopen.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.netease.vopen.view.webvideo.VideoChromeClient;
import com.netease.vopen.view.webvideo.VideoEnabledWebView;
import com.netease.vopen.view.wheel.adapter.NumericWheelAdapter;
import com.netease.vopen.view.wheel.widget.WheelChangedListener;
import com.netease.vopen.view.wheel.widget.WheelScrollListener;
import com.netease.vopen.view.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelAndVideoTest {

    /**
     * Calls onTouchEvent directly, so no parent interception is involved; x is fixed at 10.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.onTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void draggingTheWheelUpByTwoRowsPicksTheSecondNextNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new NumericWheelAdapter(activity, 0, 24));
        // An index past the end is expected to clamp to the last item, 24, not wrap around (30 mod
        // 25 would be 5) or fail.
        wheel.setCurrentItem(30);
        assertEquals(24, wheel.getCurrentItem());
        wheel.setCurrentItem(3);
        // Exact width, unspecified height, so the wheel chooses its own height.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        // The test treats the measured height as five equal rows; a height of 250, for example,
        // gives row 50.
        int row = wheel.getMeasuredHeight() / 5;

        final List<String> events = new ArrayList<>();
        wheel.addChangingListener(new WheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("end");
            }
        });
        // Dragging up by two row heights brings later items in, so 3 must become 5.
        touch(wheel, MotionEvent.ACTION_DOWN, 300);
        touch(wheel, MotionEvent.ACTION_MOVE, 300 - row);
        touch(wheel, MotionEvent.ACTION_MOVE, 300 - 2 * row);
        touch(wheel, MotionEvent.ACTION_UP, 300 - 2 * row);
        assertEquals(5, wheel.getCurrentItem());
        // One change event for each row crossed, between start and end; all four are expected once
        // ACTION_UP returns, with no clock advance.
        assertEquals(Arrays.asList("start", "3>4", "4>5", "end"), events);
    }

    @Test
    public void fullscreenVideoTakesThePlaceOfThePageAndGivesItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        FrameLayout videoLayout = new FrameLayout(activity);
        // Page and video holder are bare FrameLayouts, so their visibility and children can be
        // read directly.
        VideoChromeClient client = new VideoChromeClient(page, videoLayout, null, new VideoEnabledWebView(activity));
        final List<Boolean> fullscreen = new ArrayList<>();
        client.setFullscreenListener(new VideoChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean on) {
                fullscreen.add(on);
            }
        });
        final int[] hidden = {0};
        View video = new View(activity);
        // Showing the custom view must put the video as the holder's first child and make the page
        // INVISIBLE.
        client.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0]++;
            }
        });
        assertSame(video, videoLayout.getChildAt(0));
        assertEquals(View.INVISIBLE, page.getVisibility());
        client.onHideCustomView();
        // The second hide must be a no-op: the hidden callback runs once and the listener gets
        // only true then false.
        client.onHideCustomView();
        assertEquals(0, videoLayout.getChildCount());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(1, hidden[0]);
        assertEquals(Arrays.asList(true, false), fullscreen);
    }
}
