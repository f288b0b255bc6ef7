/*
 * Looks up the required history_all_btn and history_recycler_view in the source view, checks each
 * against its expected type, and assigns them to the fragment. unbind nulls both fields.
 */
package com.netease.awakening.modules.listen.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class ListenPlayRecordFragment_ViewBinding implements Unbinder {
  private ListenPlayRecordFragment target;

  public ListenPlayRecordFragment_ViewBinding(ListenPlayRecordFragment target, View source) {
    this.target = target;

    target.allBtn = Utils.findRequiredViewAsType(source, R.id.history_all_btn, "field 'allBtn'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.history_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ListenPlayRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw IllegalStateException instead of
    // clearing the fields again.
    this.target = null;

    target.allBtn = null;
    target.recyclerView = null;
  }
}
