/*
 * Shows a compact panel for the first downloading entry plus a count of downloads, and keeps both
 * in step with the download manager. While its view exists the fragment is a download listener.
 * Each callback either patches the cached downloadInfo in place and redraws, or asks DownloadTasks
 * to reload the first entry and the count asynchronously. refreshView hides the root view when
 * there is nothing to show and tells the Refreshable host whenever visibility flips, so the host
 * can re-layout. Tapping the panel opens DownloadingActivity.
 */
package com.netease.awakening.modules.download.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.modules.download.bean.DownloadingInfo;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.awakening.view.Refreshable;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.utils.common.FileSizeFormatter;

public class DownloadPreviewFragment extends BaseFragment implements DownloadListener2 {
    /**
     * Host told only when the panel switches between shown and hidden; when null, nobody is
     * notified.
     */
    private Refreshable listener;

    @BindView(R.id.count_tv)
    protected TextView countTv;
    @BindView(R.id.title_tv)
    protected TextView titleTv;
    @BindView(R.id.progress_bar)
    ProgressBar progressbar;
    @BindView(R.id.speed_tv)
    TextView speedTv;
    @BindView(R.id.percent_tv)
    TextView percentTv;

    /**
     * Cached first downloading entry, null until the first load returns or when the load finds
     * none, which keeps the panel hidden; callbacks mutate it in place between loads.
     */
    private DownloadingInfo downloadInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered each time the view is created. Events that arrive before the first load see
        // a null downloadInfo and trigger a load instead of an update.
        DownloadManager2.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down so later callbacks stop touching the bound
        // views.
        DownloadManager2.getInstance().removeListener(this);

        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_downloading_preview;
    }

    @Override
    protected void initData() {
        // The whole panel is a single click target.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadingActivity.start(getActivity());
            }
        });
    }

    @Override
    protected void initListeners() {
        // Runs while downloadInfo is still null, so a visible root is hidden and the host told;
        // the count reads 0 until loadTaskCount returns.
        refreshView();

        showCount(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so changes made while the fragment was in the background are
        // picked up.
        loadInfo();
    }

    // status: 1 waiting, 2 paused, 3 downloading, 4 finished, 5 failed
    @Override
    public void onStart(String taskId, long downloadSize, long totalSize) {
        // A task starting while the shown entry is already downloading only changes the count.
        // Otherwise the first downloading entry may now differ, so everything is reloaded. The
        // task id is not compared here.
        if (downloadInfo != null && downloadInfo.status == 3) {
            loadTaskCount();
            return ;
        }
        loadInfo();
    }

    @Override
    public void onProgress(String taskId, long downloadSize, long totalSize, long speed) {
        if (downloadInfo == null) {
            loadInfo();
            return ;
        }

        // Progress for other tasks is ignored. Only the shown task's size and speed are patched,
        // with no reload, which keeps frequent progress events cheap.
        if (downloadInfo.taskId.equals(taskId)) {
            downloadInfo.downloadSize = downloadSize;
            downloadInfo.speed = speed;
            refreshView();
        }
    }

    @Override
    public void onPause(String taskId, long downloadSize, long totalSize) {
        if (downloadInfo == null) {
            loadInfo();
            return ;
        }

        if (downloadInfo.taskId.equals(taskId)) {
            downloadInfo.downloadSize = downloadSize;
            downloadInfo.status = 2;
            // Redrawn at once from the patched state, then reloaded, because a paused task may no
            // longer be the entry that should be shown.
            refreshView();
            loadInfo();
        }
    }

    @Override
    public void onWait(String taskId, long downloadSize, long totalSize) {
        if (downloadInfo == null) {
            loadInfo();
            return ;
        }

        if (downloadInfo.taskId.equals(taskId)) {
            downloadInfo.downloadSize = downloadSize;
            downloadInfo.status = 1;
            refreshView();
            loadInfo();
        }
    }

    @Override
    public void onFinish(String taskId, String storePath) {
        if (downloadInfo != null && downloadInfo.taskId.equals(taskId)) {
            // The finished entry is drawn as full, e.g. 10 MB of 10 MB, before the reload below
            // swaps in the next entry or hides the panel.
            downloadInfo.downloadSize = downloadInfo.totalSize;
            downloadInfo.status = 4;
            refreshView();
        }

        // Reloads for any finished task, matched or not, since the count changes either way.
        loadInfo();
    }

    @Override
    public void onFailure(String taskId, String reason) {
        if (downloadInfo == null) {
            loadInfo();
            return ;
        }

        if (downloadInfo.taskId.equals(taskId)) {
            downloadInfo.status = 5;
            refreshView();
            loadInfo();
        }
    }

    /**
     * 加载数据
     */
    private void loadInfo() {
        loadTaskCount();

        // The callback replaces the cache wholesale, and a null result hides the panel through
        // refreshView. The count request and this request complete independently, with no fixed
        // order between them.
        DownloadTasks.loadFirstDownloading(new ResultCallback<DownloadingInfo>() {
            @Override
            public void onResult(DownloadingInfo result) {
                downloadInfo = result;
                refreshView();
            }
        });
    }

    private void loadTaskCount() {
        DownloadTasks.loadDownloadCount(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer count) {
                showCount(count);
            }
        });
    }

    private void refreshView() {
        if (downloadInfo == null) {
            // The host is called only on a real change, detected through the current visibility,
            // not on every redraw.
            if (rootView.getVisibility() == View.VISIBLE) {
                rootView.setVisibility(View.GONE);

                if (listener != null) {
                    listener.refresh();
                }
            }
        } else {
            if (rootView.getVisibility() == View.GONE) {
                rootView.setVisibility(View.VISIBLE);

                if (listener != null) {
                    listener.refresh();
                }
            }

            titleTv.setText(downloadInfo.title);
            // Sizes are narrowed to int because ProgressBar takes int bounds.
            progressbar.setMax((int) downloadInfo.totalSize);
            progressbar.setProgress((int) downloadInfo.downloadSize);
            // Shows the downloaded size over the total size, each formatted by FileSizeFormatter.
            percentTv.setText(FileSizeFormatter.format(downloadInfo.downloadSize, 2, -1) + "/"
                    + FileSizeFormatter.format(downloadInfo.totalSize, 2, -1));
            // A speed figure appears only while downloading (3). Other known statuses show a fixed
            // label, and any other value clears the text.
            switch (downloadInfo.status) {
                case 1:
                    speedTv.setText(R.string.downloading_wait);
                    break;
                case 3:
                    speedTv.setText(App.appContext.getString(R.string.downloading_speed, FileSizeFormatter.format(downloadInfo.speed, 2, -1)));
                    break;
                case 2:
                    speedTv.setText(R.string.downloading_pause);
                    break;
                case 4:
                    speedTv.setText(R.string.downloading_finish);
                    break;
                case 5:
                    speedTv.setText(R.string.downloading_fail);
                    break;
                default:
                    speedTv.setText("");
                    break;
            }
        }
    }

    private void showCount(int count) {
        countTv.setText(String.valueOf(count));
    }

    public void setListener(Refreshable listener) {
        this.listener = listener;
    }

    /**
     * Lets the host ask whether the panel is shown, which follows whether downloadInfo was null at
     * the last redraw.
     */
    public boolean isPanelVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }
}
