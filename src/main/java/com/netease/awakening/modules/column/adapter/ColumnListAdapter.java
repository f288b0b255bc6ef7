/*
 * Lists ColumnDetailBean items in a RecyclerView, each shown in a ColumnItemView. The row style
 * comes from the adapter's own viewType field, not from the viewType that RecyclerView passes to
 * onCreateViewHolder. The click listener is handed to CustomViewHolder when each holder is built,
 * so it and setViewType must be called before rows are created to reach every row.
 */
package com.netease.awakening.modules.column.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.awakening.modules.column.view.ColumnItemView;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.util.List;

public class ColumnListAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<ColumnDetailBean> items;
    private OnItemClickListener clickListener;
    /**
     * The row style applied through ColumnItemView.setType. It defaults to 1.
     */
    private int viewType = 1;

    public ColumnListAdapter(Context context, List<ColumnDetailBean> items) {
        this.items = items;
        this.context = context;
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    class ColumnViewHolder extends CustomViewHolder {

        /**
         * Keeps the row view so bindHolder can cast it back to ColumnItemView.
         */
        private final View contentView;

        public ColumnViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView, clickListener);
            this.contentView = itemView;
        }

    }

    public ColumnViewHolder createHolder(ViewGroup parent, int viewType) {
        // The row is created with false as its second argument, and the current viewType is fixed
        // on it at creation time.
        ColumnItemView itemView = new ColumnItemView(context, false);
        itemView.setType(this.viewType);
        return new ColumnViewHolder(itemView, clickListener);
    }

    public void bindHolder(ColumnViewHolder holder, int position) {
        // The position must lie within items. A null list reports zero rows, so bind is never
        // reached in that case.
        ColumnDetailBean data = items.get(position);
        ((ColumnItemView) holder.contentView).bindData(data);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setViewType(int viewType) {
        // Zero and negative values are ignored, keeping the previous style. Example:
        // setViewType(0) leaves the style at 1.
        if (viewType > 0) {
            this.viewType = viewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ColumnViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
