/*
 * Fills the activity's five view fields from the given root view by id, and clears them again in
 * unbind. findRequiredViewAsType throws an exception naming the field when a view is missing or
 * has the wrong type, so the layout must contain every one of these ids.
 */
package com.netease.awakening.modules.search.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.editView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'editView'", EditText.class);
    target.clearView = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clearView'", ImageView.class);
    target.closeView = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeView'", TextView.class);
    target.searchResultView = Utils.findRequiredViewAsType(source, R.id.search_result_page, "field 'searchResultView'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.result_refresh_view, "field 'listView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the activity's fields from holding on to its views after
    // unbinding.
    target.editView = null;
    target.clearView = null;
    target.closeView = null;
    target.searchResultView = null;
    target.listView = null;
  }
}
