/*
 * Stores and looks up local file paths in SubtitleDao, keyed by pid, mid and an int type, with the
 * DAO calls on the io thread. Lookups check the file system: a recorded path whose file no longer
 * exists is deleted and reported as null.
 */
package com.netease.awakening.task;

import com.netease.awakeing.db.SubtitleDao;

import java.io.File;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class LocalMusicTasks {
    public static void loadLocalPath(final String pid, final String mid, final int type, final ResultCallback<String> callback) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> e) {
                String filePath = SubtitleDao.getInstance().getFilePath(pid, mid, type);
                // 如果文件不存在删除该记录
                if (filePath != null && !new File(filePath).exists()) {
                    SubtitleDao.getInstance().deleteSubtitle(pid, mid, type);
                    filePath = null;
                }
                // The callback thus gets null both when no path was recorded and when the file was
                // missing; in the second case the record is gone for later calls too.
                e.onNext(filePath);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String filePath) {
                        if (callback != null) {
                            callback.onResult(filePath);
                        }
                    }
                });
    }

    /**
     * Fire-and-forget write with no completion signal: nothing is emitted, so the empty subscriber
     * never runs and callers cannot tell when the save finishes.
     */
    public static void saveLocalPath(final String pid, final String mid, final int type, final String filePath) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                SubtitleDao.getInstance().saveSubtitle(pid, mid, type, filePath);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                    }
                });
    }
}
