/*
 * Wires the four views of one music store row into a MusicStoreAdapter.ViewHolder, then clears
 * them. The constructor looks up each view by id in the row and stores it in the holder. unbind
 * sets every one of those holder fields back to null.
 */
package com.netease.awakening.modules.me.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class MusicStoreAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MusicStoreAdapter.ViewHolder target;

  public MusicStoreAdapter$ViewHolder_ViewBinding(MusicStoreAdapter.ViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeTv'", TextView.class);
    target.selectCb = Utils.findRequiredViewAsType(source, R.id.select_cb, "field 'selectCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    MusicStoreAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.infoTv = null;
    target.timeTv = null;
    target.selectCb = null;
  }
}
