/*
 * Shows subscribed collections as rows with an image, a title and a description, plus a menu
 * button on each row. The menu callback is wired once per holder when the holder is created. The
 * listener it reports to is read from the adapter at click time, so a later setListener still
 * takes effect for menu clicks. The list reference is kept as given and may be null.
 */
package com.netease.awakening.modules.listen.adapter;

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

public class MySubscribeAdapter extends RecyclerView.Adapter<MySubscribeAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<MusicCollectionInfo> items;
    /**
     * One listener serves two roles: it is handed to each holder as the row click listener, and it
     * is also called for menu clicks.
     */
    private MenuClickListener listener;
    private int imageSize;

    public MySubscribeAdapter(Context context, List<MusicCollectionInfo> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        // Used for both dimensions, so images are requested as squares.
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.my_subscribe_image_size);
    }

    public void setListener(MenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_my_subscribe, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MusicCollectionInfo info = items.get(position);
        ImageLoader.load(holder.imageIv, info.imageUrl, imageSize, imageSize);
        holder.titleTv.setText(info.title);
        holder.descTv.setText(info.description);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends CustomViewHolder {
        @BindView(R.id.image_iv)
        SimpleDraweeView imageIv;
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.desc_tv)
        TextView descTv;
        @BindView(R.id.menu_btn)
        View menuBtn;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
            // getAdapterPosition reports the row's current place in the adapter, so a row inserted
            // or removed above does not leave a stale index.
            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MySubscribeAdapter.this.listener != null) {
                        MySubscribeAdapter.this.listener.onMenuClick(getAdapterPosition(), v);
                    }
                }
            });
        }
    }

    /**
     * Extends the row click contract, so any implementation also handles plain item clicks.
     */
    public interface MenuClickListener extends OnItemClickListener {
        void onMenuClick(int position, View view);
    }
}
