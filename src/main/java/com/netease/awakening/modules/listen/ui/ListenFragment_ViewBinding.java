/*
 * Binds ListenFragment's emptyView. The constructor runs the base binding, then looks up the
 * required empty_view. unbind clears this field before the base fields and throws
 * IllegalStateException on a second call.
 */
package com.netease.awakening.modules.listen.ui;

import android.view.View;

import butterknife.internal.Utils;

import com.netease.awakening.R;
import com.netease.awakening.ui.base.BaseRvFragment_ViewBinding;

public class ListenFragment_ViewBinding extends BaseRvFragment_ViewBinding {
  private ListenFragment target;

  public ListenFragment_ViewBinding(ListenFragment target, View source) {
    super(target, source);

    this.target = target;

    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    ListenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;

    super.unbind();
  }
}
