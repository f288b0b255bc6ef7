/*
 * Attaches MusicTxtActivity's header text views, list and comment view by view id. It also routes
 * clicks on the comment view to onWriteCmtClick through a DebouncingOnClickListener, which drops
 * quick repeat clicks. unbind clears every field and detaches that click listener.
 */
package com.netease.awakening.modules.audio.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class MusicTxtActivity_ViewBinding implements Unbinder {
  private MusicTxtActivity target;

  /**
   * Kept after construction only so unbind can remove the click listener from this view.
   */
  private View writeCmtView;

  public MusicTxtActivity_ViewBinding(final MusicTxtActivity target, View source) {
    this.target = target;

    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    target.authorTv = Utils.findRequiredViewAsType(source, R.id.author_tv, "field 'authorTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler, so a missing view fails with a
    // message naming both.
    View view = Utils.findRequiredView(source, R.id.write_cmt_view, "field 'mWriteCmttv' and method 'onWriteCmtClick'");
    target.mWriteCmttv = Utils.castView(view, R.id.write_cmt_view, "field 'mWriteCmttv'", TextView.class);
    writeCmtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWriteCmtClick();
      }
    });
  }

  @Override
  public void unbind() {
    MusicTxtActivity target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumNameTv = null;
    target.authorTv = null;
    target.recyclerView = null;
    target.mWriteCmttv = null;

    // Detaching the listener stops a late click from calling onWriteCmtClick on an unbound
    // activity.
    writeCmtView.setOnClickListener(null);
    writeCmtView = null;
  }
}
