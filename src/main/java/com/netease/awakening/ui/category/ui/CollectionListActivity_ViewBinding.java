/*
 * Binds CollectionListActivity's title and sort views by id and routes clicks on the sort button
 * to onSortClick. The sort view is kept in sortView so unbind can remove its click listener.
 * unbind may run once, after which the activity's fields are null.
 */
package com.netease.awakening.ui.category.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class CollectionListActivity_ViewBinding implements Unbinder {
  private CollectionListActivity target;

  private View sortView;

  public CollectionListActivity_ViewBinding(final CollectionListActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // One lookup serves both the sortBtn field and the click method, then is cast to TextView.
    view = Utils.findRequiredView(source, R.id.sort_btn, "field 'sortBtn' and method 'onSortClick'");
    target.sortBtn = Utils.castView(view, R.id.sort_btn, "field 'sortBtn'", TextView.class);
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSortClick();
      }
    });
  }

  @Override
  public void unbind() {
    CollectionListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.sortBtn = null;

    // Removing the listener drops its reference to the activity.
    sortView.setOnClickListener(null);
    sortView = null;
  }
}
