/*
 * Fills the five view fields of DownloadPreviewFragment from a root view and clears them again.
 * The constructor looks up each id under source with the expected type, and Utils fails when a
 * view is missing or of another type. unbind nulls the same fields and drops the target, so it can
 * succeed only once per binding.
 */
package com.netease.awakening.modules.download.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class DownloadPreviewFragment_ViewBinding implements Unbinder {
  private DownloadPreviewFragment target;

  public DownloadPreviewFragment_ViewBinding(DownloadPreviewFragment target, View source) {
    this.target = target;

    target.countTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'countTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressbar'", ProgressBar.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.speed_tv, "field 'speedTv'", TextView.class);
    target.percentTv = Utils.findRequiredViewAsType(source, R.id.percent_tv, "field 'percentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DownloadPreviewFragment target = this.target;
    // A second call throws because the target reference was already cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countTv = null;
    target.titleTv = null;
    target.progressbar = null;
    target.speedTv = null;
    target.percentTv = null;
  }
}
