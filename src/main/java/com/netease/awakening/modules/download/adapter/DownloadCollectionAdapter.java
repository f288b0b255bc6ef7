/*
 * RecyclerView adapter that lists downloaded collections, one row per DownloadCollectionInfo, each
 * with an image, a title, a count line and a selection checkbox. onCreateViewHolder inflates the
 * rows and onBindViewHolder fills them from the list, while edit mode and per-position selection
 * come from BaseSelectAdapter. The list is kept by reference rather than copied, so changes to it
 * show only after RecyclerView is notified.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.modules.download.bean.DownloadCollectionInfo;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.selectadapter.BaseSelectAdapter;

import java.util.List;

public class DownloadCollectionAdapter extends BaseSelectAdapter {
	
	private List<DownloadCollectionInfo> data;
	
	/**
	 * Pixel size read from a dimension resource and passed as both width and height when each row
	 * image is loaded.
	 */
	private int imageSize;
	
	private LayoutInflater inflater;
	
	private OnItemClickListener listener;
	
	private Context context;
	
	public DownloadCollectionAdapter(Context context, List<DownloadCollectionInfo> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
		imageSize = context.getResources().getDimensionPixelSize(R.dimen.download_collection_image_size);
	}
	
	/**
	 * Each holder takes the listener when it is created, so setting it after rows exist leaves
	 * those rows with the earlier listener.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_download_collection, parent, false), listener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DownloadCollectionInfo downloadCollectionInfo = data.get(position);
		ViewHolder viewHolder = (ViewHolder) holder;
		ImageLoader.load(viewHolder.imageView, downloadCollectionInfo.imageUrl, imageSize, imageSize);
		viewHolder.titleTv.setText(downloadCollectionInfo.title);
		// The format string receives the play count first and the downloaded count second.
		viewHolder.countTv.setText(context.getString(R.string.download_collection_play_count,
				downloadCollectionInfo.playCount, downloadCollectionInfo.downloadedCount));
		// Both branches set visibility because holders are reused. Without the else, a row
		// recycled after edit mode ends would keep its checkbox.
		if (isEditMode()) {
			viewHolder.selectCb.setVisibility(View.VISIBLE);
			viewHolder.selectCb.setChecked(isSelected(position));
		} else {
			viewHolder.selectCb.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so binding never reaches data.get on null.
		return data == null ? 0 : data.size();
	}
	
	/**
	 * Fields are filled by ButterKnife.bind in the constructor, and their ids must exist in
	 * item_download_collection.
	 */
	class ViewHolder extends CustomViewHolder {
		
		@BindView(R.id.image_iv) SimpleDraweeView imageView;
		
		@BindView(R.id.title_tv) TextView titleTv;
		
		@BindView(R.id.count_tv) TextView countTv;
		
		@BindView(R.id.select_cb) CheckBox selectCb;

		public ViewHolder(View itemView, OnItemClickListener listener) {
			super(itemView, listener);
			ButterKnife.bind(this, itemView);
		}
	}
}
