/*
 * Connects DiscoveryFragment.mRefreshView to the refresh_view in the inflated layout and clears it
 * on unbind. findRequiredViewAsType fails at bind time if that view is missing or is of another
 * type.
 */
package com.netease.awakening.modules.discovery.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public class DiscoveryFragment_ViewBinding implements Unbinder {
    private DiscoveryFragment target;

    public DiscoveryFragment_ViewBinding(DiscoveryFragment target, View source) {
        this.target = target;

        target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mRefreshView'", PullToRefreshRecyclerView.class);
    }

    @Override
    public void unbind() {
        DiscoveryFragment target = this.target;
        // The target is cleared on the first unbind, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshView = null;
    }
}
