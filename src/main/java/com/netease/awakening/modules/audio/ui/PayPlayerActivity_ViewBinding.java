/*
 * Binds the three views PayPlayerActivity adds after the base binding has run, and clears them
 * again on unbind. Each lookup throws if the id is missing or the view has the wrong type. A
 * second unbind finds the activity reference already null and throws.
 */
package com.netease.awakening.modules.audio.ui;

import android.support.v4.widget.Space;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.netease.awakening.R;

public class PayPlayerActivity_ViewBinding extends BasePlayerActivity_ViewBinding {
  private PayPlayerActivity activity;

  public PayPlayerActivity_ViewBinding(PayPlayerActivity activity, View view) {
    super(activity, view);

    this.activity = activity;

    activity.tryTag = Utils.findRequiredView(view, R.id.try_tag, "field 'tryTag'");
    activity.tryTagSpace = Utils.findRequiredViewAsType(view, R.id.try_tag_space, "field 'tryTagSpace'", Space.class);
    activity.buyBtn = Utils.findRequiredViewAsType(view, R.id.buy_btn, "field 'buyBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    PayPlayerActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.tryTag = null;
    activity.tryTagSpace = null;
    activity.buyBtn = null;

    // Base bindings are released only after this class's own fields are cleared.
    super.unbind();
  }
}
