/*
 * Resolves the image, title, collection title and play progress views of a play-record row and
 * stores them in the holder. unbind sets them back to null.
 */
package com.netease.awakening.modules.listen.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;

public class PlayRecordListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayRecordListAdapter.ViewHolder target;

  public PlayRecordListAdapter$ViewHolder_ViewBinding(PlayRecordListAdapter.ViewHolder target,
      View source) {
    this.target = target;
    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", SimpleDraweeView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // The field named playTitleTv is bound to the collection_title_tv id, which is where the
    // adapter puts the record's play title.
    target.playTitleTv = Utils.findRequiredViewAsType(source, R.id.collection_title_tv, "field 'playTitleTv'", TextView.class);
    target.playRecordTv = Utils.findRequiredViewAsType(source, R.id.play_record_tv, "field 'playRecordTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayRecordListAdapter.ViewHolder target = this.target;
    // A repeated unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIv = null;
    target.titleTv = null;
    target.playTitleTv = null;
    target.playRecordTv = null;
  }
}
