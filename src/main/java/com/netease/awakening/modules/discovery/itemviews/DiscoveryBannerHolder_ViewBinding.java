/*
 * Binds DiscoveryBannerHolder's image and tag views, found by id in the source view, and fails if
 * either is missing or has the wrong type. unbind nulls both fields and drops the holder.
 */
package com.netease.awakening.modules.discovery.itemviews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;

public class DiscoveryBannerHolder_ViewBinding implements Unbinder {
    private DiscoveryBannerHolder target;

    public DiscoveryBannerHolder_ViewBinding(DiscoveryBannerHolder target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageView'", SimpleDraweeView.class);
        target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag_tv, "field 'tagTv'", TextView.class);
    }

    @Override
    public void unbind() {
        DiscoveryBannerHolder target = this.target;
        // Calling unbind a second time throws, since the target reference is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.tagTv = null;
    }
}
