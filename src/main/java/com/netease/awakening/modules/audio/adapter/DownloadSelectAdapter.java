/*
 * Backs a multi-select list of tracks for downloading. Each position pairs a track from the track
 * list with a flag from a parallel boolean list. Flagged rows are shown as already local, ticked
 * and disabled, and select-all and the all-selected test leave them out. Selection state lives in
 * the base adapter's selectedPositions, which rows read through isSelected when bound.
 */
package com.netease.awakening.modules.audio.adapter;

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
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.selectadapter.BaseSelectAdapter;

import java.util.List;

/**
 * 下载队列adapter
 */

public class DownloadSelectAdapter extends BaseSelectAdapter<DownloadSelectAdapter.ViewHolder> {

    private List<MusicInfo> musicList;
    /**
     * Indexed by the same positions as musicList, so it must be at least as long. A true entry
     * marks a track that shows the local tag and cannot be selected.
     */
    private List<Boolean> checkedList;
    /**
     * Counted once in the constructor; later edits to checkedList do not update it.
     */
    private int checkedCount = 0;

    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public DownloadSelectAdapter(Context context, List<MusicInfo> musicList, List<Boolean> checkedList) {
        this.musicList = musicList;
        this.checkedList = checkedList;
        this.inflater = LayoutInflater.from(context);
        for (boolean item : checkedList) {
            if (item) {
                checkedCount++;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void selectAll() {
        selectedPositions.clear();
        // Select-all adds only unflagged positions, so flagged rows never enter the selection this
        // way.
        for (int i = 0; i < getItemCount(); ++i) {
            if (!checkedList.get(i)) {
                selectedPositions.add(i);
            }
        }
    }

    @Override
    public boolean isAllSelected() {
        // True when every unflagged row is selected and at least one is. With 5 tracks of which 2
        // are flagged, 3 selected gives true. If all 5 are flagged, the selection is empty and the
        // result is false.
        return (selectedPositions.size() == (getItemCount() - checkedCount) && (!selectedPositions.isEmpty()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_music_download_select, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MusicInfo item = getItem(position);
        holder.titleTv.setText(item.getTitle());
        holder.durationTv.setText(DateUtils.formatElapsedTime(item.getDuration()));
        // Flagged rows are disabled and forced ticked whatever the selection holds. The else
        // branch re-enables the row because rows are recycled between positions.
        if (checkedList.get(position)) {
            holder.localTag.setVisibility(View.VISIBLE);
            holder.itemView.setEnabled(false);
            holder.selectCb.setEnabled(false);
            holder.selectCb.setChecked(true);
        } else {
            holder.localTag.setVisibility(View.GONE);
            holder.itemView.setEnabled(true);
            holder.selectCb.setEnabled(true);
            holder.selectCb.setChecked(isSelected(position));
        }
    }

    public MusicInfo getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    class ViewHolder extends CustomViewHolder {

        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.duration_tv)
        TextView durationTv;
        @BindView(R.id.local_tag)
        TextView localTag;
        @BindView(R.id.select_cb)
        CheckBox selectCb;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, this.itemView);
        }
    }
}
