/*
 * Resizes an activity's content so it sits above the soft keyboard. assistActivity attaches a
 * global layout listener to the first child of the content frame. On each layout pass the listener
 * measures the window's visible height and, when it has changed, sets the content height to that
 * visible height if the hidden part exceeds a quarter of the root height, or to the full root
 * height otherwise. The instance stays alive through the listener it registered.
 */
package com.netease.awakeing.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {

    public static void assistActivity(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;

    private SoftKeyboardResizer(Activity activity) {
        // Needs the activity's content view to be set already; the first child of
        // android.R.id.content is the view that gets resized.
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = frameLayout.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = computeVisibleHeight();
        // Comparing with the last height stops a loop, because requestLayout triggers another
        // global layout callback.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootViewHeight - visibleHeight;
            int height;
            // For example, with a root of 2000 and a visible height of 1200 the gap is 800, which
            // exceeds 500, so the height becomes 1200; with a visible height of 1900 the gap is
            // 100 and the height becomes 2000.
            if (heightDiff > (rootViewHeight / 4)) {
                // keyboard shown
                height = rootViewHeight - heightDiff;
            } else {
                height = rootViewHeight;
            }
            contentParams.height = height;
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    /**
     * contentView visible height
     */
    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the visible window area, which shrinks while the keyboard covers part of the
        // window.
        return r.bottom - r.top;
    }

}
