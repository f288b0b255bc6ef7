/*
 * ButterKnife binding that looks up the six required views of the collection fragment in the
 * source view and assigns them to its fields, casting them to a widget type where needed. unbind
 * nulls the stored target before clearing the fields, so a second call throws
 * IllegalStateException.
 */
package com.netease.awakening.modules.download.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class DownloadCollectionFragment_ViewBinding implements Unbinder {
    private DownloadCollectionFragment target;

    public DownloadCollectionFragment_ViewBinding(DownloadCollectionFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view is not a TextView, so a
        // layout change surfaces at bind time.
        target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.editPanel = Utils.findRequiredView(source, R.id.edit_panel_view, "field 'editPanel'");
        target.selectAllBtn = Utils.findRequiredViewAsType(source, R.id.select_all_btn, "field 'selectAllBtn'", TextView.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", TextView.class);
        target.storageInfoTv = Utils.findRequiredViewAsType(source, R.id.storage_info_tv, "field 'storageInfoTv'", TextView.class);
    }

    @Override
    public void unbind() {
        DownloadCollectionFragment target = this.target;
        // Guards against unbinding twice, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field releases the fragment's references to the destroyed view
        // hierarchy.
        target.editBtn = null;
        target.recyclerView = null;
        target.editPanel = null;
        target.selectAllBtn = null;
        target.deleteBtn = null;
        target.storageInfoTv = null;
    }
}
