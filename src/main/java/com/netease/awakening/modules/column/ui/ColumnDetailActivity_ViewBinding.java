/*
 * Binds the activity's annotated view fields to views found in the inflated layout, and clears
 * them again. The constructor looks up each id under source and casts it to the field's type. A
 * missing view, or one of another type, therefore fails at bind time rather than at first use.
 * unbind nulls every field the constructor set and may run only once.
 */
package com.netease.awakening.modules.column.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;

public class ColumnDetailActivity_ViewBinding implements Unbinder {
  private ColumnDetailActivity target;

  /**
   * The target's fields are written directly from here, which requires them to be non-private in
   * the activity.
   */
  public ColumnDetailActivity_ViewBinding(ColumnDetailActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageView'", SimpleDraweeView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    target.buyCountTv = Utils.findRequiredViewAsType(source, R.id.buy_count_tv, "field 'buyCountTv'", TextView.class);
    target.updateTimeTv = Utils.findRequiredViewAsType(source, R.id.update_time_tv, "field 'updateTimeTv'", TextView.class);
    target.ideaCountTv = Utils.findRequiredViewAsType(source, R.id.idea_count_tv, "field 'ideaCountTv'", TextView.class);
    target.tabRg = Utils.findRequiredViewAsType(source, R.id.tab_rg, "field 'tabRg'", RadioGroup.class);
    // tab_rb_1 is the second tab, whose label the activity rewrites with the track count; tab_rb_0
    // gets no field.
    target.tabAudioList = Utils.findRequiredViewAsType(source, R.id.tab_rb_1, "field 'tabAudioList'", RadioButton.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.bottomPanel = Utils.findRequiredView(source, R.id.bottom_panel, "field 'bottomPanel'");
    target.freeTryBtn = Utils.findRequiredView(source, R.id.free_try_btn, "field 'freeTryBtn'");
    target.buyBtn = Utils.findRequiredView(source, R.id.buy_btn, "field 'buyBtn'");
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ColumnDetailActivity target = this.target;
    // A second unbind throws. The target reference is cleared before the fields, so the same
    // binder cannot touch the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.titleTv = null;
    target.descTv = null;
    target.buyCountTv = null;
    target.updateTimeTv = null;
    target.ideaCountTv = null;
    target.tabRg = null;
    target.tabAudioList = null;
    target.viewPager = null;
    target.bottomPanel = null;
    target.freeTryBtn = null;
    target.buyBtn = null;
    target.priceTv = null;
  }
}
