/*
 * Feeds a RecyclerView with one row per play record, showing its cover image, its title and a
 * progress text built from duration and play time. The records list is stored by reference, not
 * copied, so callers change it in place and must notify the adapter themselves. Each holder
 * receives the click listener that is current when the holder is created.
 */
package com.netease.awakening.modules.listen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.util.ListenProgressFormatter;
import com.netease.awakening.modules.listen.bean.PlayRecordInfo;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.util.List;

public class GalleryHistoryAdapter extends RecyclerView.Adapter<GalleryHistoryAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<PlayRecordInfo> records;
    private OnItemClickListener listener;
    private int imageSize;

    public GalleryHistoryAdapter(Context context, List<PlayRecordInfo> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
        // Read once here and passed as both width and height, so every cover is requested as a
        // square of this pixel size.
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.gallery_music_image_size);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders keep the listener they were built with, so setListener must be called before the
        // first rows are created if it is to reach them.
        return new ViewHolder(inflater.inflate(R.layout.item_gallery_history, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlayRecordInfo record = records.get(position);
        ImageLoader.load(holder.imageIv, record.playImageUrl, imageSize, imageSize);
        holder.titleTv.setText(record.movieTitle);
        holder.recordTv.setText(ListenProgressFormatter.formatListenProgress(record.duration, record.playTime));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of throwing.
        return records == null ? 0 : records.size();
    }

    class ViewHolder extends CustomViewHolder {
        @BindView(R.id.image_iv)
        SimpleDraweeView imageIv;
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.record_tv)
        TextView recordTv;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
        }
    }
}
