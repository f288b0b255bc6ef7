/*
 * Shows a user's subscribed music collections in a list that loads page by page, driven by a
 * UserInfoPresenter that calls back into this fragment. The first page is requested from
 * initListeners and later pages from the list's load-more listener; each result replaces or
 * extends the adapter's items. After each page, the hasMore flag decides whether load-more stays
 * on or a shared footer marks the end. isAtTop tells an enclosing scroll container whether the
 * list is scrolled fully up.
 */
package com.netease.awakening.modules.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.modules.user.adapter.CollectionAdapter;
import com.netease.awakening.modules.user.contract.CollectionCallback;
import com.netease.awakening.modules.user.presenter.UserInfoPresenter;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.view.tabviewpager.ScrollChild;

import java.util.List;

public class UserSubcribeFragment extends BaseFragment implements CollectionCallback, ScrollChild {
    private CollectionAdapter adapter = null;
    @BindView(R.id.list_view)
    protected PullToRefreshListView listView = null;
    private UserInfoPresenter presenter = null;
    private View footerView = null;
    private String userId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate; the arguments bundle must be set and
        // carry "user_id", since getArguments() returns null when no bundle was given.
        presenter = new UserInfoPresenter(this, null);
        userId = getArguments().getString("user_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_store_layout;
    }

    @Override
    protected void initData() {
        // Pull-down refresh is off, so new pages come only from the load-more listener below; the
        // row divider is 6 dp converted to pixels.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((ListView) listView.getRefreshableView()).setDividerHeight(DensityUtils.dp2px(BaseApplication.getInstance(), 6));
        // One footer view is inflated here and reused, so showFooter and onLoadFinished always
        // remove and add this same instance.
        footerView = View.inflate(BaseApplication.getInstance(), R.layout.cmt_footer_layout, null);
        adapter = new CollectionAdapter(BaseApplication.getInstance());
        listView.setAdapter(adapter);

        listView.enableLoadMore();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows report id -1 through the ListView's wrapping adapter, so
                // taps on the end-of-list footer are ignored; any other id is used directly as the
                // collection index.
                if (id >= 0) {
                    MusicCollectionInfo collectionInfo = adapter.getCollection((int) id);
                    MusicCollectionActivity.launch(getActivity(), collectionInfo.pid + "");
                }
            }
        });

        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.refreshCollections(userId, 1);
            }
        });
    }

    @Override
    protected void initListeners() {
        presenter.loadCollections(userId, 1);
    }

    private void onListLoaded(boolean hasMore) {
        if (hasMore) {
            onLoadFinished();
        } else {
            showFooter();
        }
    }

    private void showFooter() {
        // Turns off load-more and attaches the footer; removing it first keeps it attached at most
        // once when the end is reported again.
        listView.disableLoadMore();
        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView);
    }

    private void onLoadFinished() {
        listView.enableLoadMore();
        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        listView.setLoadFinish(PullToRefreshListView.LoadState.SU);
    }

    @Override
    public boolean isAtTop() {
        // True only when the first row is the first visible one and its top edge sits at 0 px; an
        // empty list has no child and yields false.
        if (((ListView) listView.getRefreshableView()).getFirstVisiblePosition() == 0) {
            View firstVisibleChild = ((ListView) listView.getRefreshableView()).getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() == 0;
            }
        }
        return false;
    }

    @Override
    public void onCollectionLoaded(List<MusicCollectionInfo> collectionInfoList, boolean hasMore) {
        adapter.setItems(collectionInfoList);
        onListLoaded(hasMore);
        // Only a first page starts at the top; later pages keep the reader's place.
        if (adapter.getCount() > 0) {
            ((ListView) listView.getRefreshableView()).setSelection(0);
        }
    }

    @Override
    public void onCollectionMoreLoaded(List<MusicCollectionInfo> collectionInfoList, boolean hasMore) {
        // Later pages are appended to the items already shown rather than replacing them.
        adapter.appendItems(collectionInfoList);
        onListLoaded(hasMore);
    }

    @Override
    public void onCollectionFailed(String msg) {
        // Only a long toast is shown; the list and its load state are left as they were.
        ToastUtil.showLongToast(BaseApplication.getInstance(), msg);
    }
}
