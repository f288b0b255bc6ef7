/*
 * Connects MusicCollectionActivity's annotated view fields to views in a given layout. The
 * constructor looks up each required id in the source view, checks its type where a class is
 * given, and assigns it to the matching field; a missing view fails there, with the field name in
 * the message. unbind nulls the same fields and drops the target, so a second call to unbind
 * throws IllegalStateException.
 */
package com.netease.awakening.modules.audio.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.view.ExpandableTextView;

public class MusicCollectionActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; it also serves as the flag that the
     * bindings are still in place.
     */
    private MusicCollectionActivity target;

    public MusicCollectionActivity_ViewBinding(MusicCollectionActivity target, View source) {
        this.target = target;

        // The quoted field name is only used in the error that is raised when the id is absent or
        // has the wrong view type.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageView'", SimpleDraweeView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.ideaCountTv = Utils.findRequiredViewAsType(source, R.id.idea_count_tv, "field 'ideaCountTv'", TextView.class);
        target.authorTv = Utils.findRequiredViewAsType(source, R.id.author_tv, "field 'authorTv'", TextView.class);
        target.subBtn = Utils.findRequiredViewAsType(source, R.id.subscribe_btn, "field 'subBtn'", TextView.class);
        target.descExpandTv = Utils.findRequiredViewAsType(source, R.id.desc_expand_view, "field 'descExpandTv'", ExpandableTextView.class);
        // playAllBtn, downloadBtn and downloadAnimView are looked up without a type check because
        // their fields are declared as plain View.
        target.playAllBtn = Utils.findRequiredView(source, R.id.play_all_btn, "field 'playAllBtn'");

        target.downloadBtn = Utils.findRequiredView(source, R.id.download_btn, "field 'downloadBtn'");
        target.downloadAnimView = Utils.findRequiredView(source, R.id.download_anim_view, "field 'downloadAnimView'");
        target.history_tv = Utils.findRequiredViewAsType(source, R.id.history_tv, "field 'history_tv'", TextView.class);

        target.musicCountTv = Utils.findRequiredViewAsType(source, R.id.music_count_tv, "field 'musicCountTv'", TextView.class);
        target.musicSortBtn = Utils.findRequiredViewAsType(source, R.id.sort_btn, "field 'musicSortBtn'", ImageView.class);
        target.musicRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'musicRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MusicCollectionActivity target = this.target;
        // Reading the target into a local and then clearing the field makes any later unbind call
        // reach this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field the constructor assigned, so the activity holds no views once it is
        // unbound.
        target.imageView = null;
        target.titleTv = null;
        target.ideaCountTv = null;
        target.authorTv = null;
        target.subBtn = null;
        target.descExpandTv = null;
        target.playAllBtn = null;

        target.downloadBtn = null;
        target.downloadAnimView = null;
        target.history_tv = null;

        target.musicCountTv = null;
        target.musicSortBtn = null;
        target.musicRecyclerView = null;
    }
}
