package com.netease.awakening.modules.idea.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.R;
import com.netease.awakening.modules.idea.adapter.BaseIdeaAdapter;
import com.netease.awakening.modules.idea.adapter.IdeaCardAdapter;
import com.netease.awakening.modules.idea.feed.url.ThoughtsUrl;
import com.netease.awakening.modules.user.thoughts.api.UserThoughtsRequest;
import com.netease.vopen.view.tabviewpager.ScrollChild;

/**
 * A user's ideas shown as cards inside a tab pager. isAtTop tells the pager when the list is
 * scrolled to its very top.
 */
public class UserIdeaFragment extends BaseIdeaFragment implements ScrollChild {

    /** 数据源Url */
    private UserThoughtsRequest userIdeaSource = null;

    /** 适配器 */
    protected IdeaCardAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The source and adapter are built from "user_id" before super.onCreate, so both exist
        // before the base class runs.
        String userId = getArguments().getString("user_id");
        userIdeaSource = new UserThoughtsRequest(userId);
        adapter = new IdeaCardAdapter(BaseApplication.getInstance(), true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_ideas_layout;
    }

    @Override
    protected BaseIdeaAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected ThoughtsUrl getUrlProvider() {
        return userIdeaSource;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isAtTop() {
        // The list counts as at the top only when it has rows laid out, the first row is visible
        // and its top edge sits at 0, not merely partly scrolled. An empty list is not at top.
        return ((ListView) listView.getRefreshableView()).getChildCount() != 0 && ((ListView) listView.getRefreshableView()).getFirstVisiblePosition() == 0 && ((ListView) listView.getRefreshableView()).getChildAt(0).getTop() == 0;
    }

    @Override
    protected int getDividerHeight() {
        return 29;
    }

}
