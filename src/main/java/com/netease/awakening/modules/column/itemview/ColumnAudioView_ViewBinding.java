/*
 * Wires the view fields of a ColumnAudioView to the child views found by id in a source view, and
 * clears them again on unbind.
 */
package com.netease.awakening.modules.column.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class ColumnAudioView_ViewBinding implements Unbinder {
  private ColumnAudioView target;

  /**
   * Each lookup is required, so a missing id or a view of the wrong type makes construction fail.
   * tryTag is taken as a plain View with no type check.
   */
  public ColumnAudioView_ViewBinding(ColumnAudioView target, View source) {
    this.target = target;

    target.playStateIv = Utils.findRequiredViewAsType(source, R.id.play_state_iv, "field 'playStateIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.publishTimeTv = Utils.findRequiredViewAsType(source, R.id.publish_time_tv, "field 'publishTimeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.like_btn, "field 'likeBtn'", ImageView.class);
    target.tryTag = Utils.findRequiredView(source, R.id.try_tag, "field 'tryTag'");
  }

  @Override
  public void unbind() {
    ColumnAudioView target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the target's references to its child views.
    target.playStateIv = null;
    target.titleTv = null;
    target.publishTimeTv = null;
    target.durationTv = null;
    target.likeBtn = null;
    target.tryTag = null;
  }
}
