/*
 * Shows search results in a list adapter, with each row's look chosen by the item's type. Type 1
 * rows show a tag and a highlighted description. Type 2 rows hide the tag and show a duration
 * taken from getLongValue. Rows are recycled through a MusicViewHolder kept in the view tag, and
 * setItems replaces the whole list and redraws.
 */
package com.netease.awakening.modules.search.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.awakening.R;
import com.netease.awakening.modules.search.beans.SearchResultBean;
import com.netease.vopen.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicResultAdapter extends BaseAdapter {

    /**
     * Starts empty so the adapter reports 0 rows until setItems.
     */
    private List<SearchResultBean.ItemsBean> items = new ArrayList<SearchResultBean.ItemsBean>();
    private Context context = null;

    public MusicResultAdapter(Context context) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchResultBean.ItemsBean itemsBean = getItemAt(i);

        MusicViewHolder holder = null;
        // View lookups run once per inflated view; recycled views reuse the holder from their tag.
        if (null == view) {
            view = View.inflate(context, R.layout.search_result_music_layout, null);
            holder = new MusicViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.tips_view);
            holder.descView = (TextView) view.findViewById(R.id.des);
            holder.tagView = (TextView) view.findViewById(R.id.dir_tag);
            view.setTag(holder);
        }
        holder = (MusicViewHolder) view.getTag();
        // Titles go through StringUtils.highlightColor with normal_green for every type.
        holder.titleView.setText(StringUtils.highlightColor(context, itemsBean.getTitle(), R.color.normal_green));
        if (itemsBean.getType() == 1) {
            // VISIBLE is set explicitly because a recycled row may come from a type 2 item that
            // hid the tag.
            holder.tagView.setVisibility(View.VISIBLE);
            holder.descView.setText(StringUtils.highlightColor(context, itemsBean.getDescription(), R.color.normal_green));
        } else if (itemsBean.getType() == 2) {
            // INVISIBLE hides the tag but keeps its layout space, unlike GONE.
            holder.tagView.setVisibility(View.INVISIBLE);
            // formatElapsedTime reads the value as seconds: 125 gives "02:05" and 3725 gives
            // "1:02:05".
            holder.descView.setText(DateUtils.formatElapsedTime(itemsBean.getLongValue()));
        }
        return view;
    }

    public void setItems(List<SearchResultBean.ItemsBean> items) {
        // Stored by reference, and the view redraws at once.
        this.items = items;
        this.notifyDataSetChanged();
    }

    static public class MusicViewHolder {
        public TextView titleView = null;
        public TextView descView = null;
        public TextView tagView = null;
    }
}
