/*
 * Fills the list and the two button fields of DownloadSelectActivity by id under the given root,
 * failing when a view is missing or of another type. unbind nulls them again and drops the target,
 * so a second call throws.
 */
package com.netease.awakening.modules.download.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class DownloadSelectActivity_ViewBinding implements Unbinder {
  private DownloadSelectActivity target;

  public DownloadSelectActivity_ViewBinding(DownloadSelectActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.selectAllBtn = Utils.findRequiredViewAsType(source, R.id.select_all_btn, "field 'selectAllBtn'", TextView.class);
    target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.selectAllBtn = null;
    target.downloadBtn = null;
  }
}
