/*
 * Connects a GalleryMusicCollectionAdapter.ViewHolder to its row layout. The constructor looks up
 * the image and title views by id and stores them in the holder's fields, and unbind sets those
 * fields and the target back to null.
 */
package com.netease.awakening.modules.discovery.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;

public class GalleryMusicCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryMusicCollectionAdapter.ViewHolder target;

  public GalleryMusicCollectionAdapter$ViewHolder_ViewBinding(GalleryMusicCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // These lookups are required: a missing view, or one of another type, fails here rather than
    // later when a row is bound.
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", SimpleDraweeView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryMusicCollectionAdapter.ViewHolder target = this.target;
    // A second call to unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIv = null;
    target.titleTv = null;
  }
}
