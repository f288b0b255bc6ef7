/*
 * Binds ModuleTitleView's title, all-button and divider views, found by id in the source view, and
 * fails if one is missing or has the wrong type. unbind nulls the three fields and drops the
 * target.
 */
package com.netease.awakening.modules.discovery.itemviews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class ModuleTitleView_ViewBinding implements Unbinder {
    private ModuleTitleView target;

    public ModuleTitleView_ViewBinding(ModuleTitleView target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.allBtn = Utils.findRequiredViewAsType(source, R.id.all_btn, "field 'allBtn'", TextView.class);
        target.dividerView = Utils.findRequiredView(source, R.id.divider_view, "field 'dividerView'");
    }

    @Override
    public void unbind() {
        ModuleTitleView target = this.target;
        // Unbinding twice throws, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.allBtn = null;
        target.dividerView = null;
    }
}
