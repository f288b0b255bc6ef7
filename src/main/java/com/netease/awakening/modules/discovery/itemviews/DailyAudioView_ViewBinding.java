/*
 * Binds DailyAudioView's four child views. The constructor finds the play icon, playing animation,
 * title and duration views in the source view by id and stores them in the target's fields. It
 * fails if a view is missing or has the wrong type. unbind nulls all four fields and drops the
 * target.
 */
package com.netease.awakening.modules.discovery.itemviews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;
import com.netease.awakening.view.SimpleMusicPlayingAnimView;

public class DailyAudioView_ViewBinding implements Unbinder {
    private DailyAudioView target;

    public DailyAudioView_ViewBinding(DailyAudioView target, View source) {
        this.target = target;

        target.playIv = Utils.findRequiredView(source, R.id.play_iv, "field 'playIv'");
        target.playingAnimView = Utils.findRequiredViewAsType(source, R.id.playing_anim_view, "field 'playingAnimView'", SimpleMusicPlayingAnimView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
    }

    @Override
    public void unbind() {
        DailyAudioView target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playIv = null;
        target.playingAnimView = null;
        target.titleTv = null;
        target.durationTv = null;
    }
}
