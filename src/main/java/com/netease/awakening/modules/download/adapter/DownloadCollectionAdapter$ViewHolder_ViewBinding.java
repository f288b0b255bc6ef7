/*
 * Looks up the four views of a collection download row and stores them in the holder's fields,
 * then clears them again on unbind. The constructor does every lookup at once; unbind may run only
 * once.
 */
package com.netease.awakening.modules.download.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;

public class DownloadCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the bindings as already cleared.
   */
  private DownloadCollectionAdapter.ViewHolder target;

  public DownloadCollectionAdapter$ViewHolder_ViewBinding(DownloadCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageView'", SimpleDraweeView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'countTv'", TextView.class);
    target.selectCb = Utils.findRequiredViewAsType(source, R.id.select_cb, "field 'selectCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    DownloadCollectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.titleTv = null;
    target.countTv = null;
    target.selectCb = null;
  }
}
