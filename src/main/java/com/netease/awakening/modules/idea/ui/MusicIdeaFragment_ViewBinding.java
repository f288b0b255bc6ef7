/*
 * Binds MusicIdeaFragment's write-idea TextView after the superclass constructor binds the base
 * fields, and clears it on unbind before the base unbind runs.
 */
package com.netease.awakening.modules.idea.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.netease.awakening.R;

public class MusicIdeaFragment_ViewBinding extends BaseIdeaFragment_ViewBinding {
    private MusicIdeaFragment target;

    public MusicIdeaFragment_ViewBinding(MusicIdeaFragment target, View source) {
        super(target, source);

        this.target = target;

        target.writeIdeaView = Utils.findRequiredViewAsType(source, R.id.write_cmt_view, "field 'writeIdeaView'", TextView.class);
    }

    @Override
    public void unbind() {
        MusicIdeaFragment target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.writeIdeaView = null;

        super.unbind();
    }
}
