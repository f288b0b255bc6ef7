/*
 * Shows the home feed of ideas as cards with pull-to-refresh on, built on BaseIdeaFragment's list
 * behavior.
 */
package com.netease.awakening.modules.idea.ui;

import android.os.Bundle;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.modules.idea.adapter.BaseIdeaAdapter;
import com.netease.awakening.modules.idea.adapter.IdeaCardAdapter;
import com.netease.awakening.modules.idea.feed.url.HomeThoughtsUrl;
import com.netease.awakening.modules.idea.feed.url.ThoughtsUrl;

public class HomeIdeaFragment extends BaseIdeaFragment {

    private HomeThoughtsUrl urlProvider = new HomeThoughtsUrl();

    protected IdeaCardAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is assigned before super.onCreate, so getAdapter() is non-null once the base
        // class registers for events.
        adapter = new IdeaCardAdapter(BaseApplication.getInstance(), false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseIdeaAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected ThoughtsUrl getUrlProvider() {
        return urlProvider;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected int getDividerHeight() {
        // The divider height is in dp; the base class converts it to pixels.
        return 29;
    }

    @Override
    public boolean shouldHandleSend() {
        // Ideas sent from other screens are not prepended to this feed.
        return false;
    }
}
