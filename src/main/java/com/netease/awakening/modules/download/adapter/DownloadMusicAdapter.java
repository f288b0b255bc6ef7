/*
 * RecyclerView adapter for downloaded tracks, each row showing a title, a line with size and
 * listening progress, and a checkbox for edit mode. onCreateViewHolder inflates rows with the
 * current click listener, and onBindViewHolder fills them from the DownloadMusicInfo at that
 * position. BaseSelectAdapter supplies edit mode and selection state.
 */
package com.netease.awakening.modules.download.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.awakening.R;
import com.netease.awakening.util.ListenProgressFormatter;
import com.netease.awakening.modules.download.bean.DownloadMusicInfo;
import com.netease.vopen.utils.common.FileSizeFormatter;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.selectadapter.BaseSelectAdapter;

import java.util.List;

public class DownloadMusicAdapter extends BaseSelectAdapter {
	
	private List<DownloadMusicInfo> data;
	
	private LayoutInflater inflater;
	
	private OnItemClickListener listener;

	public DownloadMusicAdapter(Context context, List<DownloadMusicInfo> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Must be set before rows are created, because existing holders keep the listener they were
	 * built with.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_downloaded_music, parent, false), listener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DownloadMusicInfo movie = data.get(position);
		ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.titleTv.setText(movie.title);
		// Joins the formatted file size and the listen progress, taken from duration and
		// recordDuration, with a spaced bar between them.
		viewHolder.infoTv.setText(FileSizeFormatter.format(movie.totalSize, 2, -1)
				+ "  |  " + ListenProgressFormatter.formatListenProgress(movie.duration, movie.recordDuration));
		// Visibility is reset in both branches, since a recycled holder may still show the
		// checkbox from an earlier bind.
		if (isEditMode()) {
			viewHolder.selectCb.setVisibility(View.VISIBLE);
			viewHolder.selectCb.setChecked(isSelected(position));
		} else {
			viewHolder.selectCb.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// Null data yields zero rows, which keeps binding from ever calling get on a null list.
		return data == null ? 0 : data.size();
	}
	
	class ViewHolder extends CustomViewHolder {
		
		@BindView(R.id.title_tv) TextView titleTv;
		
		@BindView(R.id.info_tv) TextView infoTv;

		@BindView(R.id.select_cb) CheckBox selectCb;
		
		public ViewHolder(View itemView, OnItemClickListener listener) {
			super(itemView, listener);
			ButterKnife.bind(this, itemView);
		}
	}

}
