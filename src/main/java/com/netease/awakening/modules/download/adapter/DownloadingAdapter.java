/*
 * RecyclerView adapter for downloads in progress, where each row shows a title, a progress bar
 * with size text, a status icon with a status line, and an edit-mode checkbox. onBindViewHolder
 * reads each DownloadingInfo through getItem and maps its numeric status to an icon and a text. It
 * relies on BaseSelectAdapter for edit mode and selection, and each holder receives the click
 * listener when it is created.
 */
package com.netease.awakening.modules.download.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.awakening.R;
import com.netease.awakening.modules.download.bean.DownloadingInfo;
import com.netease.vopen.utils.common.FileSizeFormatter;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.selectadapter.BaseSelectAdapter;

import java.util.List;

public class DownloadingAdapter extends BaseSelectAdapter {
	
	private List<DownloadingInfo> data;
	
	private LayoutInflater inflater;
	
	private OnItemClickListener listener;
	
	/**
	 * Needed only to format the speed string; the other status texts are set straight from
	 * resource ids.
	 */
	private Context context;
	
	public DownloadingAdapter(Context context, List<DownloadingInfo> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Rows created before this call keep the old listener.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_downloading, parent, false), listener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DownloadingInfo info = getItem(position);
		ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.titleTv.setText(info.title);
		// Max and progress both take the raw size values cast to int, so the bar fills by
		// downloadSize over totalSize. For example, 250 of 1000 fills a quarter.
		viewHolder.progressbar.setMax((int) info.totalSize);
		viewHolder.progressbar.setProgress((int) info.downloadSize);
		viewHolder.percentTv.setText(FileSizeFormatter.format(info.downloadSize, 2, -1)
				+ "/" + FileSizeFormatter.format(info.totalSize, 2, -1));
		// Status codes 1 to 5 pick the waiting, pause, downloading, finish and fail resources.
		// Only code 3 shows a live speed, which is formatted into downloading_speed.
		switch (info.status) {
			case 1:
				viewHolder.statusIv.setImageResource(R.drawable.icon_download_status_waiting);
				viewHolder.speedTv.setText(R.string.downloading_wait);
				break;
			case 2:
				viewHolder.statusIv.setImageResource(R.drawable.icon_download_status_pause);
				viewHolder.speedTv.setText(R.string.downloading_pause);
				break;
			case 3:
				viewHolder.statusIv.setImageResource(R.drawable.icon_download_status_downloading);
				viewHolder.speedTv.setText(context.getString(R.string.downloading_speed, FileSizeFormatter.format(info.speed, 2, -1)));
				break;
			case 4:
				viewHolder.statusIv.setImageResource(R.drawable.icon_download_status_default);
				viewHolder.speedTv.setText(R.string.downloading_finish);
				break;
			case 5:
				viewHolder.statusIv.setImageResource(R.drawable.icon_download_status_fail);
				viewHolder.speedTv.setText(R.string.downloading_fail);
				break;
			// Any other code sets the default icon and clears the text, so a recycled row never
			// keeps the previous item's status line.
			default:
				viewHolder.statusIv.setImageResource(R.drawable.icon_download_status_default);
				viewHolder.speedTv.setText("");
				break;
		}
		// Both branches set visibility, since reused holders would otherwise keep a checkbox from
		// an earlier edit-mode bind.
		if (isEditMode()) {
			viewHolder.selectCb.setVisibility(View.VISIBLE);
			viewHolder.selectCb.setChecked(isSelected(position));
		} else {
			viewHolder.selectCb.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Throws if data is null or the position is out of range. onBindViewHolder only asks for
	 * positions below getItemCount.
	 */
	public DownloadingInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}
	
	/**
	 * Its fields must match ids in item_downloading; a missing id makes construction throw through
	 * ButterKnife's required lookups.
	 */
	class ViewHolder extends CustomViewHolder {
		
		@BindView(R.id.download_status_iv) ImageView statusIv;
		
		@BindView(R.id.title_tv) TextView titleTv;
		
		@BindView(R.id.progress_bar) ProgressBar progressbar;
		
		@BindView(R.id.speed_tv) TextView speedTv;
		
		@BindView(R.id.percent_tv) TextView percentTv;
		
		@BindView(R.id.select_cb) CheckBox selectCb;

		public ViewHolder(View itemView, OnItemClickListener listener) {
			super(itemView, listener);
			ButterKnife.bind(this, this.itemView);
		}
	}
}
