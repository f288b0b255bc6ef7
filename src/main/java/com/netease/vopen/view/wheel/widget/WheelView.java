/*
 * Draws a vertical picker whose position is currentItem plus a pixel offset of about half a row at
 * most. Touch drags feed scrollBy directly. On release, a fast gesture starts a Scroller fling;
 * otherwise justify animates the offset back to zero. computeScroll feeds each frame of either
 * animation through the same scrollBy, which moves currentItem whenever the offset passes half a
 * row and notifies the change listeners. Scroll listeners hear when a drag starts and when justify
 * finds the wheel at rest.
 */
package com.netease.vopen.view.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.netease.vopen.view.wheel.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the adapter's rows on a wheel that is dragged or flung and comes to rest with
 * one row, the current item, between the two lines in the middle.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelTextAdapter adapter;
    /**
     * Holds one row view per index, passed back as convertView the next time that index is drawn.
     */
    private final SparseArray<View> rows = new SparseArray<View>();
    private int currentItem;
    /** How far the rows are moved down from their rest position, within half a row. */
    private int offset;
    /**
     * Cached height of row 0; 0 means not yet measured.
     */
    private int itemHeight;
    private final Scroller scroller;
    /**
     * The last Scroller y seen, so computeScroll can turn the Scroller's absolute position into
     * per-frame deltas.
     */
    private int lastScrollerY;
    private VelocityTracker velocityTracker;
    private float lastY;
    /**
     * True from the first move of a drag until justify finds the offset at zero.
     */
    private boolean scrolling;
    private final int minFling;
    private final Paint linePaint = new Paint();
    private final List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
    }

    /** Shows adapter's rows, keeping the current item when the new rows have it. */
    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        rows.clear();
        itemHeight = 0;
        scroller.forceFinished(true);
        offset = 0;
        // Clamps the old current item into the new range; with no rows this resolves to 0.
        moveTo(Math.max(0, Math.min(currentItem, count() - 1)));
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (count() == 0) {
            return;
        }
        scroller.forceFinished(true);
        offset = 0;
        // Out-of-range indices are clamped; for example, 9 on a 5-row wheel becomes 4.
        moveTo(Math.max(0, Math.min(index, count() - 1)));
        invalidate();
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void moveTo(int index) {
        // Listeners hear only real changes, with the old and new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (WheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
        }
    }

    private View row(int index) {
        // Passes the cached view as convertView, so the adapter only refills its text; the parent
        // is null.
        View view = adapter.getItem(index, rows.get(index), null);
        rows.put(index, view);
        return view;
    }

    private int itemHeight() {
        // Row 0 is measured unconstrained once and cached. With no rows, or a row that measures 0
        // tall, a 40dp default is used and measuring is retried on the next call.
        if (itemHeight == 0 && count() > 0) {
            View view = row(0);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for room for five rows, e.g. 200 pixels for 40-pixel rows, unless the parent fixes
        // the height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        // top is where the centred row starts. half is the number of rows needed on each side,
        // plus one so partly visible rows at the edges are drawn. For example, height 200 and row
        // height 40 give top 80 and rows -3 to 3 around the current item.
        int top = getHeight() / 2 - h / 2;
        int half = getHeight() / h / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count()) {
                continue;
            }
            View view = row(index);
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), h);
            canvas.save();
            // Each row sits i rows from the centre, shifted by the current offset.
            canvas.translate(0, top + i * h + offset);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
    }

    /** Moves the rows down by dy pixels, changing the current item every row height. */
    private void scrollBy(int dy) {
        int h = itemHeight();
        offset += dy;
        // Converts the accumulated offset into whole rows, rounding so the item changes at half a
        // row. For example, with 40-pixel rows, offset 25 gives steps 1, so the previous item
        // becomes current and offset becomes 25 - 40 = -15; nothing jumps on screen.
        int steps = Math.round((float) offset / h);
        int target = Math.max(0, Math.min(currentItem - steps, count() - 1));
        offset -= (currentItem - target) * h;
        moveTo(target);
        // At the first or last item the wheel can go no further, so any offset past that end is
        // dropped.
        if ((currentItem == 0 && offset > 0) || (currentItem == count() - 1 && offset < 0)) {
            offset = 0;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (WheelScrollListener l : scrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                int dy = (int) (event.getY() - lastY);
                scrollBy(dy);
                // Advances by the truncated amount only, so the fractional part carries into the
                // next move instead of being lost.
                lastY += dy;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second; positive means downward, matching offset.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFling) {
                    lastScrollerY = 0;
                    // The bounds are effectively unlimited; the ends of the list are handled by
                    // the hitEnd check in computeScroll.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    /** Brings the nearest row to rest between the lines. */
    private void justify() {
        if (offset == 0) {
            if (scrolling) {
                scrolling = false;
                for (WheelScrollListener l : scrollingListeners) {
                    l.onScrollingFinished(this);
                }
            }
            return;
        }
        lastScrollerY = 0;
        // Animates from 0 to -offset over 200 ms; computeScroll feeds the steps through scrollBy,
        // bringing offset to zero.
        scroller.startScroll(0, 0, 0, -offset, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int dy = scroller.getCurrY() - lastScrollerY;
        lastScrollerY = scroller.getCurrY();
        scrollBy(dy);
        // Stops a fling once it has been clamped at the first or last item.
        boolean hitEnd = offset == 0 && ((dy > 0 && currentItem == 0) || (dy < 0 && currentItem == count() - 1));
        if (scroller.isFinished() || hitEnd) {
            scroller.forceFinished(true);
            // After an animation ends, justify either settles the remaining offset or, with offset
            // at zero, ends the scroll and notifies the listeners.
            justify();
        }
    }
}
