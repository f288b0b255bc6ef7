/*
 * Binds and releases BaseRvFragment's refresh_view field. The constructor looks the view up in
 * source and throws if it is missing or of another type. unbind clears the field and throws when
 * called a second time.
 */
package com.netease.awakening.ui.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public class BaseRvFragment_ViewBinding implements Unbinder {
  private BaseRvFragment target;

  public BaseRvFragment_ViewBinding(BaseRvFragment target, View source) {
    this.target = target;

    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshView'", PullToRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseRvFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshView = null;
  }
}
