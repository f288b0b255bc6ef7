/*
 * Wires a GalleryMusicTopicAdapter.ViewHolder to its item layout. The constructor finds the image
 * and title views in the source view by id and stores them in the holder's fields, and throws if a
 * view is missing or has the wrong type. unbind nulls those fields and drops the holder.
 */
package com.netease.awakening.modules.discovery.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;

public class GalleryMusicTopicAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GalleryMusicTopicAdapter.ViewHolder target;

    public GalleryMusicTopicAdapter$ViewHolder_ViewBinding(GalleryMusicTopicAdapter.ViewHolder target, View source) {
        this.target = target;

        target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", SimpleDraweeView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        GalleryMusicTopicAdapter.ViewHolder target = this.target;
        // After the first unbind the target is null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageIv = null;
        target.titleTv = null;
    }
}
