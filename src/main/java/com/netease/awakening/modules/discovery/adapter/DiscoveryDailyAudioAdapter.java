/*
 * Shows a flat list of MusicInfo tracks, one DailyAudioView per row, for the daily audio row of
 * DiscoveryAdapter. setMusicList replaces the list and redraws. A null list gives zero rows, so
 * onBindViewHolder and getMusic are not called in that case. Row taps go through CustomViewHolder
 * to the OnItemClickListener.
 */
package com.netease.awakening.modules.discovery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.discovery.itemviews.DailyAudioView;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.util.List;

public class DiscoveryDailyAudioAdapter extends RecyclerView.Adapter {

    private List<MusicInfo> musicList;
    private OnItemClickListener clickListener;

    public void setMusicList(List<MusicInfo> list) {

        musicList = list;
        notifyDataSetChanged();
    }

    /**
     * The listener's current value is passed to each holder in its constructor, so set it before
     * the adapter creates any rows.
     */
    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DailyAudioViewHolder(new DailyAudioView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DailyAudioViewHolder viewHolder = (DailyAudioViewHolder) holder;

        MusicInfo data = getMusic(position);
        viewHolder.audioView.bindMusic(data);
    }

    public MusicInfo getMusic(int position) {
        return musicList.get(position);
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    class DailyAudioViewHolder extends CustomViewHolder {

        DailyAudioView audioView;

        public DailyAudioViewHolder(DailyAudioView itemView) {
            super(itemView, clickListener);

            audioView = itemView;
        }
    }
}
