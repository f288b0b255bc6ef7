/*
 * Finds the image, title, description and menu views of a subscription row by id and assigns them
 * to the holder. unbind releases them again.
 */
package com.netease.awakening.modules.listen.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;

public class MySubscribeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MySubscribeAdapter.ViewHolder target;

  public MySubscribeAdapter$ViewHolder_ViewBinding(MySubscribeAdapter.ViewHolder target,
      View source) {
    this.target = target;
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", SimpleDraweeView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    // The menu is kept as a plain View, so this checks only that the view is present, not what
    // widget type it is.
    target.menuBtn = Utils.findRequiredView(source, R.id.menu_btn, "field 'menuBtn'");
  }

  @Override
  public void unbind() {
    MySubscribeAdapter.ViewHolder target = this.target;
    // Calling unbind twice fails here, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIv = null;
    target.titleTv = null;
    target.descTv = null;
    target.menuBtn = null;
  }
}
