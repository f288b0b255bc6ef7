/*
 * Shows the user's subscribed collections, fetched from STORE_PLAY_LIST_URL with a sort order
 * picked in a header, alongside an embedded play-record fragment. Login reloads the list and
 * logout clears it, while EventBus result messages either drop one item or reload everything. The
 * header and the play-record fragment each hide themselves when they have nothing to show, and
 * refresh shows the shared empty view only when both are hidden. onWrapperReady is the only place
 * headerView and playRecordFragment are set, so it must run before initData, onDataLoaded or any
 * visibility update.
 */
package com.netease.awakening.modules.listen.ui;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.netease.awakeing.account.listener.AccountListener;
import com.netease.awakeing.account.listener.AccountListenerRegistry;
import com.netease.awakening.R;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.model.ResultMessage;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.modules.listen.adapter.MySubscribeAdapter;
import com.netease.awakening.modules.listen.presenter.ListenAudioController;
import com.netease.awakening.modules.listen.view.ListenView;
import com.netease.awakening.share.ShareActivity;
import com.netease.awakening.share.constant.ShareType;
import com.netease.awakening.share.bean.ShareBean;
import com.netease.awakening.ui.base.BaseRvFragment;
import com.netease.awakening.view.Refreshable;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.view.pulltorefresh.wrapper.HeaderAndFooterWrapper;
import com.netease.vopen.view.recyclerView.decoration.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListenFragment extends BaseRvFragment<MusicCollectionInfo> implements AccountListener,
        ListenView, Refreshable {
    @BindView(R.id.empty_view)
    protected View emptyView;
    private ListenPlayRecordFragment playRecordFragment;
    private View headerView;
    //排序方式
    private int sortType = 1;

    private ListenAudioController audioController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with both buses here and unregistering in onDestroy keeps them paired over
        // the fragment's life; onSubscribeEvent and onLogin/onLogout only arrive while registered.
        EventBus.getDefault().register(this);
        AccountListenerRegistry.getInstance().register(this);
        audioController = new ListenAudioController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AccountListenerRegistry.getInstance().unregister(this);
        // Cancels any unsubscribe request started from the popup menu that is still running.
        audioController.stop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_listen;
    }

    @Override
    protected int getEndViewLayout() {
        return R.layout.layout_list_empty_end;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playRecordFragment != null) {
            // Reloads play history every time the fragment returns to the foreground, so records
            // added while it was away appear.
            playRecordFragment.loadPlayRecord();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to shown triggers a reload; becoming hidden does nothing.
        if (!isHidden() && playRecordFragment != null) {
            playRecordFragment.loadPlayRecord();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The header starts hidden, so the first non-empty load takes the GONE-to-VISIBLE branch
        // of updateHeaderVisibility and calls refresh.
        headerView.setVisibility(View.GONE);
    }

    @Override
    protected void configureLayoutManager(RecyclerView recyclerView) {
        super.configureLayoutManager(recyclerView);
        // add divider
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.trans)
                .size(DensityUtils.dp2px(getActivity(), 5))
                .build());
    }

    @Override
    protected void onWrapperReady(HeaderAndFooterWrapper wrapper) {
        // Inflated without a parent, so explicit LayoutParams are set to make the header full
        // width and only as tall as its content.
        View header = getActivity().getLayoutInflater().inflate(R.layout.layout_listen_header, null);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // setEmptyListener(this) lets the play-record fragment call refresh whenever its records
        // appear or vanish, keeping the empty view in step.
        playRecordFragment = (ListenPlayRecordFragment) getFragmentManager().findFragmentById(R.id.play_record_fragment);
        headerView = header.findViewById(R.id.my_sub_header_view);
        playRecordFragment.setEmptyListener(this);
        RadioGroup radioGroup = (RadioGroup) header.findViewById(R.id.sort_rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // sortType is updated before loadData(true) so the reload's getParams carries the
                // new order.
                if (checkedId == R.id.sort_by_update_time_rb) {
                    sortType = 1;
                    loadData(true);
                } else if (checkedId == R.id.sort_by_sub_time_rb) {
                    sortType = 2;
                    loadData(true);
                }
            }
        });
        wrapper.addHeaderView(header);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        MySubscribeAdapter adapter = new MySubscribeAdapter(getActivity(), dataList);
        adapter.setListener(new MySubscribeAdapter.MenuClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions count header rows. With one header, position 3 maps to
                // dataList index 2, while a tap on the header gives a negative index and is
                // ignored.
                position = position - headerFooterWrapper.getHeaderCount();
                if (position >= 0) {
                    MusicCollectionActivity.launch(getActivity(), dataList.get(position).pid);
                }
            }

            @Override
            public void onMenuClick(int position, View view) {
                Logger.d("NeteaseLog", "menu : " + position);
                // Same header offset as onItemClick before indexing dataList.
                position = position - headerFooterWrapper.getHeaderCount();
                if (position >= 0) {
                    showSubscribeMenu(view, dataList.get(position));
                }
            }
        });
        return adapter;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic List<MusicCollectionInfo> type, which
        // a plain class literal would lose, so the response can be parsed into that list.
        return new TypeToken<List<MusicCollectionInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.STORE_PLAY_LIST_URL;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return false;
    }

    @Override
    protected Map<String, String> getParams() {
        // For example, sortType 2 produces the single parameter sortType=2.
        Map<String, String> params = new HashMap<>();
        params.put("sortType", String.valueOf(sortType));
        return params;
    }

    @Override
    protected void onDataLoaded(List<MusicCollectionInfo> result, boolean requestByRefresh) {
        // The base class updates dataList first, so updateHeaderVisibility sees the new contents.
        super.onDataLoaded(result, requestByRefresh);
        updateHeaderVisibility();
    }

    @Override
    public void onLogin() {
        // Reloads the subscription list from scratch for the newly logged-in account.
        loadData(true);
    }

    @Override
    public void onLogout() {
        // Clears locally without a request, then hides the header and rechecks the empty view.
        dataList.clear();
        adapter.notifyDataSetChanged();
        updateHeaderVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeEvent(final ResultMessage message) {
        // Ignores null messages and empty text; otherwise the text is compared with each item's
        // pid.
        if (message != null && !TextUtils.isEmpty(message.message)) {
            // If success is false, only the matching item is removed in place; if it is true, the
            // whole list is reloaded.
            if (!message.success) {
                for (MusicCollectionInfo info : dataList) {
                    if (info.pid.equals(message.message)) {
                        int index = dataList.indexOf(info);
                        dataList.remove(index);
                        adapter.notifyItemRemoved(index);
                        updateHeaderVisibility();
                        // Stops the for-each right after removing; continuing would make its
                        // iterator throw ConcurrentModificationException.
                        break;
                    }
                }
            } else {
                loadData(true);
            }
        }
    }

    /**
     * Acts only on transitions, so refresh runs once per change rather than on every load. For
     * example, going from 3 items to 0 with the header visible hides it and calls refresh, while
     * staying non-empty with the header visible does nothing.
     */
    private void updateHeaderVisibility() {
        if (dataList.isEmpty() && headerView.getVisibility() == View.VISIBLE) {
            headerView.setVisibility(View.GONE);
            refresh();
        } else if (!dataList.isEmpty() && headerView.getVisibility() == View.GONE) {
            headerView.setVisibility(View.VISIBLE);
            refresh();
        }
    }

    @Override
    public void refresh() {
        // The empty view shows only when both the play-record fragment and the subscription header
        // are hidden. With no play history and no subscriptions it is visible; if either has
        // content it is gone.
        boolean showEmpty = !playRecordFragment.hasRecords() && headerView.getVisibility() != View.VISIBLE;
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    }

    private void showSubscribeMenu(final View anchor, final MusicCollectionInfo info) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_my_subscribe_item, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_unsubscribe:
                        // When logged in, playAudio sends an unsubscribe request for this
                        // collection's pid.
                        audioController.playAudio(info.pid);
                        break;
                    case R.id.action_share:
                        if (info != null) {
                            ShareBean bean = new ShareBean(info.title, info.description, info.imageUrl, info.shareUrl);
                            // The Weibo share gets its own text, formatted from the collection's
                            // author and title.
                            bean.weiboDesc = getString(R.string.weibo_share_music_collection, info.author, info.title);
                            ShareActivity.start(getActivity(), ShareType.WEBPAGE, bean);
                        }
                        break;
                }
                // Returns true for every item, marking the click as handled.
                return true;
            }
        });
        popupMenu.show();
    }
}
