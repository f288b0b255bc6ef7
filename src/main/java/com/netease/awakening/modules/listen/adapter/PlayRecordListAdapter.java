/*
 * Binds play records to list rows that show the cover, the record's movie title, its play title
 * and a formatted listening progress. Unlike the gallery history adapter, it fills four views per
 * row and uses its own layout and image size. The records list is kept by reference, so changes to
 * it appear only after the caller notifies the adapter.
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

public class PlayRecordListAdapter extends RecyclerView.Adapter<PlayRecordListAdapter.ViewHolder> {

    private List<PlayRecordInfo> records;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private int imageSize;

    public PlayRecordListAdapter(Context context, List<PlayRecordInfo> records) {
        this.records = records;
        inflater = LayoutInflater.from(context);
        // Passed to ImageLoader as both width and height, so covers are requested as squares.
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.music_collection_list_image_size);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder captures the listener at this moment; a listener set later reaches only
        // holders created afterwards.
        return new ViewHolder(inflater.inflate(R.layout.item_music_play_record, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlayRecordInfo info = records.get(position);
        ImageLoader.load(holder.imageIv, info.playImageUrl, imageSize, imageSize);
        holder.titleTv.setText(info.movieTitle);
        holder.playTitleTv.setText(info.playTitle);
        // The progress text is built from duration and playTime together, in that argument order,
        // the same as in the gallery history rows.
        String recordStr = ListenProgressFormatter.formatListenProgress(info.duration, info.playTime);
        holder.playRecordTv.setText(recordStr);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return records == null ? 0 : records.size();
    }

    class ViewHolder extends CustomViewHolder {
        @BindView(R.id.image_iv)
        SimpleDraweeView imageIv;
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.collection_title_tv)
        TextView playTitleTv;
        @BindView(R.id.play_record_tv)
        TextView playRecordTv;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
        }
    }
}
