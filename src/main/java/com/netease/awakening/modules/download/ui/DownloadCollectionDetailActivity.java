/*
 * Screen listing the downloaded tracks of one collection, identified by the pid passed in the
 * start intent. Tracks are reloaded from DownloadTasks on every resume. Tapping a track plays it
 * from its recorded position. Edit mode, toggled from the options menu, lets the user select
 * tracks and delete them after a confirmation dialog. The more-download button fetches the
 * collection's full track list once through DownloadMusicLoader, caches it, and opens
 * DownloadSelectActivity with it. The storage text compares the total downloaded size with the
 * storage size of the app root directory.
 */
package com.netease.awakening.modules.download.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.view.CommonDialog;
import com.netease.awakening.R;
import com.netease.awakening.constant.StoragePaths;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.download.adapter.DownloadMusicAdapter;
import com.netease.awakening.modules.download.bean.DownloadMusicInfo;
import com.netease.awakening.modules.download.callback.MusicListCallback;
import com.netease.awakening.modules.download.presenter.DownloadMusicLoader;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.common.FileSizeFormatter;
import com.netease.vopen.utils.file.FileHelper;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.decoration.HorizontalDividerItemDecoration;
import com.netease.vopen.view.recyclerView.selectadapter.SelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载的合集Activity
 */

