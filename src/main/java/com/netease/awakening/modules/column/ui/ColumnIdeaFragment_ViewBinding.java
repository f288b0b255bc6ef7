/*
 * Extends the base idea fragment's binder: the parent binds its own fields first, then this adds
 * the write-idea view. unbind clears that field before handing off to the parent, and throws if it
 * was already called.
 */
package com.netease.awakening.modules.column.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.netease.awakening.R;
import com.netease.awakening.modules.idea.ui.BaseIdeaFragment_ViewBinding;

public class ColumnIdeaFragment_ViewBinding extends BaseIdeaFragment_ViewBinding {
  private ColumnIdeaFragment target;

  public ColumnIdeaFragment_ViewBinding(ColumnIdeaFragment target, View source) {
    super(target, source);

    this.target = target;

    target.writeIdeaView = Utils.findRequiredViewAsType(source, R.id.write_cmt_view, "field 'writeIdeaView'", TextView.class);
  }

  @Override
  public void unbind() {
    ColumnIdeaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.writeIdeaView = null;

    super.unbind();
  }
}
