/*
 * Wires a catalog row holder to its views. The title is looked up by id as a TextView, and the
 * local, try and lock tags as plain views, each required to exist in the row. unbind clears the
 * four fields and drops the holder; calling it again throws.
 */
package com.netease.awakening.modules.audio.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class MusicCatalogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MusicCatalogAdapter.ViewHolder target;

  public MusicCatalogAdapter$ViewHolder_ViewBinding(MusicCatalogAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // The adapter only shows or hides the tags, so they need no widget type.
    target.localTag = Utils.findRequiredView(source, R.id.local_tag, "field 'localTag'");
    target.tryTag = Utils.findRequiredView(source, R.id.try_tag, "field 'tryTag'");
    target.lockTag = Utils.findRequiredView(source, R.id.lock_tag, "field 'lockTag'");
  }

  @Override
  public void unbind() {
    MusicCatalogAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.localTag = null;
    target.tryTag = null;
    target.lockTag = null;
  }
}
