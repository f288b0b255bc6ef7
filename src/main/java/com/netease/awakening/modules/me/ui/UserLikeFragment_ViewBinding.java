/*
 * Binds UserLikeFragment's edit panel, select-all button and delete button from the fragment's
 * root view after the base class binds its own fields. unbind clears the same fields before
 * calling the base unbind.
 */
package com.netease.awakening.modules.me.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.netease.awakening.R;
import com.netease.awakening.ui.base.BaseRvFragment_ViewBinding;

public class UserLikeFragment_ViewBinding extends BaseRvFragment_ViewBinding {
  private UserLikeFragment target;

  public UserLikeFragment_ViewBinding(UserLikeFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup fails at bind time if the id is missing from the layout.
    target.editPanel = Utils.findRequiredView(source, R.id.edit_panel_view, "field 'editPanel'");
    target.selectAllBtn = Utils.findRequiredViewAsType(source, R.id.select_all_btn, "field 'selectAllBtn'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    UserLikeFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPanel = null;
    target.selectAllBtn = null;
    target.deleteBtn = null;

    super.unbind();
  }
}
