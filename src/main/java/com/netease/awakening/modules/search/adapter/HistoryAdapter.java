/*
 * Feeds an adapter view with search-history keywords, one TextView row per string. setItems swaps
 * in a new list and redraws, and getView reuses recycled rows through a holder kept in the view
 * tag.
 */
package com.netease.awakening.modules.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.awakening.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before setItems is called.
     */
    private List<String> items = new ArrayList<>();
    private Context context = null;

    public HistoryAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public String getKeyword(int i) {
        return items.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getKeyword(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is the id, so an id points at a different keyword after setItems.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String keyword = getKeyword(i);

        HistoryViewHolder holder = null;
        // Only a freshly inflated view gets a holder; a recycled view already carries one in its
        // tag.
        if (null == view) {
            view = View.inflate(context, R.layout.search_history_item_layout, null);
            holder = new HistoryViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tips_view);
            view.setTag(holder);
        }
        // Read from the tag for both new and recycled views, so every row view must hold a
        // HistoryViewHolder.
        holder = (HistoryViewHolder) view.getTag();
        holder.titleView.setText(keyword);

        return view;
    }

    public void setItems(List<String> items) {
        // The list is kept by reference; later edits to it show only after another
        // notifyDataSetChanged.
        this.items = items;
        this.notifyDataSetChanged();
    }

    static public class HistoryViewHolder {
        public TextView titleView = null;
    }
}