public class DownloadCollectionDetailActivity extends BaseActivity implements View.OnClickListener,
        MusicListCallback,OnItemClickListener,SelectListener {

    @BindView(R.id.download_more_btn)
    protected View downloadMoreBtn;
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.edit_panel_view)
    protected View editPanel;
    @BindView(R.id.select_all_btn)
    protected TextView selectAllBtn;
    @BindView(R.id.delete_btn)
    protected TextView deleteBtn;
    @BindView(R.id.storage_info_tv)
    protected TextView storageInfoTv;

    /**
     * Backing list for the adapter; loads and deletions mutate this same instance instead of
     * replacing it.
     */
    private List<DownloadMusicInfo> musicList;
    /**
     * True while selecting for deletion; decides whether a tap plays or toggles selection, and
     * whether back leaves edit mode or the screen.
     */
    private boolean editMode;
    /**
     * Null until onCreateOptionsMenu runs; exitEditMode checks for that because initData calls it
     * earlier.
     */
    protected MenuItem editMenuItem;
    private DownloadMusicAdapter adapter;
    private String pid;
    /**
     * Created lazily on the first more-download click and cancelled in onDestroy.
     */
    private DownloadMusicLoader moreMusicLoader;
    /**
     * Cached result of the first non-empty more-music load; once set, later clicks reuse it
     * without another request.
     */
    private ArrayList<MusicInfo> moreMusicList;

    /**
     * The key_title and key_pid extras are read back in initListeners.
     */
    public static void start(Context context, String title, String pid) {
        Intent intent = new Intent(context, DownloadCollectionDetailActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_pid", pid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_collection_detail;
    }

    @Override
    protected void initData() {
        setupRecyclerView();
        // At this point it only resets the adapter and hides the edit panel, since the menu item
        // does not exist yet.
        exitEditMode();
        downloadMoreBtn.setOnClickListener(this);
        selectAllBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        // Placeholder text until the updateStorageInfo callback fills in real sizes.
        storageInfoTv.setText(getString(R.string.download_storage_info, "0MB", "0GB"));
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this)
                .size(DensityUtils.dp2px(this, 4))
                .colorResId(R.color.trans)
                .build();
        recyclerView.addItemDecoration(divider);
        musicList = new ArrayList<>();
        adapter = new DownloadMusicAdapter(this, musicList);
        recyclerView.setAdapter(adapter);
        // The adapter reports taps to onItemClick and selection changes to refresh through these
        // two listeners.
        adapter.setOnItemClickListener(this);
        adapter.setSelectListener(this);

    }

    @Override
    protected void initListeners() {
        updateStorageInfo();
        setTitle(getIntent().getStringExtra("key_title"));
        pid = getIntent().getStringExtra("key_pid");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume so the list reflects the stored downloads whenever the screen
        // returns to the foreground.
        loadMusicList();
    }

    private void loadMusicList() {
        DownloadTasks.loadDownloadMusics(pid, new ResultCallback<List<DownloadMusicInfo>>() {
            @Override
            public void onResult(List<DownloadMusicInfo> data) {
                // A null result is treated as an empty list rather than leaving stale items.
                musicList.clear();
                if (data != null) {
                    musicList.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_collection_detail, menu);
        editMenuItem = menu.findItem(R.id.action_edit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_more_btn:
                // Without a pid there is no collection to load more from, so the click does
                // nothing.
                if (pid == null) {
                    break;
                }
                // A cached list skips the network load and the progress dialog.
                if (moreMusicList != null) {
                    DownloadSelectActivity.start(this, moreMusicList);
                } else {
                    loadMoreMusic();
                }
                break;
            case R.id.select_all_btn:
                adapter.toggleSelectAll();
                break;
            case R.id.delete_btn:
                confirmDelete(adapter.getSelectedPositions());
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(View v, int position) {
        // Outside edit mode a tap plays the track; inside it, the tap only toggles selection.
        if (!editMode) {
            DownloadMusicInfo info = musicList.get(position);
            MusicPlayerManager.getInstance().play(DownloadCollectionDetailActivity.this, info);
            // E.g. a recorded 95 seeks to 95000.
            MusicPlayerManager.getInstance().seekTo(info.recordDuration * 1000); // 将记录时长转化为毫秒
            FreePlayerActivity.startDefault(DownloadCollectionDetailActivity.this);
        }else {
            adapter.toggleSelection(position);
        }
    }

    private void enterEditMode() {
        editMode = true;
        adapter.setEditMode(true);
        // Only reached from the menu item, so editMenuItem is already set here.
        editMenuItem.setTitle(R.string.cancel);
        editPanel.setVisibility(View.VISIBLE);
    }

    private void exitEditMode() {
        editMode = false;
        adapter.setEditMode(false);
        if (editMenuItem != null) {
            editMenuItem.setTitle(R.string.download_mode_edit);
        }
        editPanel.setVisibility(View.GONE);
    }

    /**
     * SelectListener callback that keeps the delete button and select-all label in step with the
     * adapter, e.g. 3 selected shows the count text and enables delete; none selected disables it.
     */
    @Override
    public void refresh() {
        if (adapter.hasSelection()) {
            deleteBtn.setText(getString(R.string.download_delete_sure_count, adapter.getSelectedCount()));
            deleteBtn.setEnabled(true);
        } else {
            deleteBtn.setText(R.string.download_delete_sure);
            deleteBtn.setEnabled(false);
        }
        selectAllBtn.setText(adapter.isAllSelected() ? R.string.cancel_select_all : R.string.select_all);
    }

    /**
     * The positions are captured by the positive button, so nothing is deleted unless the user
     * confirms; cancel only dismisses the dialog.
     */
    private void confirmDelete(final List<Integer> selectedPositions) {
        if (selectedPositions == null || selectedPositions.isEmpty()) {
            return;
        }
        new CommonDialog.Builder(this)
                .setTitle(R.string.downloaded_delete_dialog_title)
                .setMessage(R.string.downloaded_delete_dialog_message)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelected(selectedPositions);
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
     * Items are gathered first and removed in one removeAll, so positions never shift during the
     * loop; e.g. positions [1, 3] in a 5-item list remove items 1 and 3, not 1 and the old item 4.
     */
    private void deleteSelected(List<Integer> selectedPositions) {
        List<DownloadMusicInfo> removeList = new ArrayList<>();
        for (Integer position : selectedPositions) {
            // Positions at or beyond the current size are skipped rather than throwing.
            if (position < musicList.size()) {
                DownloadMusicInfo deleteInfo = musicList.get(position);
                // Stored data is deleted through DownloadTasks by pid and mid; this method does
                // not wait for a result.
                DownloadTasks.deleteDownloadMusic(deleteInfo.pid, deleteInfo.mid);
                removeList.add(deleteInfo);
            }
        }
        musicList.removeAll(removeList);
        adapter.clearSelection();
        exitEditMode();
        // Refreshes the storage text because freed space changes both totals.
        updateStorageInfo();
    }

    private void updateStorageInfo() {
        DownloadTasks.loadDownloadSize(new ResultCallback<Long>() {
            @Override
            public void onResult(Long totalLength) {
                // The callback can arrive after the activity has started finishing, so it returns
                // before touching views.
                if (isFinishing()) {
                    return;
                }
                // The downloaded total from DownloadTasks is shown against the storage size of
                // StoragePaths.ROOT_DIR.
                long total = FileHelper.getStorageSize(StoragePaths.ROOT_DIR);
                storageInfoTv.setText(getString(R.string.download_storage_info,
                        FileSizeFormatter.format(totalLength, 2, -1),
                        FileSizeFormatter.format(total, 2, -1)));
            }
        });
    }

    /**
     * Shows a progress dialog that both onLoaded and onError dismiss; this activity is handed to
     * the loader and implements MusicListCallback.
     */
    private void loadMoreMusic() {
        if (moreMusicLoader == null) {
            moreMusicLoader = new DownloadMusicLoader(this);
        }
        showProgress(R.string.load_loading);
        moreMusicLoader.loadDetail(pid);
    }

    @Override
    public void onLoaded(List<MusicInfo> musicList) {
        dismissProgressDialog();
        // An empty or null result leaves moreMusicList unset, so the next click retries the load.
        if (musicList == null || musicList.isEmpty()) {
            ToastUtil.showShortToast(this, "没有更多音频");
            return;
        }
        // Copied into an ArrayList, which is the type DownloadSelectActivity.start takes and the
        // cache keeps.
        moreMusicList = new ArrayList<>(musicList);
        DownloadSelectActivity.start(this, moreMusicList);
    }

    @Override
    public void onError() {
        dismissProgressDialog();
        ToastUtil.showShortToast(this, getString(R.string.net_close_error));
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode and keeps the screen open.
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any load still in progress when the screen is destroyed.
        if (moreMusicLoader != null) {
            moreMusicLoader.cancel();
        }
    }
}
