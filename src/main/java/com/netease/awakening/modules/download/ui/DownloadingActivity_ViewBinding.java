/*
 * Connects the downloading screen's views to fields of a DownloadingActivity. The constructor
 * looks up each view by ID inside the given source view and stores it in the activity. unbind
 * later nulls those same fields. The binding holds its target only between these two calls, so
 * unbind can run only once for each construction.
 */
package com.netease.awakening.modules.download.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class DownloadingActivity_ViewBinding implements Unbinder {
    private DownloadingActivity target;

    public DownloadingActivity_ViewBinding(DownloadingActivity target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws IllegalStateException, naming the quoted field, when
        // the ID is missing from source, so each of these IDs must exist in the layout.
        target.allOperateBtn = Utils.findRequiredViewAsType(source, R.id.all_operate_btn, "field 'allOperateBtn'", TextView.class);
        target.allStatusIv = Utils.findRequiredViewAsType(source, R.id.all_status_iv, "field 'allStatusIv'", ImageView.class);
        target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // editPanel and emptyView are kept as plain View, so no type cast is checked for them.
        target.editPanel = Utils.findRequiredView(source, R.id.edit_panel_view, "field 'editPanel'");
        target.selectAllBtn = Utils.findRequiredViewAsType(source, R.id.select_all_btn, "field 'selectAllBtn'", TextView.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", TextView.class);
        target.storageInfoTv = Utils.findRequiredViewAsType(source, R.id.storage_info_tv, "field 'storageInfoTv'", TextView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        DownloadingActivity target = this.target;
        // A second unbind throws here, because the first call already cleared the target field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.allOperateBtn = null;
        target.allStatusIv = null;
        target.editBtn = null;
        target.recyclerView = null;
        target.editPanel = null;
        target.selectAllBtn = null;
        target.deleteBtn = null;
        target.storageInfoTv = null;
        target.emptyView = null;
    }
}
