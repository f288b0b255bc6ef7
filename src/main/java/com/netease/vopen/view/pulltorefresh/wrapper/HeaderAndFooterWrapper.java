/*
 * Adapts an inner RecyclerView adapter by putting header views in front of its rows. Positions
 * below the header count are headers, and the rest map to the inner position minus that count. An
 * observer on the inner adapter re-announces its changes with positions shifted by the current
 * header count, so the RecyclerView sees one consistent list. Header rows are created from the
 * stored View itself and are never bound.
 */
package com.netease.vopen.view.pulltorefresh.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views above the rows of an inner adapter. The inner adapter's own notifications are
 * passed on, shifted by the number of headers; header rows have id -1 and view types of their own.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A header's view type is this base plus the header's index. Inner view types from 100000 up
     * to 100000 plus the header count would be read as headers.
     */
    private static final int HEADER_TYPE_BASE = 100000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<View>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        // Registered once here and never removed, so the wrapper follows the inner adapter for as
        // long as both exist.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // For example, with 2 headers, a change at inner position 3 is announced at
                // wrapper position 5.
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // The new header is the last of the headers, so it lands at index size-1 and every inner
        // row moves down by one.
        notifyItemInserted(headers.size() - 1);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    private boolean isHeader(int position) {
        return position < headers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the second header (position 1) gets type 100001; with 2 headers, position 4
        // asks the inner adapter about its row 2.
        return isHeader(position) ? HEADER_TYPE_BASE + position : inner.getItemViewType(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        return isHeader(position) ? -1 : inner.getItemId(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE_BASE && viewType - HEADER_TYPE_BASE < headers.size()) {
            // The holder wraps the very View that was added, so each header view can back only one
            // holder at a time.
            return new RecyclerView.ViewHolder(headers.get(viewType - HEADER_TYPE_BASE)) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding, since their views are supplied ready-made.
        if (!isHeader(position)) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }
}
