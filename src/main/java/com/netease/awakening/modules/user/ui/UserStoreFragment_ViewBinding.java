/*
 * Binds UserStoreFragment's loadingView and listView fields from a source view by id and type, and
 * unbind clears them; a second unbind throws IllegalStateException because the target is nulled on
 * the first.
 */
package com.netease.awakening.modules.user.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakeing.view.LoadingView;
import com.netease.awakening.R;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

public class UserStoreFragment_ViewBinding implements Unbinder {
  private UserStoreFragment target;

  public UserStoreFragment_ViewBinding(UserStoreFragment target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    UserStoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.listView = null;
  }
}
