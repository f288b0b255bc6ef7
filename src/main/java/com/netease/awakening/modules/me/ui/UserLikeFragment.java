/*
 * Lists a user's collected audio items and, on the viewer's own page, lets the viewer pick and
 * delete entries. When logged in, items come from the base class's request to the movie list URL,
 * and parseResponse turns each MusicInfoWrapper into a MusicStoreInfo. When not logged in, only
 * the own page loads, through MusicStorePresenter, whose results arrive in onDataLoaded. The
 * options menu toggles edit mode, which switches row taps from playing to selecting and shows the
 * select-all and delete panel. Deletion goes through a confirm dialog and the presenter request,
 * then ends in onDeleteSuccess or onDeleteFailed.
 */
package com.netease.awakening.modules.me.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.view.CommonDialog;
import com.netease.awakening.R;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.app.App;
import com.netease.awakening.modules.audio.bean.MusicInfoWrapper;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.PayPlayerActivity;
import com.netease.awakening.modules.me.adapter.MusicStoreAdapter;
import com.netease.awakening.modules.me.bean.MusicStoreInfo;
import com.netease.awakening.modules.me.callback.MusicStoreView;
import com.netease.awakening.modules.me.presenter.MusicStorePresenter;
import com.netease.awakening.ui.base.BaseRvFragment;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.decoration.HorizontalDividerItemDecoration;
import com.netease.vopen.view.recyclerView.selectadapter.SelectListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我收藏的
 */
