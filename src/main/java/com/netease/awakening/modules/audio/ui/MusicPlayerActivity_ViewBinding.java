/*
 * Binds each view field of MusicPlayerActivity to its view in the layout by id and clears them
 * again on unbind. The constructor looks up every id under the given source view, casting where
 * the field is narrower than View. unbind may be called once per binding, since a second call
 * finds no target and throws.
 */
package com.netease.awakening.modules.audio.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;

public class MusicPlayerActivity_ViewBinding implements Unbinder {
  private MusicPlayerActivity target;

  /**
   * Each lookup is a required one, so an id missing from the layout, or a view of the wrong type,
   * fails right here at bind time.
   */
  public MusicPlayerActivity_ViewBinding(MusicPlayerActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageView'", SimpleDraweeView.class);
    target.musicNameTv = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'musicNameTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.like_btn, "field 'likeBtn'", ImageView.class);
    target.ideaCountTv = Utils.findRequiredViewAsType(source, R.id.idea_count_tv, "field 'ideaCountTv'", TextView.class);
    target.playPauseBtn = Utils.findRequiredViewAsType(source, R.id.play_pause_btn, "field 'playPauseBtn'", ImageView.class);
    // These fields are declared as plain View, so no type is checked.
    target.previousBtn = Utils.findRequiredView(source, R.id.previous_btn, "field 'previousBtn'");
    target.nextBtn = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn'");
    target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTv'", TextView.class);
    target.totalTimeTv = Utils.findRequiredViewAsType(source, R.id.total_time_tv, "field 'totalTimeTv'", TextView.class);
    target.progressSeekBar = Utils.findRequiredViewAsType(source, R.id.progress_seek_bar, "field 'progressSeekBar'", SeekBar.class);
    target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadBtn'", ImageView.class);
    target.speedBtn = Utils.findRequiredView(source, R.id.speed_btn, "field 'speedBtn'");
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.speed_tv, "field 'speedTv'", TextView.class);
    target.timerOffBtn = Utils.findRequiredView(source, R.id.timer_off_btn, "field 'timerOffBtn'");
    target.txtBtn = Utils.findRequiredView(source, R.id.txt_btn, "field 'txtBtn'");
    target.catalogBtn = Utils.findRequiredView(source, R.id.catalog_btn, "field 'catalogBtn'");
  }

  @Override
  public void unbind() {
    MusicPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so a repeated call hits the check above.
    this.target = null;

    // Dropping the references lets the views be collected even while the activity object lives on.
    target.imageView = null;
    target.musicNameTv = null;
    target.albumNameTv = null;
    target.likeBtn = null;
    target.ideaCountTv = null;
    target.playPauseBtn = null;
    target.previousBtn = null;
    target.nextBtn = null;
    target.currentTimeTv = null;
    target.totalTimeTv = null;
    target.progressSeekBar = null;
    target.downloadBtn = null;
    target.speedBtn = null;
    target.speedTv = null;
    target.timerOffBtn = null;
    target.txtBtn = null;
    target.catalogBtn = null;
  }
}
