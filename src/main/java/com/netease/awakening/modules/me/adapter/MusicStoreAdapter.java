/*
 * Shows the saved music list in a RecyclerView that has a selectable edit mode. onCreateViewHolder
 * inflates a row and hands it the current click listener. onBindViewHolder fills the title, play
 * title and duration from the list item at that position. The selection state kept by the base
 * adapter decides whether the row's checkbox is shown and ticked.
 */
package com.netease.awakening.modules.me.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.awakening.R;
import com.netease.awakening.modules.me.bean.MusicStoreInfo;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.selectadapter.BaseSelectAdapter;

import java.util.List;

public class MusicStoreAdapter extends BaseSelectAdapter<MusicStoreAdapter.ViewHolder> {

    class ViewHolder extends CustomViewHolder {

        @BindView(R.id.title_tv)
        TextView titleTv;

        @BindView(R.id.info_tv)
        TextView infoTv;

        @BindView(R.id.time)
        TextView timeTv;

        @BindView(R.id.select_cb)
        CheckBox selectCb;

        public ViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Kept as passed in, and a null list counts as empty in getItemCount.
     */
    private List<MusicStoreInfo> musicStores = null;

    private LayoutInflater inflater = null;

    private OnItemClickListener itemClickListener = null;


    public MusicStoreAdapter(Context context, List<MusicStoreInfo> musicStores) {
        this.musicStores = musicStores;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is given to each holder when it is created, so setItemClickListener only
        // reaches holders created after that call.
        return new ViewHolder(inflater.inflate(R.layout.item_music_store, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MusicStoreInfo item = musicStores.get(position);

        holder.titleTv.setText(item.title);
        holder.infoTv.setText(item.playTitle);
        // The duration is read as seconds, so 125 gives "02:05".
        holder.timeTv.setText(DateUtils.formatElapsedTime(item.duration));

        // Both branches set the checkbox because holders are reused; otherwise a row first bound
        // in edit mode would keep its visible checkbox after edit mode ends.
        if (isEditMode()) {
            holder.selectCb.setVisibility(View.VISIBLE);
            holder.selectCb.setChecked(isSelected(position));
        } else {
            holder.selectCb.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return musicStores == null ? 0 : musicStores.size();
    }

}
