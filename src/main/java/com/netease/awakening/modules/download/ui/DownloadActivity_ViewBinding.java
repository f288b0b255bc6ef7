/*
 * ButterKnife binding that assigns the required empty view into DownloadActivity on construction
 * and clears it on unbind. The target reference is nulled first, so a second unbind throws
 * IllegalStateException.
 */
package com.netease.awakening.modules.download.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class DownloadActivity_ViewBinding implements Unbinder {
    private DownloadActivity target;

    public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
        this.target = target;

        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        DownloadActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyView = null;
    }
}
