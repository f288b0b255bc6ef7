/*
 * Binds ColumnIdeaView's view fields: the constructor looks up each child in source by id, checks
 * it against the expected class and assigns it to the matching field, and unbind clears those
 * fields again. The set of fields here must match the @BindView fields in ColumnIdeaView.
 */
package com.netease.awakening.modules.column.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.vopen.view.ExpandableLayout;

public class ColumnIdeaView_ViewBinding implements Unbinder {
  private ColumnIdeaView target;

  /**
   * The quoted string names the field in the error raised when a required view is missing or has
   * another type.
   */
  public ColumnIdeaView_ViewBinding(ColumnIdeaView target, View source) {
    this.target = target;

    target.ideaContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'ideaContentView'", ExpandableLayout.class);
    target.authorContent = Utils.findRequiredViewAsType(source, R.id.content_from_author, "field 'authorContent'", ExpandableLayout.class);
    target.authorWrapper = Utils.findRequiredViewAsType(source, R.id.ll_author_wrapper, "field 'authorWrapper'", LinearLayout.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.music_idea_avatar, "field 'avatar'", SimpleDraweeView.class);
    target.upCountView = Utils.findRequiredViewAsType(source, R.id.idea_up_count, "field 'upCountView'", TextView.class);
    target.upView = Utils.findRequiredViewAsType(source, R.id.up_view, "field 'upView'", ImageView.class);
    target.tv_sub_time = Utils.findRequiredViewAsType(source, R.id.tv_sub_time, "field 'tv_sub_time'", TextView.class);
    target.tv_replay_time = Utils.findRequiredViewAsType(source, R.id.tv_replay_time, "field 'tv_replay_time'", TextView.class);
  }

  @Override
  public void unbind() {
    ColumnIdeaView target = this.target;
    // unbind can run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets a repeated call be detected.
    this.target = null;

    target.ideaContentView = null;
    target.authorContent = null;
    target.authorWrapper = null;
    target.nameView = null;
    target.avatar = null;
    target.upCountView = null;
    target.upView = null;
    target.tv_sub_time = null;
    target.tv_replay_time = null;
  }
}
