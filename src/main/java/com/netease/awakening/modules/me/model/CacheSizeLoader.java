/*
 * Reports two numbers through a MePresenter.MeCallback. The download count comes from
 * DownloadTasks. The cache size is the image cache folder plus the app's external cache folder,
 * summed on an io thread and delivered on the main thread. Each call starts its own load.
 */
package com.netease.awakening.modules.me.model;

import android.content.Context;
import android.os.Build;

import com.netease.awakening.constant.StoragePaths;
import com.netease.awakening.modules.me.presenter.MePresenter;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.vopen.utils.file.FileHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;

public class CacheSizeLoader {

    private MePresenter.MeCallback callback = null;

    public CacheSizeLoader(MePresenter.MeCallback callback) {
        this.callback = callback;
    }

    public void loadCount() {
        ResultCallback<Integer> resultCallback = new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                callback.onCount(result);
            }
        };
        DownloadTasks.loadDownloadCount(resultCallback);
    }

    public void calculateCacheSize(final Context context) {
        //计算缓存的监听器
        Observer observer = new Observer<Long>() {
            // Completion and errors are ignored, so a failed size load leaves the view with no
            // cache size callback at all.
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(Long size) {
                callback.onCacheSize(size);
            }
        };

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> s) {
                long size = 0;
                // An exception stops the sum where it is, and the part already added is still
                // sent; for example, an unreadable external folder still reports the image cache
                // size.
                try {
                    File imgFile = new File(StoragePaths.IMAGE_CACHE_DIR);
                    size += FileHelper.getSize(imgFile);

                    // getExternalCacheDir exists from API 8, which is the first level above
                    // ECLAIR_MR1.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 && context != null) {
                        File cacheDir = context.getExternalCacheDir();
                        // It returns null when external storage is not available, and in that case
                        // this folder is skipped.
                        if (cacheDir != null)
                            size += FileHelper.getSize(cacheDir);
                    }
                } catch (Exception ignored) {}

                try {
                    s.onNext(size);
                    s.onCompleted();
                } catch (Exception e) {
                    s.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
