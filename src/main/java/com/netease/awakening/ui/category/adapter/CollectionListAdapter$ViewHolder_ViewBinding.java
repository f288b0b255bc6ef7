/*
 * Binds a CollectionListAdapter.ViewHolder's view fields to the views found by id in an item
 * layout, and clears them again. The constructor fills all six fields at once. unbind may be
 * called only once after that, since it drops the target and nulls every field.
 */
package com.netease.awakening.ui.category.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;

public class CollectionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CollectionListAdapter.ViewHolder target;

  public CollectionListAdapter$ViewHolder_ViewBinding(CollectionListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // rank_tv is looked up as optional, so a layout without it leaves rankTv null instead of
    // failing. The other five ids are required and throw if missing.
    target.rankTv = Utils.findOptionalViewAsType(source, R.id.rank_tv, "field 'rankTv'", TextView.class);
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", SimpleDraweeView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    target.playAmountTv = Utils.findRequiredViewAsType(source, R.id.play_amount_tv, "field 'playAmountTv'", TextView.class);
    target.playCountTv = Utils.findRequiredViewAsType(source, R.id.play_count_tv, "field 'playCountTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CollectionListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankTv = null;
    target.imageIv = null;
    target.titleTv = null;
    target.descTv = null;
    target.playAmountTv = null;
    target.playCountTv = null;
  }
}
