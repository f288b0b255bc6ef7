/*
 * Lists unfinished downloads with per-item pause and resume, a shared start-all or pause-all
 * control, a storage line, and an edit mode for deleting several entries. The activity listens to
 * DownloadManager2 from creation to destruction. Its callbacks find the matching entry in
 * downloadingList, patch its size, speed or status and redraw that row, while a finished task is
 * removed outright. updateAllButton recomputes anyDownloading from the list, and that flag decides
 * what the shared control does. Deletion goes through a confirm dialog, then removes the tasks
 * from the manager and storage and leaves edit mode.
 */
package com.netease.awakening.modules.download.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakeing.view.CommonDialog;
import com.netease.awakening.R;
import com.netease.awakening.constant.StoragePaths;
import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.download.DownloadUtil;
import com.netease.awakening.modules.download.adapter.DownloadingAdapter;
import com.netease.awakening.modules.download.bean.DownloadingInfo;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.file.FileHelper;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.common.FileSizeFormatter;
import com.netease.vopen.view.recyclerView.decoration.HorizontalDividerItemDecoration;
import com.netease.vopen.view.recyclerView.selectadapter.SelectListener;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class DownloadingActivity extends BaseActivity implements View.OnClickListener
        , DownloadListener2, OnItemClickListener, SelectListener {
    private static final String TAG = DownloadingActivity.class.getSimpleName();

    @BindView(R.id.all_operate_btn)
    protected TextView allOperateBtn;
    @BindView(R.id.all_status_iv)
    protected ImageView allStatusIv;
    @BindView(R.id.edit_btn)
    protected TextView editBtn;
    @BindView(R.id.select_all_btn)
    protected TextView selectAllBtn;
    @BindView(R.id.delete_btn)
    protected TextView deleteBtn;
    @BindView(R.id.storage_info_tv)
    protected TextView storageInfoTv;
    @BindView(R.id.edit_panel_view)
    protected View editPanel;
    @BindView(R.id.empty_view)
    protected View emptyView;

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    private DownloadingAdapter adapter;

    /**
     * The adapter holds this same list object, so each add or remove here must be followed by a
     * notify call.
     */
    private List<DownloadingInfo> downloadingList;
    /**
     * Cached by updateAllButton and true when any entry has status 3; it must be recomputed after
     * each status change or the shared control acts on stale state.
     */
    private boolean anyDownloading;
    /**
     * Decides whether a row tap toggles selection or starts and pauses that task.
     */
    private boolean editMode;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the list is loaded; callbacks that arrive earlier find nothing in
        // findInfo and are dropped.
        DownloadManager2.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        DownloadManager2.getInstance().removeListener(this);

        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_downloading;
    }

    @Override
    protected void initData() {
        setupRecyclerView();

        // Sets the starting non-edit state: edit panel hidden and the adapter out of edit mode.
        exitEditMode();


        allOperateBtn.setOnClickListener(this);
        allStatusIv.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        selectAllBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        // Placeholder sizes until refreshStorageInfo returns.
        storageInfoTv.setText(getString(R.string.download_storage_info, "0MB", "0GB"));
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
            .size(DensityUtils.dp2px(this, 4))
            .colorResId(R.color.trans)
            .build());

        downloadingList = new ArrayList<>();
        adapter = new DownloadingAdapter(this, downloadingList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setSelectListener(this);
    }

    @Override
    protected void initListeners() {
        // Runs on the still-empty list, so the control starts as start-all.
        updateAllButton();

        refreshStorageInfo();

        DownloadTasks.loadDownloadingList(new ResultCallback<List<DownloadingInfo>>() {
            @Override
            public void onResult(List<DownloadingInfo> list) {
                // Appended rather than replaced; this load runs once, from initListeners.
                downloadingList.addAll(list);
                adapter.notifyDataSetChanged();

                updateAllButton();

                updateEmptyView();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_operate_btn:
            case R.id.all_status_iv:
                // The text button and its icon share one action, chosen by the cached
                // anyDownloading flag.
                if (anyDownloading) {
                    DownloadManager2.getInstance().pauseAll();
                } else {
                    startAll();
                }
                break;
            case R.id.edit_btn:
                if (!editMode) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
                break;
            case R.id.select_all_btn:
                adapter.toggleSelectAll();
                break;
            case R.id.delete_btn:
                List<Integer> checkedPositions = adapter.getSelectedPositions();
                confirmDelete(checkedPositions);
                break;
        }
    }

    // status: 1 waiting, 2 paused, 3 downloading, 4 finished, 5 failed
    @Override
    public void onItemClick(View view, int position) {
        if (!editMode) {
            // Finished entries ignore taps and a downloading one is paused. Any other entry
            // resumes if the manager still holds the task, or is restarted from its id otherwise,
            // but only with storage read permission.
            DownloadingInfo info = downloadingList.get(position);
            if (info.status == 4) {
                return ;
            }

            if (info.status == 3) {
                DownloadManager2.getInstance().pauseTask(info.taskId);
            } else if (EasyPermissions.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                if (DownloadManager2.getInstance().containsTask(info.taskId)) {
                    DownloadManager2.getInstance().startTask(info.taskId);
                } else {
                    DownloadUtil.restartDownload(info.taskId, true);
                }
            } else {
                ToastUtil.showShortToastByResId(this, R.string.permission_storage_err);
            }
        } else {
            adapter.toggleSelection(position);
        }
    }

    @Override
    public void onStart(String taskId, long downloadSize, long totalSize) {
        // Marks the entry as downloading (3), then recomputes the shared control so it flips to
        // pause-all.
        DownloadingInfo info = findInfo(taskId);
        if (info != null) {
            info.downloadSize = downloadSize;
            info.status = 3;

            adapter.notifyItemChanged(downloadingList.indexOf(info));

            updateAllButton();
        }
    }

    @Override
    public void onProgress(String taskId, long downloadSize, long totalSize, long speed) {
        DownloadingInfo info = findInfo(taskId);
        if (info != null) {
            info.downloadSize = downloadSize;
            info.speed = speed;

            // No control update here, since progress does not change the status.
            adapter.notifyItemChanged(downloadingList.indexOf(info));
        }
    }

    @Override
    public void onPause(String taskId, long downloadSize, long totalSize) {
        DownloadingInfo info = findInfo(taskId);
        if (info != null) {
            info.downloadSize = downloadSize;
            info.status = 2;

            adapter.notifyItemChanged(downloadingList.indexOf(info));

            updateAllButton();
        }
    }

    @Override
    public void onWait(String taskId, long downloadSize, long totalSize) {
        DownloadingInfo info = findInfo(taskId);
        if (info != null) {
            info.downloadSize = downloadSize;
            info.status = 1;

            adapter.notifyItemChanged(downloadingList.indexOf(info));

            updateAllButton();
        }
    }

    @Override
    public void onFinish(String taskId, String storePath) {
        DownloadingInfo info = findInfo(taskId);
        if (info != null) {
            // Finished entries leave this list entirely; a full rebind is used because every later
            // row shifts up one position.
            downloadingList.remove(info);
            adapter.notifyDataSetChanged();

            updateAllButton();

            updateEmptyView();
        }
    }

    @Override
    public void onFailure(String taskId, String reason) {
        DownloadingInfo info = findInfo(taskId);
        if (info != null) {
            info.status = 5;

            adapter.notifyItemChanged(downloadingList.indexOf(info));

            updateAllButton();
        }
    }

    /**
     * Linear search by task id that returns the first match, or null when the list is empty or the
     * task is not listed.
     */
    private DownloadingInfo findInfo(String taskId) {
        if (downloadingList == null || downloadingList.isEmpty()) {
            return null;
        }

        DownloadingInfo target = null;
        for (DownloadingInfo info : downloadingList) {
            if (info.taskId.equals(taskId)) {
                target = info;
                break;
            }
        }

        return target;
    }

    /**
     * anyDownloading is written in both branches, so after each call it matches the scan: statuses
     * [2, 3, 1] give true and pause-all, while [2, 1] give false and start-all.
     */
    private void updateAllButton() {
        boolean any = false;
        if (downloadingList != null) {
            for (DownloadingInfo info : downloadingList) {
                if (info.status == 3) {
                    any = true;
                    anyDownloading = true;
                    break;
                }
            }
        }
        if (any) {
            allOperateBtn.setText(R.string.download_pause_all);
            allStatusIv.setImageResource(R.drawable.icon_downloading_all_pause);
        } else {
            allOperateBtn.setText(R.string.download_start_all);
            allStatusIv.setImageResource(R.drawable.icon_downloading_all_start);
            anyDownloading = false;
        }
    }

    /**
     * Finished entries are skipped. Each other entry is resumed in the manager if still known
     * there, or restarted from its id otherwise. One permission check covers the whole loop.
     */
    private void startAll() {
        if (!EasyPermissions.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            ToastUtil.showShortToastByResId(this, R.string.permission_storage_err);
        } else {
            for (DownloadingInfo info : downloadingList) {
                if (info.status == 4) {
                    continue;
                }
                if (DownloadManager2.getInstance().containsTask(info.taskId)) {
                    DownloadManager2.getInstance().startTask(info.taskId);
                } else {
                    DownloadUtil.restartDownload(info.taskId, true);
                }
            }
        }
    }

    private void enterEditMode() {
        editMode = true;
        adapter.setEditMode(true);
        editBtn.setText(R.string.cancel);
        editPanel.setVisibility(View.VISIBLE);
    }

    private void exitEditMode() {
        editMode = false;
        adapter.setEditMode(false);
        editBtn.setText(R.string.download_mode_edit);
        editPanel.setVisibility(View.GONE);
    }

    /**
     * Adapter selection callback: 2 checked rows give the delete count string for 2 and enable
     * delete, while none disables it.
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

    private void confirmDelete(final List<Integer> positions) {
        // With nothing selected, no dialog is shown.
        if (positions == null || positions.isEmpty()) {
            return;
        }

        new CommonDialog.Builder(this)
                .setTitle(R.string.download_delete_dialog_title)
                .setMessage(R.string.download_delete_dialog_message)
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
     * Entries are collected first and removed after the loop, because removing by position inside
     * it would shift later indices. Out-of-range positions are skipped.
     */
    private void deleteSelected(List<Integer> positions) {
        List<DownloadingInfo> toDeleteList = new ArrayList<>();
        for (Integer pos : positions) {
            if (pos < downloadingList.size()) {
                DownloadingInfo info = downloadingList.get(pos);
                DownloadManager2.getInstance().removeTask(info.taskId);
                DownloadTasks.deleteDownload(info.taskId);
                toDeleteList.add(info);
            }
        }
        downloadingList.removeAll(toDeleteList);

        // Selection is cleared before leaving edit mode so no selected positions outlive the rows
        // that were removed.
        adapter.clearSelection();

        updateAllButton();

        updateEmptyView();

        exitEditMode();

        // Used space has changed, so the storage line is reloaded.
        refreshStorageInfo();
    }

    private void refreshStorageInfo() {
        DownloadTasks.loadDownloadSize(new ResultCallback<Long>() {
            @Override
            public void onResult(Long result) {
                // The result may arrive after the activity has begun closing, and in that case the
                // text is left alone.
                if (!isFinishing()) {
                    // Free space is read fresh from the storage root each time, while used space
                    // is the total passed back by loadDownloadSize.
                    long remain = FileHelper.getAvailableSpace(StoragePaths.ROOT_DIR);
                    long used = result;
                    storageInfoTv.setText(getString(R.string.download_storage_info
                            , FileSizeFormatter.format(used, 2, -1)
                            , FileSizeFormatter.format(remain, 2, -1)));
                }
            }
        });
    }

    private void updateEmptyView() {
        // The empty view shows when the list is null or empty.
        emptyView.setVisibility(downloadingList != null && !downloadingList.isEmpty()
                ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves edit mode; the next one closes the screen.
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }
}
