/*
 * Binds the fragment's listView field to the R.id.list_view view inside the given root when
 * constructed, and nulls it again in unbind.
 */
package com.netease.awakening.modules.user.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

public class UserSubcribeFragment_ViewBinding implements Unbinder {
  private UserSubcribeFragment fragment;

  public UserSubcribeFragment_ViewBinding(UserSubcribeFragment fragment, View source) {
    this.fragment = fragment;

    fragment.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    UserSubcribeFragment fragment = this.fragment;
    // A second unbind throws, because the first one nulls the fragment reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.listView = null;
  }
}
