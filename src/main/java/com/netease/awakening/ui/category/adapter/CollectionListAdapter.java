/*
 * Shows a list of music collections in a RecyclerView, in one of two row layouts. The list passed
 * in is kept by reference, so the caller's changes to it are what gets displayed. setRankMode
 * switches every row to the rank layout and forces a full rebind. getItemViewType then reports the
 * new type, onCreateViewHolder inflates matching holders, and onBindViewHolder fills them from the
 * item at each position. Clicks go to the listener handed to each holder when it is created.
 */
package com.netease.awakening.ui.category.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.awakening.util.NumberFormatter;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.util.List;

public class CollectionListAdapter extends RecyclerView.Adapter<CollectionListAdapter.ViewHolder> {

    private List<MusicCollectionInfo> items;

    private LayoutInflater inflater;

    private int imageSize;

    private OnItemClickListener itemClickListener;

    /**
     * When true, every row uses the rank layout and shows its 1-based position.
     */
    private boolean rankMode = false;

    public CollectionListAdapter(Context context, List<MusicCollectionInfo> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // Square target size in pixels for loading each cover image.
        this.imageSize = context.getResources().getDimensionPixelSize(R.dimen.music_collection_list_image_size);
    }

    /**
     * Set this before holders are created: each holder receives the listener in
     * onCreateViewHolder, so holders made earlier keep the old one.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setRankMode(boolean rankMode) {
        this.rankMode = rankMode;
        // Every row must be rebound because its view type, and so its layout, changes.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen when a holder is created, from the view type of the current mode.
        int res = viewType == 1 ? R.layout.item_music_collection_rank : R.layout.item_music_collection;
        return new ViewHolder(inflater.inflate(res, parent, false), itemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the mode, never on the position, so all rows share one layout
        // at a time.
        return rankMode ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MusicCollectionInfo info = items.get(position);

        // rankTv is null when the holder's layout has no rank view, and the check keeps such a
        // holder from failing. With the rank view present, position 0 shows "1" and position 4
        // shows "5".
        if (rankMode && holder.rankTv != null) {
            holder.rankTv.setText(String.valueOf(position + 1));
        }
        ImageLoader.load(holder.imageIv, info.imageUrl, imageSize, imageSize);
        holder.titleTv.setText(info.title);
        holder.descTv.setText(info.description);
        holder.playAmountTv.setText(NumberFormatter.formatWanCount(info.playAmount));
        // playCount is formatted into a string resource, while playAmount goes through
        // NumberFormatter.
        holder.playCountTv.setText(holder.playCountTv.getResources().getString(R.string.music_collection_play_count,
                info.playCount));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends CustomViewHolder {

        /**
         * Nullable because rank_tv may be missing from the inflated layout, in which case the
         * binding leaves it null.
         */
        @BindView(R.id.rank_tv)
        @Nullable
        TextView rankTv;
        @BindView(R.id.image_iv)
        SimpleDraweeView imageIv;
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.desc_tv)
        TextView descTv;
        @BindView(R.id.play_amount_tv)
        TextView playAmountTv;
        @BindView(R.id.play_count_tv)
        TextView playCountTv;

        public ViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            ButterKnife.bind(this, itemView);
        }
    }
}
