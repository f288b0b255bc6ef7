/*
 * Flattens fixed header views and any number of child adapters into one list. Each public lookup
 * subtracts the header count, then walks the child adapters in the order they were added,
 * subtracting each one's count until the position falls inside one of them. A registered observer
 * passes any child change on as a change to the whole list. View types from the children are
 * shifted so that they do not collide with each other.
 */
package com.netease.awakeing.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that shows fixed header views first, then the rows of each added adapter in
 * turn. Header rows have id -1 and are never recycled; a change in an added adapter is passed on.
 */
public class HeaderAdapter extends BaseAdapter {
    /**
     * Header views are returned as they are, whatever convertView is given, so the same View
     * object is shown each time.
     */
    private final List<View> headers = new ArrayList<>();
    private final List<BaseAdapter> adapters = new ArrayList<>();

    /**
     * Registered on every added adapter, so a change in any child refreshes the whole combined
     * list.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addHeaderViews(List<View> views) {
        headers.addAll(views);
        notifyDataSetChanged();
    }

    public void addAdapter(BaseAdapter adapter) {
        adapters.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = headers.size();
        for (BaseAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Example: with 2 headers and children of 3 and 4 rows, position 6 becomes 4, skips the
        // first child (4 >= 3), and maps to row 1 of the second child.
        if (position < headers.size()) {
            return headers.get(position);
        }
        position -= headers.size();
        for (BaseAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                return adapter.getItem(position);
            }
            position -= adapter.getCount();
        }
        // Positions past the last row fall through every child and give null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (position < headers.size()) {
            return -1;
        }
        position -= headers.size();
        for (BaseAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                return adapter.getItemId(position);
            }
            position -= adapter.getCount();
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (BaseAdapter adapter : adapters) {
            count += adapter.getViewTypeCount();
        }
        // ListView needs at least one view type, so a list made only of headers still reports 1.
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // The ignore type stops the ListView from recycling header views into child rows.
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }
        position -= headers.size();
        int offset = 0;
        for (BaseAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                int type = adapter.getItemViewType(position);
                // Example: if the first child has 2 types and the second child returns type 0, the
                // combined type is 2. Negative types, such as the ignore type, are passed through
                // unshifted.
                return type < 0 ? type : offset + type;
            }
            position -= adapter.getCount();
            offset += adapter.getViewTypeCount();
        }
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        position -= headers.size();
        for (BaseAdapter adapter : adapters) {
            if (position < adapter.getCount()) {
                // convertView comes from the recycler for this combined type, so it was made by
                // the same child adapter.
                return adapter.getView(position, convertView, parent);
            }
            position -= adapter.getCount();
        }
        return null;
    }
}
