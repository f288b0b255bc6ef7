/*
 * List of downloaded collections inside the download screen, reloaded on each resume and whenever
 * the download manager reports a finished download. Tapping a collection opens its detail screen.
 * The edit button toggles a selection mode whose delete action removes whole collections by pid
 * after confirmation. The fragment hides its own root view when the list is empty and tells the
 * host Refreshable, which reads hasCollections from that visibility to decide whether to show its
 * empty view. The storage text shows the downloaded size against the app root directory's storage
 * size.
 */
package com.netease.awakening.modules.download.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakeing.view.CommonDialog;
import com.netease.awakening.R;
import com.netease.awakening.constant.StoragePaths;
import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.modules.download.adapter.DownloadCollectionAdapter;
import com.netease.awakening.modules.download.bean.DownloadCollectionInfo;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.awakening.view.Refreshable;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.common.FileSizeFormatter;
import com.netease.vopen.utils.file.FileHelper;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.download.ListenerAdapter;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.decoration.HorizontalDividerItemDecoration;
import com.netease.vopen.view.recyclerView.selectadapter.SelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载的合集Fragment
 */
public class DownloadCollectionFragment extends BaseFragment implements View.OnClickListener,OnItemClickListener,
        SelectListener {
    @BindView(R.id.edit_btn)
    protected TextView editBtn;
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
     * Null until the host calls setActivityListener, so every use checks it first.
     */
    private Refreshable activityListener;
    private DownloadCollectionAdapter adapter;
    /**
     * Backing list for the adapter, mutated in place by loads and deletions.
     */
    private List<DownloadCollectionInfo> collectionList;
    /**
     * Decides whether a tap opens a collection or toggles its selection, and whether
     * handleBackPress consumes the press.
     */
    private boolean editMode;
    /**
     * A finished download can add a collection or change sizes, so both the list and the storage
     * text are reloaded.
     */
    private DownloadListener2 downloadFinishListener = new ListenerAdapter() {
        @Override
        public void onFinish(String taskId, String localPath) {
            Logger.debug("NeteaseLog", "download Finish , reload collection list");
            loadCollections();
            updateStorageInfo();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the shared DownloadManager2 instance; onDestroyView removes the same
        // listener.
        DownloadManager2.getInstance().addListener(downloadFinishListener);
    }

    @Override
    public void onDestroyView() {
        DownloadManager2.getInstance().removeListener(downloadFinishListener);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_collection;
    }

    @Override
    protected void initData() {
        setupRecyclerView();
        // Sets the initial edit label and hides the edit panel.
        exitEditMode();
        editBtn.setOnClickListener(this);
        selectAllBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        // Placeholder text until updateStorageInfo's callback arrives.
        storageInfoTv.setText(getString(R.string.download_storage_info, "0MB", "0GB"));
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DensityUtils.dp2px(getActivity(), 4))
                .colorResId(R.color.trans)
                .build();
        recyclerView.addItemDecoration(divider);
        collectionList = new ArrayList<>();
        adapter = new DownloadCollectionAdapter(getActivity(), collectionList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setSelectListener(this);
    }

    @Override
    protected void initListeners() {
        // Before the first load the list is empty, so this hides the fragment until collections
        // arrive.
        updateEmptyState();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStorageInfo();
        loadCollections();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                confirmDelete(adapter.getSelectedPositions());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (!editMode) {
            // Outside edit mode a tap opens the detail screen with the collection's title and pid.
            DownloadCollectionDetailActivity.start(getActivity(), collectionList.get(position).title,
                    collectionList.get(position).pid);
        } else {
            adapter.toggleSelection(position);
        }
    }

    private void loadCollections() {
        DownloadTasks.loadDownloadCollections(new ResultCallback<List<DownloadCollectionInfo>>() {
            @Override
            public void onResult(List<DownloadCollectionInfo> data) {
                // A null result counts as empty, and the empty state is re-checked after each
                // load.
                collectionList.clear();
                if (data != null) {
                    collectionList.addAll(data);
                }
                adapter.notifyDataSetChanged();
                updateEmptyState();
            }
        });
    }

    /**
     * The host is refreshed only on a real visibility change; e.g. an empty list while visible
     * hides the root and calls refresh, while an empty list already hidden does nothing.
     */
    private void updateEmptyState() {
        if (collectionList.isEmpty()) {
            if (rootView.getVisibility() == View.VISIBLE) {
                rootView.setVisibility(View.GONE);
                if (activityListener != null) {
                    activityListener.refresh();
                }
            }
        } else if (rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);
            if (activityListener != null) {
                activityListener.refresh();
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
     * SelectListener callback that syncs the delete button's count and enabled state and the
     * select-all label with the adapter's selection.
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
     * Deletion waits for the user to confirm in the dialog; cancel only dismisses it.
     */
    private void confirmDelete(final List<Integer> selectedPositions) {
        if (selectedPositions == null || selectedPositions.isEmpty()) {
            return;
        }
        new CommonDialog.Builder(getActivity())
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
     * Items are collected first and removed together, so earlier removals cannot shift later
     * positions during the loop.
     */
    private void deleteSelected(List<Integer> selectedPositions) {
        List<DownloadCollectionInfo> removeList = new ArrayList<>();
        for (Integer position : selectedPositions) {
            // Out-of-range positions are skipped rather than throwing.
            if (position < collectionList.size()) {
                DownloadCollectionInfo deleteInfo = collectionList.get(position);
                // Deletes every download of the collection by its pid, not single tracks.
                DownloadTasks.deleteCollectionDownloads(deleteInfo.pid);
                removeList.add(deleteInfo);
            }
        }
        collectionList.removeAll(removeList);
        adapter.clearSelection();
        exitEditMode();
        // Deleting the last collection hides this fragment and lets the host show its empty view.
        updateEmptyState();
        updateStorageInfo();
    }

    private void updateStorageInfo() {
        DownloadTasks.loadDownloadSize(new ResultCallback<Long>() {
            @Override
            public void onResult(Long totalLength) {
                // The callback can arrive after the fragment is detached, when getString and the
                // views are no longer usable.
                if (!isAdded()) {
                    return;
                }
                long total = FileHelper.getStorageSize(StoragePaths.ROOT_DIR);
                storageInfoTv.setText(getString(R.string.download_storage_info,
                        FileSizeFormatter.format(totalLength, 2, -1),
                        FileSizeFormatter.format(total, 2, -1)));
            }
        });
    }

    public void setActivityListener(Refreshable activityListener) {
        this.activityListener = activityListener;
    }

    /**
     * Answers from root-view visibility, which updateEmptyState keeps in step with whether
     * collectionList is empty.
     */
    public boolean hasCollections() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true when it consumed the back press by leaving edit mode.
     */
    public boolean handleBackPress() {
        if (editMode) {
            exitEditMode();
            return true;
        }
        return false;
    }
}
