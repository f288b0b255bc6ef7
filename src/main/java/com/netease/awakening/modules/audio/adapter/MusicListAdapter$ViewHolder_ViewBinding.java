/*
 * Wires a music list row holder to its views. The play-state icon and like button are looked up by
 * id as ImageViews, and the title and duration as TextViews, each required to exist. unbind nulls
 * the four fields and drops the holder, so a second call throws.
 */
package com.netease.awakening.modules.audio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class MusicListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MusicListAdapter.ViewHolder target;

  public MusicListAdapter$ViewHolder_ViewBinding(MusicListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.playStateIv = Utils.findRequiredViewAsType(source, R.id.play_state_iv, "field 'playStateIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.like_btn, "field 'likeBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    MusicListAdapter.ViewHolder target = this.target;
    // The cleared target doubles as the marker that unbinding already happened.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playStateIv = null;
    target.titleTv = null;
    target.durationTv = null;
    target.likeBtn = null;
  }
}
