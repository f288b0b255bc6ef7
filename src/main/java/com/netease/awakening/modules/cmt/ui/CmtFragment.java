/*
 * Shows a comment thread as a list with optional top views, a sort toggle and a paging footer, and
 * lets the user vote, reply, open a profile or delete their own comment. Loads and actions go
 * through CmtPresenter, which reports back through the CmtView callbacks. Those callbacks fill
 * CmtListAdapter, wrapped in a HeaderAdapter, and keep one has-more flag per sort type. An
 * EventBus subscription inserts a newly posted comment for this thread. The cmt_id argument must
 * be set before onCreate, and initListeners uses views that initData creates, so it must run after
 * it.
 */
package com.netease.awakening.modules.cmt.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.adapter.HeaderAdapter;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakeing.view.CommonDialog;
import com.netease.awakeing.view.LoadingView;
import com.netease.awakening.R;
import com.netease.awakening.model.NetTasks;
import com.netease.awakening.modules.cmt.adapter.CmtListAdapter;
import com.netease.awakening.modules.cmt.bean.CmtBean;
import com.netease.awakening.modules.cmt.callback.CmtView;
import com.netease.awakening.modules.cmt.presenter.CmtPresenter;
import com.netease.awakening.modules.user.ui.UserInfoActivity;
import com.netease.vopen.utils.DialogTool;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论列表Fragment
 */
public class CmtFragment extends BaseFragment implements CmtView {

    protected PullToRefreshListView listView = null;

    private CmtPresenter presenter = null;

    /**
     * Thread id from the cmt_id argument, also matched against event urls in onEventBusCmtSu.
     */
    protected String cmtId = "";

    private List<View> topViews;

    /**
     * Current sort: 1 for the time_sort button, 0 for hot_sort. It starts at 1 and picks which
     * adapter list the loads, posts and deletes act on.
     */
    private int sortType = 1;

    private CmtListAdapter cmtAdapter = null;

    private HeaderAdapter headerAdapter = null;

    private TextView writeCmtView = null;

    private RadioGroup sortGroup = null;

    private View footerView = null;

    private LoadingView cmtLoadingView = null;

    /**
     * Has-more flag set by sort type 0 responses, read by updateFooterState when time_sort is not
     * checked.
     */
    private boolean hotHasMore = false;

