/*
 * Assigns the activity's required recycler_view from the source view, checked as a RecyclerView.
 * unbind nulls it, and because target is reset on the first call, a second call throws
 * IllegalStateException.
 */
package com.netease.awakening.modules.listen.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class PlayRecordListActivity_ViewBinding implements Unbinder {
  private PlayRecordListActivity target;

  public PlayRecordListActivity_ViewBinding(PlayRecordListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayRecordListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
