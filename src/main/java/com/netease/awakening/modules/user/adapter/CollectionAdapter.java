/*
 * Binds a list of MusicCollectionInfo entries to rows inflated from user_sub_item_layout, showing
 * each entry's cover image, title and description. Each inflated row stores a CollectionViewHolder
 * as its tag, so the three child-view lookups happen once per row and recycled rows are only
 * rebound. setItems and appendItems replace or grow the backing list and then ask the list view to
 * redraw.
 */
package com.netease.awakening.modules.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 before any setItems call. setItems then replaces this
	 * reference with the caller's own list, so later appendItems calls add into that same list
	 * object.
	 */
	private List<MusicCollectionInfo> items = new ArrayList<MusicCollectionInfo>();
	private Context context = null;

	@Override
	public Object getItem(int i) {
		return getCollection(i);
	}

	public CollectionAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public MusicCollectionInfo getCollection(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as its id, so ids shift whenever items are replaced or
		// appended.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		MusicCollectionInfo collection = getCollection(i);
		if (view == null)
		{
			view = View.inflate(context, R.layout.user_sub_item_layout, null);
			view.setTag(new CollectionViewHolder(view));
		}
		CollectionViewHolder itemHolder = (CollectionViewHolder)view.getTag();
		itemHolder.descriptionView.setText(collection.description);
		itemHolder.titleView.setText(collection.title);
        itemHolder.coverView.setImageURI(collection.imageUrl);
		return view;
	}

	public void setItems(List<MusicCollectionInfo> infos) {
		items = infos;
		notifyDataSetChanged();
	}

    public void appendItems(List<MusicCollectionInfo> infos) {
        items.addAll(infos);
        notifyDataSetChanged();
    }

	public class CollectionViewHolder {
		public SimpleDraweeView coverView = null;
		public TextView titleView = null;
		public TextView descriptionView = null;

		public CollectionViewHolder(View view) {
			coverView = (SimpleDraweeView) view.findViewById(R.id.sub_audio_pic);
			titleView = (TextView) view.findViewById(R.id.sub_audio_title_view);
			descriptionView = (TextView) view.findViewById(R.id.sub_description_view);
		}
	}
}
