/*
 * Looks up the three child views of a gallery-history row by id and stores them in the holder's
 * fields. unbind clears those fields again, so the holder no longer references the views.
 */
package com.netease.awakening.modules.listen.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;

public class GalleryHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryHistoryAdapter.ViewHolder target;

  public GalleryHistoryAdapter$ViewHolder_ViewBinding(GalleryHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", SimpleDraweeView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.recordTv = Utils.findRequiredViewAsType(source, R.id.record_tv, "field 'recordTv'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryHistoryAdapter.ViewHolder target = this.target;
    // A second unbind fails here, because the first call already set target to null before
    // clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIv = null;
    target.titleTv = null;
    target.recordTv = null;
  }
}
