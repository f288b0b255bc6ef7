/*
 * A LinearLayout stacks a TextView header above the view built by createRefreshableView and sets
 * the header's height to follow the finger. onInterceptTouchEvent takes the gesture from the child
 * only once a downward move past touch slop starts while the child is at its top. onTouchEvent
 * grows the header by half the pull and decides on release. refreshing gates both methods and is
 * cleared only by completeRefresh. loadingMore is set by onReachedEnd and cleared by
 * setLoadFinish.
 */
package com.netease.vopen.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.res.R;

/**
 * A scrolling view under a pull-down header. Pulling the view down from its top past the header's
 * height and letting go starts a refresh; completeRefresh ends it. Reaching the end of the view
 * asks the load-more listener for the next page, once, until setLoadFinish.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public enum LoadState {
        SU, ERR
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView header;
    private final T refreshableView;
    /**
     * The header is 48dp in pixels, and a header pulled to at least this height refreshes on
     * release. For example, at density 3 this is 144 px, which takes a 288 px finger move past the
     * drag start.
     */
    private final int headerHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean scrollingWhileRefreshing;
    private boolean keepHeaderLayout;
    private boolean dragging;
    /**
     * downY holds the Y of ACTION_DOWN and is then moved to the Y where a drag begins, so the
     * header height is measured from that point.
     */
    private float downY;
    private boolean loadMoreEnabled;
    /**
     * loadingMore is true between an onLoadMore call and setLoadFinish, so repeated end-of-list
     * events don't ask for the same page twice.
     */
    private boolean loadingMore;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        headerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header starts at height 0 and shows only when pulled, while the refreshable view
        // takes the remaining space through weight 1.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // This runs inside the base constructor, before a subclass's own field initializers, so
        // implementations must not rely on those fields.
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        setMode(enabled ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    /** Whether the view may still be scrolled while a refresh runs (not by default). */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        this.scrollingWhileRefreshing = enabled;
    }

    /** Whether the header stays shown until completeRefresh (by default it folds when the refresh starts). */
    public void setKeepHeaderLayout(boolean keep) {
        this.keepHeaderLayout = keep;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void completeRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void onRefreshComplete() {
        completeRefresh();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
    }

    /** The page asked for by onLoadMore has arrived (SU) or failed (ERR); the end may ask again. */
    public void setLoadFinish(LoadState state) {
        loadingMore = false;
    }

    /** Called by subclasses when the view has been scrolled to its end. */
    protected void onReachedEnd() {
        // While loadingMore is true, further end events are dropped, not queued.
        if (loadMoreEnabled && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.height = height;
        header.setLayoutParams(lp);
        // A running refresh shows the refreshing text; otherwise the header shows the release text
        // at headerHeight or more, and the pull text below that. completeRefresh clears refreshing
        // first, so its reset shows the pull text.
        header.setText(refreshing ? R.string.vopen_ptr_refreshing
                : height >= headerHeight ? R.string.vopen_ptr_release : R.string.vopen_ptr_pull);
    }

    private boolean startsDrag(MotionEvent ev) {
        // A drag starts only when the pull is enabled, the finger has moved down more than
        // touchSlop from downY, and the child can't scroll further up, meaning it sits at its top.
        if (!dragging && mode != Mode.DISABLED && ev.getY() - downY > touchSlop
                && !refreshableView.canScrollVertically(-1)) {
            dragging = true;
            // Resetting downY makes the header grow from 0 at the drag start instead of jumping by
            // the slop distance.
            downY = ev.getY();
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            // During a refresh the whole gesture is taken from the child and swallowed, unless
            // scrolling while refreshing is enabled; then it passes through to the child.
            return !scrollingWhileRefreshing;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // The down is never intercepted, so the child still gets taps and ordinary
                // scrolls.
                return false;
            case MotionEvent.ACTION_MOVE:
                return startsDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // Claiming the down when the pull is enabled keeps the later moves coming here
                // when no child took the touch.
                return mode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    // The header height is half the distance from the drag start, floored at 0;
                    // for example, a finger 200 px below downY gives 100 px.
                    setHeaderHeight((int) Math.max(0, (ev.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This is decided before dragging is cleared. UP and CANCEL are handled alike, so
                // a cancelled pull past headerHeight also starts a refresh.
                boolean release = dragging && header.getLayoutParams().height >= headerHeight;
                dragging = false;
                if (release) {
                    refreshing = true;
                    // refreshing is set before the listener runs, so the listener sees
                    // isRefreshing() true and may call completeRefresh from inside onRefresh.
                    setHeaderHeight(keepHeaderLayout ? headerHeight : 0);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }
}
