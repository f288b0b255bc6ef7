/*
 * Lists the ideas posted on a column or on one piece of its content, on top of BaseIdeaFragment,
 * which calls back here for the adapter, the URL provider and count changes. The arguments choose
 * the mode. Type 1 loads by id_for_send and lets signed-in users write a new idea; other types
 * load by id_for_list, and type 2 hides the write button. A header with the total count is added
 * to the list the first time the count is positive. The fragment is registered with the music
 * player only between onStart and onStop.
 */
package com.netease.awakening.modules.column.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakening.R;
import com.netease.awakening.util.NumberFormatter;
import com.netease.awakening.modules.column.model.url.ColumnContentThoughtsUrl;
import com.netease.awakening.modules.column.model.url.ColumnThoughtsUrl;
import com.netease.awakening.modules.column.adapter.ColumnIdeaAdapter;
import com.netease.awakening.modules.idea.adapter.BaseIdeaAdapter;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.idea.feed.url.ThoughtsUrl;
import com.netease.awakening.modules.idea.ui.BaseIdeaFragment;
import com.netease.awakening.modules.idea.ui.SendIdeaActivity;
import com.netease.awakening.modules.idea.view.MusicReplayView;
import com.netease.awakening.modules.user.ui.UserInfoActivity;

import java.util.List;

public class ColumnIdeaFragment extends BaseIdeaFragment {

    private int listType;
    private String listId;
    private String sendId;
    private int ideaCount;

    @BindView(R.id.write_cmt_view)
    protected TextView writeIdeaView = null;

    private View countHeaderView;
    private ColumnIdeaAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are required and are read before super.onCreate, so the fields are already set
        // during the base class's creation. A missing type falls back to 2.
        Bundle param = getArguments();
        listId = param.getString("id_for_list");
        sendId = param.getString("id_for_send");
        ideaCount = param.getInt("count");
        listType = param.getInt("type", 2);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        MusicPlayerManager.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MusicPlayerManager.getInstance().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_idea_layout;
    }

    @Override
    protected void initData() {
        // A detached fragment returns early without calling super.initData, so no list is set up.
        if (getActivity() == null) return;
        getActivity().setTitle("");

        adapter = new ColumnIdeaAdapter(BaseApplication.getInstance());
        adapter.setNameClickListener(new MusicReplayView.OnNameClickListener() {
            @Override
            public void onNameClick(String uid) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", uid);
                UserInfoActivity.start(BaseApplication.getInstance(), bundle);
            }
        });

        if (listType == 2) {
            writeIdeaView.setVisibility(View.GONE);
        } else {
            writeIdeaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing needs an account, and the new idea is sent against sendId, not
                    // listId.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        SendIdeaActivity.startWithType(sendId, 2);
                    } else {
                        RouteLauncher.openLogin();
                    }
                }
            });
        }

        // Seeds the header from the count passed in. With 0 there is no header until a new idea
        // raises the count.
        if (ideaCount > 0)
            onCommentAmountChanged(ideaCount);

        // Called last because getAdapter returns the adapter field built above.
        super.initData();
    }

    @Override
    protected BaseIdeaAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected ThoughtsUrl getUrlProvider() {
        ThoughtsUrl url;
        switch (listType) {
            case 1:
                url = new ColumnContentThoughtsUrl(sendId);
                break;
            default:
                url = new ColumnThoughtsUrl(listId);
                break;
        }
        return url;
    }

    @Override
    protected void onCommentAmountChanged(int amount) {
        // The header is inflated and attached only once, and only for a positive amount; after
        // that every call just rewrites its text. For example, the sequence 0, 3, 4 shows nothing,
        // then adds the header with 3, then changes its text to 4.
        String msgStr = "共" + NumberFormatter.formatCount(amount, false) + "个用户发表了想法";
        if (countHeaderView != null) {
            ((TextView) countHeaderView.findViewById(R.id.count_view)).setText(msgStr);
        } else if (amount > 0) {
            countHeaderView = View.inflate(BaseApplication.getInstance(), R.layout.column_ideas_count_layout, null);
            ((TextView) countHeaderView.findViewById(R.id.count_view)).setText(msgStr);
            ((ListView) listView.getRefreshableView()).addHeaderView(countHeaderView);
        }
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    public void showIdeas(List<IdeaBean> newIdeas, boolean isRefresh) {
        super.showIdeas(newIdeas, isRefresh);
    }

    @Override
    protected void updateCommentAmount(IdeaBean idea) {
        // Each posted idea adds one to the local count, whatever the idea holds, and the header is
        // refreshed from that count.
        ideaCount++;
        if (ideaCount > 0)
            onCommentAmountChanged(ideaCount);
    }

    @Override
    public boolean isVoteSilent() {
        return true;
    }
}
