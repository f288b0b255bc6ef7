/*
 * Wires a download-selection row holder to its views. The constructor looks up the title,
 * duration, local-tag and checkbox views in the row by id, casts each to its widget type, requires
 * each to exist, and stores them on the holder. unbind nulls those fields and drops the holder, so
 * it can run only once.
 */
package com.netease.awakening.modules.audio.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class DownloadSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadSelectAdapter.ViewHolder target;

  public DownloadSelectAdapter$ViewHolder_ViewBinding(DownloadSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
    target.localTag = Utils.findRequiredViewAsType(source, R.id.local_tag, "field 'localTag'", TextView.class);
    target.selectCb = Utils.findRequiredViewAsType(source, R.id.select_cb, "field 'selectCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    DownloadSelectAdapter.ViewHolder target = this.target;
    // A second unbind finds the holder already dropped and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.durationTv = null;
    target.localTag = null;
    target.selectCb = null;
  }
}
