/*
 * Lists search suggestions, one row per result item showing only its highlighted title. Rows are
 * recycled through a TipsViewHolder kept in the view tag, and setItems replaces the list and
 * redraws.
 */
package com.netease.awakening.modules.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.awakening.R;
import com.netease.awakening.modules.search.beans.SearchResultBean;
import com.netease.vopen.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TipsAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before the first setItems.
     */
    private List<SearchResultBean.ItemsBean> items = new ArrayList<SearchResultBean.ItemsBean>();
    private Context context = null;

    public TipsAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public SearchResultBean.ItemsBean getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Position serves as the id, so an id names a different item after setItems.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchResultBean.ItemsBean itemsBean = getItemAt(i);

        TipsViewHolder holder = null;
        // findViewById runs only when inflating; recycled rows skip it.
        if (null == view) {
            view = View.inflate(context, R.layout.search_tips_item_layout, null);
            holder = new TipsViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tips_view);
            view.setTag(holder);
        }
        // Read from the tag in both cases, so every row view must carry a TipsViewHolder.
        holder = (TipsViewHolder) view.getTag();
        // Only getTitle is shown, and highlightColor is given normal_green as its color resource.
        holder.titleView.setText(StringUtils.highlightColor(context, itemsBean.getTitle(), R.color.normal_green));

        return view;
    }

    public void setItems(List<SearchResultBean.ItemsBean> items) {
        // The new list is kept by reference and the view redraws at once.
        this.items = items;
        this.notifyDataSetChanged();
    }

    static public class TipsViewHolder {
        public TextView titleView = null;
    }
}
