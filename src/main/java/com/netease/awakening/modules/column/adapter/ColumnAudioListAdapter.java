/*
 * Shows a list of ColumnMusicInfo items in a RecyclerView, one ColumnAudioView per row. The
 * showActions flag and the action listener are shared by every row. The listener is attached when
 * a holder is created, while the flag is read each time a row is bound, so both should be set
 * before the list first lays out. updateLike changes the like state of one item in place and
 * redraws only that row.
 */
package com.netease.awakening.modules.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.awakening.modules.column.bean.ColumnMusicInfo;
import com.netease.awakening.modules.column.itemview.ColumnAudioView;

import java.util.List;

/**
 * ColumnAudioView 列表Adapter
 */
public class ColumnAudioListAdapter extends RecyclerView.Adapter {

    private List<ColumnMusicInfo> musicList;

    public ColumnAudioListAdapter(List<ColumnMusicInfo> musicList) {
        this.musicList = musicList;
    }

    /**
     * The flag is not pushed to rows already on screen; they pick it up on their next bind.
     */
    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
    }

    private boolean showActions;

    public void setActionListener(ColumnAudioView.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private ColumnAudioView.ActionListener actionListener;

    /**
     * Scans for the first item whose mid equals the given one. It stops at that match even when
     * the state already agrees, so at most one row is redrawn. Example: if item 3 is liked and
     * isLike is false, item 3 is set to unliked and notifyItemChanged(3) is called.
     */
    public void updateLike(String mid, boolean isLike) {
        for (ColumnMusicInfo info : musicList) {
            if (info.getMid().equals(mid)) {
                if (info.isLike() != isLike) {
                    info.setLike(isLike);
                    notifyItemChanged(musicList.indexOf(info));
                }
                break;
            }
        }
    }

    class AudioViewHolder extends RecyclerView.ViewHolder {

        ColumnAudioView view;

        public AudioViewHolder(ColumnAudioView audioView) {
            super(audioView);
            view = audioView;
            // The listener is read once, here, so a later setActionListener call only reaches
            // holders created after it.
            view.setOnActionListener(actionListener);
        }
    }

    public AudioViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AudioViewHolder(new ColumnAudioView(parent.getContext()));
    }

    public void bindHolder(AudioViewHolder holder, int position) {
        holder.view.bind(musicList.get(position),showActions);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AudioViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
