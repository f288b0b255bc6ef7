/*
 * Shows a numbered catalog of tracks, tints the playing track's title, and marks each row with
 * either a local tag or try/lock tags. The setters for the playing mid and the local mids refresh
 * the whole list. setReversed and setShowTryLock only store a flag, so the caller must refresh
 * afterwards. Row clicks go to the listener handed to each holder when it is created.
 */
package com.netease.awakening.modules.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.column.bean.ColumnMusicInfo;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.util.List;

/**
 * 目录播放列表adapter
 */

public class MusicCatalogAdapter extends RecyclerView.Adapter<MusicCatalogAdapter.ViewHolder> {
    private Context context;

    private List<MusicInfo> musicList;

    private LayoutInflater inflater;

    /**
     * Read in onCreateViewHolder, so it must be set before the first rows are created; holders
     * made earlier keep the old value.
     */
    private OnItemClickListener listener;

    /**
     * Compared with each track's mid; null means no title gets the playing tint.
     */
    private String playingMid = null;

    private List<String> localMids;

    /**
     * When true, numbering counts down from the item count instead of up from 1.
     */
    private boolean reversed;

    /**
     * When true, every track must be a ColumnMusicInfo, because onBindViewHolder casts to it to
     * read preview permission.
     */
    private boolean showTryLock;

    public MusicCatalogAdapter(Context context, List<MusicInfo> musicList) {
        this.context = context;
        this.musicList = musicList;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setShowTryLock(boolean showTryLock) {
        this.showTryLock = showTryLock;
    }

    public void setPlayingMid(String mid) {
        this.playingMid = mid;
        notifyDataSetChanged();
    }

    public void setLocalMids(List<String> localMids) {
        this.localMids = localMids;
        notifyDataSetChanged();
    }

    private boolean isLocal(String mid){
        // A null list counts as no local tracks.
        return localMids != null && localMids.contains(mid);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_music_catalog, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MusicInfo musicInfo = musicList.get(position);
        // Column tracks carry their own number. Other tracks are numbered by position: with 5
        // tracks reversed, position 0 shows "5. " and position 4 shows "1. ".
        if (musicInfo instanceof ColumnMusicInfo) {
            holder.titleTv.setText(((((ColumnMusicInfo) musicInfo).getPnumber())+". " + musicInfo.getMovieTitle()));
        } else {
            holder.titleTv.setText((reversed ? (getItemCount() - position) : (position + 1)) + ". " + musicInfo.getMovieTitle());
        }
        if (musicInfo.getMid().equals(playingMid)) {
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.normal_green));
        } else {
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.display2_color));
        }
        // In try/lock mode the local tag is hidden, and a previewable track shows try while any
        // other shows lock. Otherwise try and lock are hidden and local shows only for mids in
        // localMids. Each branch sets all three tags, so recycled rows drop stale ones.
        if (showTryLock) {
            holder.localTag.setVisibility(View.GONE);
            if (((ColumnMusicInfo) musicInfo).isPreviewAllowed()) {
                holder.tryTag.setVisibility(View.VISIBLE);
                holder.lockTag.setVisibility(View.GONE);
            } else {
                holder.tryTag.setVisibility(View.GONE);
                holder.lockTag.setVisibility(View.VISIBLE);
            }
        }else {
            holder.tryTag.setVisibility(View.GONE);
            holder.lockTag.setVisibility(View.GONE);
            holder.localTag.setVisibility(isLocal(musicInfo.getMid()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    class ViewHolder extends CustomViewHolder {
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.local_tag)
        View localTag;
        @BindView(R.id.try_tag)
        View tryTag;
        @BindView(R.id.lock_tag)
        View lockTag;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
        }
    }
}
