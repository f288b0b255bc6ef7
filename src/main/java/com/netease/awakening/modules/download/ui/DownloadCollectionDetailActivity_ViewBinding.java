/*
 * ButterKnife binding that looks up the six required views of the collection detail screen in the
 * source view and assigns them to the activity's fields. Where a field has a specific widget type,
 * the lookup also casts the view to it. unbind nulls the stored target before clearing the fields,
 * so a second call throws IllegalStateException instead of clearing twice.
 */
package com.netease.awakening.modules.download.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class DownloadCollectionDetailActivity_ViewBinding implements Unbinder {
    private DownloadCollectionDetailActivity target;

    public DownloadCollectionDetailActivity_ViewBinding(DownloadCollectionDetailActivity target, View source) {
        this.target = target;

        // findRequiredView fails when the id is not present in the source view, so every id bound
        // here must exist in the inflated layout.
        target.downloadMoreBtn = Utils.findRequiredView(source, R.id.download_more_btn, "field 'downloadMoreBtn'");
        // findRequiredViewAsType also casts the view and fails if it is not the expected class.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.editPanel = Utils.findRequiredView(source, R.id.edit_panel_view, "field 'editPanel'");
        target.selectAllBtn = Utils.findRequiredViewAsType(source, R.id.select_all_btn, "field 'selectAllBtn'", TextView.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", TextView.class);
        target.storageInfoTv = Utils.findRequiredViewAsType(source, R.id.storage_info_tv, "field 'storageInfoTv'", TextView.class);
    }

    @Override
    public void unbind() {
        DownloadCollectionDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each field drops the activity's references to its views after unbinding.
        target.downloadMoreBtn = null;
        target.recyclerView = null;
        target.editPanel = null;
        target.selectAllBtn = null;
        target.deleteBtn = null;
        target.storageInfoTv = null;
    }
}
