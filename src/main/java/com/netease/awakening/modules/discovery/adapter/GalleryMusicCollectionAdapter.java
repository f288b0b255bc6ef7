/*
 * Adapter for a horizontal gallery of music collections, where each row is an inflated layout
 * showing an image and a title. setCollections replaces the list and redraws, and a null list
 * gives zero rows. Each ViewHolder receives the click listener when it is created, and
 * ButterKnife.bind fills in its views.
 */
package com.netease.awakening.modules.discovery.adapter;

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
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.util.List;

public class GalleryMusicCollectionAdapter extends RecyclerView.Adapter {

    /**
     * Pixel size read once from a dimension resource. It is passed as both width and height to
     * ImageLoader for every image, so images are requested square.
     */
    private int imageSize;
    private LayoutInflater inflater;

    private List<MusicCollectionInfo> collections;
    private OnItemClickListener clickListener;

    public GalleryMusicCollectionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.gallery_music_image_size);
    }

    public void setCollections(List<MusicCollectionInfo> list) {
        collections = list;
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // clickListener is read here, when the holder is created, so setClickListener must come
        // before the first rows exist. CollectionViewHolder does this by calling it before
        // setAdapter.
        return new ViewHolder(inflater.inflate(R.layout.item_gallery_music_collection, parent, false),
                clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        MusicCollectionInfo collection = collections.get(position);
        ImageLoader.load(viewHolder.imageIv, collection.imageUrl, imageSize, imageSize);
        viewHolder.titleTv.setText(collection.title);
    }

    @Override
    public int getItemCount() {
        return collections == null ? 0 : collections.size();
    }

    class ViewHolder extends CustomViewHolder {
        @BindView(R.id.image_iv)
        SimpleDraweeView imageIv;
        @BindView(R.id.title_tv)
        TextView titleTv;

        public ViewHolder(View view, OnItemClickListener listener) {
            super(view, listener);
            // Fills imageIv and titleTv through
            // GalleryMusicCollectionAdapter$ViewHolder_ViewBinding, and onBindViewHolder relies on
            // both being set.
            ButterKnife.bind(this, view);
        }
    }
}
