/*
 * Feeds a RecyclerView with topic cards. setTopicList stores the list and redraws.
 * onCreateViewHolder inflates an item and attaches the click listener. onBindViewHolder loads each
 * topic's image and sets its title. The image size is fixed once in the constructor from a
 * dimension resource, so every card requests the same size.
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
import com.netease.awakening.modules.discovery.bean.TopicListInfo;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.util.List;

public class GalleryMusicTopicAdapter extends RecyclerView.Adapter {
    private List<TopicListInfo> topicList;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    /**
     * Pixel size passed to the image loader for every card; the constructor derives height from
     * width.
     */
    private int imageWidth, imageHeight;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public GalleryMusicTopicAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.gallery_topic_image_width);
        // Height keeps a 1.75 to 1 ratio and is truncated: a width of 350 px gives 200, and 300 px
        // gives 171.
        imageHeight = (int) (imageWidth / 1.75);
    }

    public void setTopicList(List<TopicListInfo> topicList) {
        this.topicList = topicList;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The listener is handed over when the holder is made, so holders built before setListener
        // keep the listener that was set at that time.
        return new ViewHolder(inflater.inflate(R.layout.item_gallery_music_topic, parent, false), listener);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        TopicListInfo info = getItem(position);
        ImageLoader.load(holder.imageIv, info.imageUrl, imageWidth, imageHeight);
        holder.titleTv.setText(info.title);
    }

    public TopicListInfo getItem(int position) {
        return topicList.get(position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter binds no rows before a list is set.
        return topicList == null ? 0 : topicList.size();
    }

    class ViewHolder extends CustomViewHolder {

        @BindView(R.id.image_iv)
        SimpleDraweeView imageIv;
        @BindView(R.id.title_tv)
        TextView titleTv;

        public ViewHolder(View view, final OnItemClickListener listener) {
            super(view, listener);
            ButterKnife.bind(this, view);
        }
    }
}
