/*
 * Wires the fragment's header, buttons, count text, history text and recycler view fields to views
 * found by id in a source view, and clears them on unbind.
 */
package com.netease.awakening.modules.column.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class ColumnAudioListFragment_ViewBinding implements Unbinder {
  private ColumnAudioListFragment target;

  /**
   * Every lookup is required. The header and play-all button are kept as plain Views, the rest are
   * checked against their declared types, and a missing or mismatched view stops construction.
   */
  public ColumnAudioListFragment_ViewBinding(ColumnAudioListFragment target, View source) {
    this.target = target;

    target.listHeaderView = Utils.findRequiredView(source, R.id.list_header_view, "field 'listHeaderView'");
    target.playAllBtn = Utils.findRequiredView(source, R.id.play_all_btn, "field 'playAllBtn'");
    target.contentCountTv = Utils.findRequiredViewAsType(source, R.id.content_count_tv, "field 'contentCountTv'", TextView.class);
    target.sortBtn = Utils.findRequiredViewAsType(source, R.id.sort_btn, "field 'sortBtn'", ImageView.class);
    target.playRecordTv = Utils.findRequiredViewAsType(source, R.id.play_record_tv, "field 'playRecordTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ColumnAudioListFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views.
    target.listHeaderView = null;
    target.playAllBtn = null;
    target.contentCountTv = null;
    target.sortBtn = null;
    target.playRecordTv = null;
    target.recyclerView = null;
  }
}
