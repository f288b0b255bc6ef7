/*
 * Binding helper for IdeaShareView. The constructor fills its four view fields from the source
 * view, and each lookup requires the id to exist with the given type; unbind clears those fields
 * again.
 */
package com.netease.awakening.modules.idea.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class IdeaShareView_ViewBinding implements Unbinder {
  private IdeaShareView target;

  public IdeaShareView_ViewBinding(IdeaShareView target, View source) {
    this.target = target;

    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.musicTitleTv = Utils.findRequiredViewAsType(source, R.id.music_title_tv, "field 'musicTitleTv'", TextView.class);
    target.authorTv = Utils.findRequiredViewAsType(source, R.id.author_tv, "field 'authorTv'", TextView.class);
    target.qrCodeIv = Utils.findRequiredViewAsType(source, R.id.qr_code_iv, "field 'qrCodeIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    IdeaShareView target = this.target;
    // Unbinding works once: target is cleared first, so a second call throws IllegalStateException
    // instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.musicTitleTv = null;
    target.authorTv = null;
    target.qrCodeIv = null;
  }
}
