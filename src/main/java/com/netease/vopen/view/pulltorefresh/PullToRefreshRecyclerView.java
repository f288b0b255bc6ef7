/*
 * Wraps a RecyclerView for the pull-to-refresh base. A scroll listener calls onReachedEnd when a
 * downward scroll hits the bottom, and an item decoration reserves and paints space for an
 * inflated end view beneath the last adapter row. showEndView and enableLoadMore flip the shared
 * endShown flag and invalidate decorations, so the offsets are recomputed on the next layout.
 * setEndView must be called first, or the decoration adds nothing.
 */
package com.netease.vopen.view.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A pull-to-refresh RecyclerView; scrolling to its end asks for the next page. An end view (set by
 * setEndView, shown by showEndView) is drawn below the last row once there are no more pages.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    private View endView;
    private boolean endShown;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 limits this to scrolls toward the end. canScrollVertically(1) returning
                // false means the bottom is reached, and this fires on every such scroll event,
                // not just once.
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    onReachedEnd();
                }
            }
        });
        recyclerView.addItemDecoration(new EndViewDecoration());
        return recyclerView;
    }

    public void setEndView(int layoutId) {
        // Inflated against this view with attachToRoot false, so its layout params are resolved
        // but it is never added as a child; the decoration only measures and draws it.
        endView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    /** No more pages: stops load-more and shows the end view. */
    public void showEndView() {
        disableLoadMore();
        endShown = true;
        // Without this, the offsets already computed for the last row would stay at zero until
        // something else forces a relayout.
        getRefreshableView().invalidateItemDecorations();
    }

    @Override
    public void enableLoadMore() {
        super.enableLoadMore();
        // Invalidates only when the end view was showing, which avoids a needless relayout on
        // every call.
        if (endShown) {
            endShown = false;
            getRefreshableView().invalidateItemDecorations();
        }
    }

    /** Room for the end view below the last row, and the end view drawn there. */
    private class EndViewDecoration extends RecyclerView.ItemDecoration {

        private boolean isLast(View child, RecyclerView parent) {
            int position = parent.getChildAdapterPosition(child);
            // False for a detached row (NO_POSITION), so the end view follows only the row at
            // adapter position itemCount - 1.
            return endShown && endView != null && position != RecyclerView.NO_POSITION
                    && position == parent.getAdapter().getItemCount() - 1;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (!isLast(view, parent)) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // The end view fills the list's inner width exactly and takes whatever height it asks
            // for. For example, a 1080-wide list with 16px padding on each side measures it at
            // 1048.
            endView.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Laid out at the origin; onDraw moves the canvas into place and relies on this
            // measure having run first.
            endView.layout(0, 0, endView.getMeasuredWidth(), endView.getMeasuredHeight());
            outRect.set(0, 0, 0, endView.getMeasuredHeight());
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (isLast(child, parent)) {
                    c.save();
                    // Adding translationY keeps the end view attached to the last row while item
                    // animations move that row.
                    c.translate(parent.getPaddingLeft(), child.getBottom() + child.getTranslationY());
                    endView.draw(c);
                    c.restore();
                }
            }
        }
    }
}
