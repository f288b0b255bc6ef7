/*
 * Binds the info fragment's three view fields from its layout by id and type, and nulls them on
 * unbind. Binding fails at once if a view is missing or has another type. Unbinding twice throws,
 * because the first call clears the target reference.
 */
package com.netease.awakening.modules.column.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;
import com.netease.awakening.view.ExpandableTextView;

public class ColumnInfoFragment_ViewBinding implements Unbinder {
  private ColumnInfoFragment target;

  public ColumnInfoFragment_ViewBinding(ColumnInfoFragment target, View source) {
    this.target = target;

    target.descExpandTv = Utils.findRequiredViewAsType(source, R.id.desc_expand_view, "field 'descExpandTv'", ExpandableTextView.class);
    target.audienceTv = Utils.findRequiredViewAsType(source, R.id.audience_tv, "field 'audienceTv'", TextView.class);
    target.instructionTv = Utils.findRequiredViewAsType(source, R.id.instruction_tv, "field 'instructionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ColumnInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descExpandTv = null;
    target.audienceTv = null;
    target.instructionTv = null;
  }
}
