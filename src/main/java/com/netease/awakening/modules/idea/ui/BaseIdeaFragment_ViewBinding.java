/*
 * Binds the list view field of a BaseIdeaFragment. The constructor looks up R.id.list_view in the
 * source view and fails if it is missing. unbind nulls that field and throws if called a second
 * time.
 */
package com.netease.awakening.modules.idea.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

public class BaseIdeaFragment_ViewBinding implements Unbinder {
  private BaseIdeaFragment target;

  public BaseIdeaFragment_ViewBinding(BaseIdeaFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    BaseIdeaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