    /**
     * Has-more flag set by sort type 1 responses, read when time_sort is checked.
     */
    private boolean newHasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CmtPresenter(this);
        // Reads the thread id; getArguments() must hold a Bundle, or this throws.
        cmtId = getArguments().getString("cmt_id");
        // Pairs with the unregister call in onDestroy, so events arrive for the fragment's whole
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.idea_detail_layout;
    }

    @Override
    protected void initData() {
        getActivity().setTitle("");
        writeCmtView = (TextView) rootView.findViewById(R.id.write_cmt_view);
        headerAdapter = new HeaderAdapter();

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        // Pull-down refresh stays off; only the load-more at the bottom is used.
        listView.setPullToRefreshEnabled(false);
        topViews = getTopViews();
        // Top views from getTopViews go in first, above the sort header added later.
        if (topViews != null) {
            headerAdapter.addHeaderViews(topViews);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with ids below zero are skipped; any other id is used as an index into the
                // adapter's comments.
                if (id < 0)
                    return;
                CmtBean bean = cmtAdapter.getComment((int) id);
                String userIdFrom = bean.getUserIdFrom();
                try {
                    String userId = AccountManager.getInstance().getUserInfo().getUserid();
                    // String.valueOf on both sides lets a null user id still compare as text. Only
                    // when the signed-in user wrote this comment is the delete prompt shown
                    // instead of a reply.
                    if (userIdFrom != null && String.valueOf(userId).equals(String.valueOf(userIdFrom))) {
                        confirmDelete(String.valueOf(bean.getId()));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opens a reply to this comment: the thread id comes from the bean, the parent id
                // is the comment's own id, and its author's name fills the hint.
                CmtReplayActivity.start(getActivity(), bean.getCommentId() + "", bean.getId() + "", bean.getUserNameFrom());
            }
        });

        cmtAdapter = new CmtListAdapter(BaseApplication.getInstance());
        cmtAdapter.setVoteListener(new CmtListAdapter.OnVoteClickListener() {
            @Override
            public void onVote(CmtBean bean, int isVote) {
                // Votes need a login; without one the login screen opens and no vote is sent.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    RouteLauncher.openLogin();
                } else
                    presenter.voteComment(bean, isVote);
            }
        });
        cmtAdapter.setUserClickListener(new CmtListAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(String id) {
                Bundle args = new Bundle();
                args.putString("user_id", id);
                UserInfoActivity.start(BaseApplication.getInstance(), args);
            }
        });
        View sortView = View.inflate(BaseApplication.getInstance(), R.layout.cmt_top_layout, null);
        sortGroup = (RadioGroup) sortView.findViewById(R.id.sort_view);
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Other ids leave sortType as it was but still reload it.
                switch (checkedId) {
                    case R.id.time_sort:
                        sortType = 1;
                        break;
                    case R.id.hot_sort:
                        sortType = 0;
                        break;
                }
                // Switches the shown list first, then refetches page one for that sort. The footer
                // follows the stored flag until the new result arrives.
                cmtAdapter.switchList(sortType);
                presenter.loadLatest(cmtId, sortType);
                updateFooterState();
            }
        });
        headerAdapter.addHeaderView(sortView);
        // Comment rows come after all header views, so list positions are offset by them.
        headerAdapter.addAdapter(cmtAdapter);
        listView.setAdapter(headerAdapter);
        headerAdapter.notifyDataSetChanged();

        // The footer view is built once and then only added or removed by the show and hide
        // helpers.
        footerView = View.inflate(BaseApplication.getInstance(), R.layout.cmt_footer_layout, null);
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page of the current sort; the result arrives in
                // onMoreCmtsLoaded.
                presenter.loadHot(cmtId, sortType);
            }
        });
        cmtLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        
        writeCmtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new top-level comment uses parent id "0" and no reply name.
                CmtReplayActivity.start(getActivity(), cmtId, "0");
            }
        });
    }

    @Override
    protected void initListeners() {
        // Load-more stays off until a response reports more pages.
        listView.disableLoadMore();
        // Both sort types are fetched at start, so switching sort already has data. Each result
        // comes back through onCmtsLoaded.
        presenter.loadLatest(cmtId, 1);
        presenter.loadLatest(cmtId, 0);
    }

    /**
     * Hook for subclasses to put views above the sort header. Null adds none, and the list's size
     * is passed along with vote updates.
     */
    protected List<View> getTopViews() {
        return null;
    }

    @Override
    public void onCmtsLoaded(List<CmtBean> cmts, int sortType, boolean isLastPage) {
        // Sort type 0 goes to setLatestComments and hotHasMore, sort type 1 to setHotComments and
        // newHasMore. Other values only refresh the footer and list. For example, a type 1 page
        // with isLastPage false sets newHasMore, so the footer appears while time_sort is checked.
        if (sortType == 0) {
            cmtAdapter.setLatestComments(cmts);
            hotHasMore = !isLastPage;
        } else if (sortType == 1) {
            cmtAdapter.setHotComments(cmts);
            newHasMore = !isLastPage;
        }
        updateFooterState();
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMoreCmtsLoaded(List<CmtBean> cmts, int sortType, boolean isLastPage) {
        // Same split as onCmtsLoaded, but pages are appended and the flag follows the newest page.
        if (sortType == 0) {
            cmtAdapter.addLatestComments(cmts);
            hotHasMore = !isLastPage;
        } else if (sortType == 1) {
            cmtAdapter.addHotComments(cmts);
            newHasMore = !isLastPage;
        }
        updateFooterState();
        headerAdapter.notifyDataSetChanged();
    }

    private void updateFooterState() {
        // Chooses by the checked button, not the sortType field. With no button checked the id is
        // -1, so hotHasMore decides.
        if (sortGroup.getCheckedRadioButtonId() == R.id.time_sort) {
            if (newHasMore) {
                showLoadMoreFooter();
            } else {
                hideLoadMoreFooter();
            }
        } else {
            if (hotHasMore) {
                showLoadMoreFooter();
            } else {
                hideLoadMoreFooter();
            }
        }
    }

    private void showLoadMoreFooter() {
        // Enables load-more, then removes and re-adds the footer so repeated calls never attach it
        // twice, and marks the load as successful.
        listView.enableLoadMore();
        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView);
        listView.setLoadFinish(PullToRefreshListView.LoadState.SU);
    }

    private void hideLoadMoreFooter() {
        // Jumps to the first row only when the adapter has rows.
        if (headerAdapter.getCount() > 0)
            ((ListView) listView.getRefreshableView()).setSelection(0);
        listView.disableLoadMore();
        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        listView.setLoadFinish(PullToRefreshListView.LoadState.SU);
    }

    @Override
    public void onLoadError(String err) {
        // Ends the load-more state as an error and shows the message as a toast.
        listView.setLoadFinish(PullToRefreshListView.LoadState.ERR);
        ToastUtil.showLongToast(BaseApplication.getInstance(), err);
    }

    @Override
    public void onVoteResult(CmtBean bean, int isVote) {
        // isVote 2 means the vote was withdrawn: the flag becomes 0 and the count drops by one.
        // Any other value sets the flag to 1 and adds one; for example, a count of 5 with isVote 2
        // becomes 4.
        bean.setIsVote(isVote == 2 ? 0 : 1);
        bean.setVoteCount(bean.getVoteCount() + (isVote == 2 ? -1 : 1));
        // Only getTopViews' views are counted, with null counting as 0, and the count goes to
        // updateVote with the ListView.
        int topCount = topViews != null ? topViews.size() : 0;
        cmtAdapter.updateVote(bean, (ListView) listView.getRefreshableView(), topCount);
    }

    @Override
    public void onReplySuccess(String msg, String id) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCmtSu(NetTasks.NamedRequest event) {
        // Only requests whose url equals this thread's id are handled, and the response is parsed
        // as one CmtBean.
        if (cmtId.equals(event.url)) {
            //提交评论刷新最新
            CmtBean bean = event.callback.parseData(CmtBean.class);
            if (bean != null) {
                // A parsed comment goes into the list of the current sort. If parsing gives null,
                // the current sort is reloaded instead.
                if (sortType == 0)
                    cmtAdapter.addLatestComment(bean);
                else
                    cmtAdapter.addHotComment(bean);
                headerAdapter.notifyDataSetChanged();
            } else {
                loadingView.showLoading();
                presenter.loadLatest(cmtId, sortType);
            }
        }
    }

    @Override
    public void onReplyError(String err) {
    }

    @Override
    public void onDeleteSuccess(String msg) {
        // Refetches page one of the current sort once the server confirms the delete.
        presenter.loadLatest(cmtId, sortType);
        ToastUtil.showShortToast(getContext(), "删除成功");
    }

    @Override
    public void onDeleteError(String err) {
        ToastUtil.showShortToast(getContext(), "删除失败");
    }

    private void confirmDelete(final String commentId) {
        // Deleting takes two confirmations: the bottom popup's confirm, then a dialog with the
        // del_comment_tips text.
        DialogTool.showBottomPopup(getContext(), rootView, new DialogTool.DialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                new CommonDialog.Builder(getActivity()).setMessage(R.string.del_comment_tips).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteComment(commentId);
                        // The row is removed locally, from the list shown, without waiting for
                        // deleteComment's result.
                        cmtAdapter.removeComment(commentId, sortType);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
