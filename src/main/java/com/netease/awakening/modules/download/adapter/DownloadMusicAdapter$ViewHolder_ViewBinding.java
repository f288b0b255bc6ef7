/*
 * Finds the title, info and checkbox views of a downloaded-music row, stores them in the holder,
 * and clears those fields again on unbind. A second unbind throws, because the first one nulls the
 * target.
 */
package com.netease.awakening.modules.download.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class DownloadMusicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadMusicAdapter.ViewHolder target;

  public DownloadMusicAdapter$ViewHolder_ViewBinding(DownloadMusicAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws with the quoted field name if the id is absent or the view is not of the given type.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    target.selectCb = Utils.findRequiredViewAsType(source, R.id.select_cb, "field 'selectCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    DownloadMusicAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.infoTv = null;
    target.selectCb = null;
  }
}