public class UserLikeFragment extends BaseRvFragment<MusicStoreInfo> implements View.OnClickListener,
        MusicStoreView, OnItemClickListener, SelectListener {

    @BindView(R.id.edit_panel_view)
    protected View editPanel;
    @BindView(R.id.select_all_btn)
    protected TextView selectAllBtn;
    @BindView(R.id.delete_btn)
    protected TextView deleteBtn;

    protected MenuItem editMenuItem;

    /**
     * Whether the list currently has entries. It decides whether the edit menu item is shown, and
     * onDataLoaded, showContent and showEmpty update it.
     */
    private boolean hasItems = true;
    /**
     * When true, row taps toggle selection instead of opening a player.
     */
    private boolean editMode;
    private boolean isSelf = false;
    public String userId;

    private MusicStorePresenter presenter;
    private MusicStoreAdapter storeAdapter;

    public static UserLikeFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        UserLikeFragment f = new UserLikeFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing user id means the viewer's own page; only then is the options menu
        // with the edit item enabled.
        userId = getArguments() == null ? null : getArguments().getString("user_id");
        isSelf = TextUtils.isEmpty(userId)
                || userId.equals(AccountManager.getInstance().getUserInfo().getUserid());
        if (isSelf){
            setHasOptionsMenu(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_like;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        storeAdapter = new MusicStoreAdapter(getActivity(), dataList);
        storeAdapter.setSelectListener(this);
        storeAdapter.setItemClickListener(this);
        return storeAdapter;
    }

    @Override
    protected Type getResponseType() {
        return null;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.MOVIE_LIST_URL;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = null;
        // Without a user id, no parameter map is returned at all, rather than an empty one.
        if (!TextUtils.isEmpty(userId)) {
            params = new HashMap<>();
            params.put("userId", userId);
        }
        return params;
    }

    @Override
    protected void initData() {
        super.initData();
        // Puts the adapter and panel into the non-edit state at start. The menu item may not exist
        // yet, which exitEditMode tolerates.
        exitEditMode();
        selectAllBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    protected void configureLayoutManager(RecyclerView rv) {
        super.configureLayoutManager(rv);
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DensityUtils.dp2px(getActivity(), 4))
                .colorResId(R.color.trans).build());
        // Bottom padding equal to the bottom button height, with clipping off, lets the last rows
        // scroll clear of the bottom button area while still drawing into the padding.
        rv.setPadding(0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.bottom_btn_height));
        rv.setClipToPadding(false);
    }

    @Override
    protected void initListeners() {
        // Created before the base setup so the presenter already exists if loadData runs from that
        // setup.
        presenter = new MusicStorePresenter(this);
        super.initListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_btn:
                storeAdapter.toggleSelectAll();
                break;
            case R.id.delete_btn:
                List<Integer> playSongsPositions = storeAdapter.getSelectedPositions();
                confirmDelete(playSongsPositions);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.my_store_menu, menu);
        editMenuItem = menu.findItem(R.id.my_store_edit);
        // Hidden when the last load found nothing, since there is nothing to edit.
        editMenuItem.setVisible(hasItems);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.my_store_edit) {
            if (!editMode) {
                enterEditMode();
            } else {
                exitEditMode();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!editMode){
            MusicStoreInfo songInfo = dataList.get(position);
            // contentType 2 opens the free player by pid, and 5 opens the paid player by column
            // id; other types do nothing.
            if (songInfo.contentType == 2){//免费
                FreePlayerActivity.startByPid(getActivity(), songInfo.pid, songInfo.mid);
            } else if (songInfo.contentType == 5){//付费
                PayPlayerActivity.startPlayByPid(getActivity(), String.valueOf(songInfo.columnId), songInfo.mid);
            }
        }else {
            storeAdapter.toggleSelection(position);
        }
    }

    /************************************加载数据*****************************************/

    @Override
    protected void loadData(boolean isUserInit) {
        // Logged-in viewers load through the base request. A logged-out viewer on their own page
        // loads through the presenter, and a logged-out viewer on another user's page loads
        // nothing.
        if (AccountManager.getInstance().isLoggedIn()) {//已经登陆
            super.loadData(isUserInit);
        } else if (isSelf) {//是自己页面, 但是没登陆
            presenter.loadMusicStores();
        }
    }

    //转换vopen数据
    @Override
    protected List<MusicStoreInfo> parseResponse(ApiResponse response) {
        List<MusicInfoWrapper> items = response.parseList(new TypeToken<List<MusicInfoWrapper>>() {}.getType());
        List<MusicStoreInfo> storeInfos = null;
        // Returns null, not an empty list, when the response holds no items.
        if (items != null && !items.isEmpty()) {
            storeInfos = new ArrayList<>();
            for (MusicInfoWrapper wrapper : items) {
                MusicStoreInfo storeInfo = new MusicStoreInfo();
                storeInfo.pid = wrapper.getPid();
                storeInfo.mid = wrapper.getMid();
                storeInfo.title = wrapper.getMovieTitle();
                storeInfo.playTitle = wrapper.getPlayTitle();
                storeInfo.duration = wrapper.getDuration();
                storeInfo.contentType = wrapper.getContentType();
                storeInfo.columnId = wrapper.getColumnId();
                storeInfos.add(storeInfo);
            }
        }
        return storeInfos;
    }

    @Override
    public void onDataLoaded(List<MusicStoreInfo> musics) {
        // Presenter callback: ends the pull-to-refresh state and records whether anything arrived.
        // It then hands the list to the base onDataLoaded with true.
        mRefreshView.completeRefresh();
        mRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadState.SU);
        hasItems = musics != null && !musics.isEmpty();
        if (editMenuItem != null){
            editMenuItem.setVisible(hasItems);
        }
        onDataLoaded(musics, true);
    }

    private void enterEditMode() {
        editMode = true;
        storeAdapter.setEditMode(true);
        // Reached only from a tap on the menu item, so editMenuItem is already set by then.
        editMenuItem.setTitle(R.string.cancel);
        editPanel.setVisibility(View.VISIBLE);
    }

    private void exitEditMode() {
        editMode = false;
        storeAdapter.setEditMode(false);
        if (editMenuItem != null) {
            editMenuItem.setTitle(R.string.download_mode_edit);
        }
        editPanel.setVisibility(View.GONE);
    }

    /************************************删除*******************************************/

    @Override
    public void refresh() {
        // SelectListener callback from the adapter. The delete button shows the selected count and
        // is enabled only when something is selected. The select-all button switches to its cancel
        // text once everything is selected.
        if (storeAdapter.hasSelection()) {
            deleteBtn.setText(getString(R.string.download_delete_sure_count,
                    storeAdapter.getSelectedCount()));
            deleteBtn.setEnabled(true);
        } else {
            deleteBtn.setText(R.string.download_delete_sure);
            deleteBtn.setEnabled(false);
        }
        selectAllBtn.setText(storeAdapter.isAllSelected() ? R.string.cancel_select_all : R.string.select_all);
    }

    private void confirmDelete(final List<Integer> positions) {
        // With nothing selected, no dialog opens.
        if (positions == null || positions.isEmpty()) {
            return;
        }
        new CommonDialog.Builder(getActivity())
                .setTitle(R.string.del_tips)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelected(positions);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Items sent for deletion, kept until the result callback so onDeleteSuccess can remove
     * exactly those from dataList; null when no deletion is pending.
     */
    List<MusicStoreInfo> toDeleteList = null;

    private void deleteSelected(List<Integer> positions) {
        showProgress(R.string.working);
        toDeleteList = new ArrayList<>();
        for (int position : positions) {
            // Skips positions at or beyond the list size: with positions 0 and 3 and three items,
            // only item 0 is sent.
            if (position < dataList.size()) {
                MusicStoreInfo promotion = dataList.get(position);
                toDeleteList.add(promotion);
            }
        }
        //请求删除
        presenter.playStoreSongs(toDeleteList);
        // Selection and edit mode are cleared right away, before the server answers.
        storeAdapter.clearSelection();
        exitEditMode();
    }

    @Override
    public void onDeleteSuccess() {
        dismissProgressDialog();
        // removeAll matches by equals, so the objects taken from dataList are removed even if
        // their positions changed meanwhile.
        dataList.removeAll(toDeleteList);
        storeAdapter.notifyDataSetChanged();
        toDeleteList = null;

        // Switches to the empty view when the last item was deleted, which also hides the edit
        // item through showEmpty.
        if (dataList.isEmpty()) {
            showEmpty();
        }
    }

    @Override
    public void onDeleteFailed() {
        dismissProgressDialog();
        toDeleteList = null;
        ToastUtil.showShortToast(App.getInstance(), "删除失败");
    }

    @Override
    public void showContent() {
        super.showContent();
        // Showing content implies items exist, so the edit item is shown again.
        hasItems = true;
        if (editMenuItem != null){
            editMenuItem.setVisible(hasItems);
        }
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        hasItems = false;
        if (editMenuItem != null){
            editMenuItem.setVisible(hasItems);
        }
    }
}
