/*
 * Singleton download engine for the app that decides when tasks may start and saves their
 * progress. setConfig must run before the first getInstance, which builds the instance from that
 * builder. canStart allows starts by network type and the mobile-data setting, and onTaskProgress
 * writes each music task's progress to the database on one background thread, so writes are
 * applied in the order the callbacks arrive.
 */
package com.netease.awakening.download;

import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakeing.settings.SettingsStore;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.download.AbDownloadManager;
import com.netease.vopen.utils.network.NetworkUtils;
import com.netease.vopen.utils.ToastUtil;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理器
 */
public class DownloadManager2 extends AbDownloadManager {
    protected final String tag2 = "DownloadManager";
    /**
     * One thread runs every progress write, so updates are applied one at a time and in order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private static DownloadManager2 instance;
    private static Builder config;

    private DownloadManager2(Builder builder) {
        super(builder);
    }

    public static DownloadManager2 getInstance() {
        // Created lazily from the stored builder; calling setConfig again later does not change an
        // instance that already exists.
        if (instance == null) {
            if (config == null) {
                throw new RuntimeException("DownloadManager::Init::Invoke init(context) first!");
            } else {
                instance = new DownloadManager2(config);
            }
        }
        return instance;
    }

    public static void setConfig(Builder builder) {
        config = builder;
    }

    /** 启动所有当前任务 */
    public void resumeTasks() {
        Logger.i(tag2, "resumeTasks");
        DownloadUtil.resumeAllDownloads();
    }

    @Override
    protected boolean canStart(boolean isManual) {
        // Stays false unless a branch below allows the start; a network that is available but
        // neither wifi nor mobile also ends as false, with no toast.
        boolean result = false;
        if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
            //无网络
            if (isManual) {
                ToastUtil.showShortToastByResId(App.appContext, R.string.net_close_error);
            }
        } else if (NetworkUtils.isWifi(App.appContext)) {
            //wifi
            result = true;
        } else if (NetworkUtils.isMobile(App.appContext)) {
            //移动网络
            if (SettingsStore.isDownloadWith4g()) {
                result = true;
            } else {
                if (isManual) {
                    ToastUtil.showShortToastByResId(App.appContext, R.string.download_wifi_net_error);
                }
            }
        }
        return result;
    }

    @Override
    public void onTaskProgress(final String taskId, final int status, final long currentBytes, final long totalBytes) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Only ids built by MusicKeyUtil are saved; progress for any other task id is
                // ignored here.
                if (MusicKeyUtil.isMusicKey(taskId)) {
                    //音频任务
                    if (status == 4) {
                        Logger.i(tag2, "saveDownloadStatus " + taskId + " status=" + status + " currentBytes=" + currentBytes + " totalBytes=" + totalBytes);
                    }
                    DownloadMusicDao.getInstance().updateDownloadInfo(taskId, status, currentBytes, totalBytes);
                }
            }
        }).subscribeOn(Schedulers.from(executor)).subscribe();
    }
}
