/*
 * Starts, restarts and resumes music downloads by checking database records against files on disk
 * and handing engine tasks to DownloadManager2. Each method reads and writes the database on an io
 * thread, turns the record into an engine Task, then adds it to the manager on the main thread. A
 * record whose stored byte count already equals its size is set to status 4 instead of being
 * downloaded. A record whose file is missing or short is recreated or reset first.
 */
package com.netease.awakening.download;

import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakeing.db.DownloadMusicDao.DownloadTask;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.download.AbDownloadManager.Task;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.List;

/**
 * 类DownloadUtil.java的实现描述：下载工具
 */
public class DownloadUtil {


    /**
     * Reuses the stored record for the same pid and mid when its file checks out; otherwise
     * deletes it and builds a new one from musicInfo. Emits null when the info has no media, and
     * the later steps pass null through without acting.
     */
    public static void startDownload(final MusicInfo musicInfo) {
        Observable.just(musicInfo)
                .map(new Func1<MusicInfo, DownloadTask>() {
                    @Override
                    public DownloadTask call(MusicInfo mInfo) {
                        DownloadTask task = DownloadMusicDao.getInstance().findByPidAndMid(mInfo.getPid(), mInfo.getMid());
                        //已存在下载任务
                        if (task != null && !isDownloadFileValid(task)) {
                            DownloadMusicDao.getInstance().deleteByTaskId(task.taskId);
                            task = null;
                        }

                        if (task == null) {
                            task = DownloadConvert.createDownloadTask(mInfo);
                            //插入数据库
                            if (task != null) {
                                DownloadMusicDao.getInstance().insert(task);
                            }
                        }

                        return task;
                    }
                }).map(new Func1<DownloadTask, Task>() {
            @Override
            public Task call(DownloadTask task) {
                Task vopenTask = null;
                // Records already at status 4 produce no task. When the stored bytes equal the
                // size the record is set to status 4 and nothing is queued; for example 3000 of
                // 3000 bytes skips the download, while 1000 of 3000 resumes from byte 1000.
                if (task != null && task.downloadStatus != 4) {
                    if (task.downloadSize == task.size) {
                        //如果已下载完成，直接置成完成状态
                        DownloadMusicDao.getInstance().updateStatus(task.taskId, 4);
                    } else {
                        vopenTask = DownloadConvert.toVopenDownloadTask(task);
                    }
                }
                return vopenTask;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Task>() {
                    @Override
                    public void call(Task task) {
                        if (task != null) {
                            // Runs on the main thread; a null task means there is nothing to
                            // download.
                            DownloadManager2.getInstance().addTask(task);
                        }
                    }
                });
    }

    /**
     * Works like startDownload but looks up an existing task id and never creates a record; an
     * unknown id emits null and nothing is queued. When auto is true the task gets default status
     * 2 before being added.
     */
    public static void restartDownload(final String taskId, final boolean auto) {
        Observable.create(new Observable.OnSubscribe<DownloadTask>() {
            @Override
            public void call(Subscriber<? super DownloadTask> subscriber) {
                DownloadTask task = DownloadMusicDao.getInstance().findByTaskId(taskId);
                //已存在下载任务
                if (task != null && !isDownloadFileValid(task)) {
                    //下载文件损坏需要重新下载了
                    DownloadMusicDao.getInstance().updateProgress(task.taskId, 1, 0L);
                    task.downloadStatus = 1;
                    task.downloadSize = 0L;
                }

                subscriber.onNext(task);
            }
        }).map(new Func1<DownloadTask, Task>() {
            @Override
            public Task call(DownloadTask task) {
                Task vopenTask = null;
                if (task != null && task.downloadStatus != 4) {
                    if (task.downloadSize == task.size) {
                        //如果已下载完成，直接置成完成状态
                        DownloadMusicDao.getInstance().updateStatus(task.taskId, 4);
                    } else {
                        vopenTask = DownloadConvert.toVopenDownloadTask(task);
                    }
                }
                return vopenTask;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Task>() {
                    @Override
                    public void call(Task task) {
                        if (task != null) {
                            if (auto) {
                                //自动恢复的任务设置默认状态
                                task.setDefaultStatus(2);
                            }
                            DownloadManager2.getInstance().addTask(task);
                        }
                    }
                });
    }

    /**
     * Loads pending records on an io thread and calls restartDownload for each with auto false, so
     * each one gets its own lookup and file check; a null or empty list does nothing.
     */
    public static void resumeAllDownloads() {
        Observable.create(new Observable.OnSubscribe<List<DownloadTask>>() {
                    @Override
                    public void call(Subscriber<? super List<DownloadTask>> subscriber) {
                        subscriber.onNext(DownloadMusicDao.getInstance().findPending());
                    }
                })
                .map(new Func1<List<DownloadTask>, Void>() {
                    @Override
                    public Void call(List<DownloadTask> tasks) {
                        if (tasks != null && !tasks.isEmpty()) {
                            for (DownloadTask task : tasks) {
                                restartDownload(task.taskId, false);
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 判断下载文件是否损坏
     */
    public static boolean isDownloadFileValid(DownloadTask task) {
        // Returns false only when some bytes are recorded and the file is missing or shorter than
        // that count; for example 5000 recorded bytes with a 3000-byte file fail. With zero
        // recorded bytes the file is not checked and the result is true.
        if (task.downloadSize > 0L) {
            Logger.i("DownloadUtil", "\u672c\u5730\u6709\u4e0b\u8f7d\u8bb0\u5f55:" + task.mTitle);
            //判断下载文件
            File f = new File(task.filePath);
            if (!f.exists() || f.length() < task.downloadSize) {
                //重新下载
                Logger.e("DownloadUtil", "\u4e0b\u8f7d\u6587\u4ef6\u9519\u8bef\uff0c\u91cd\u65b0\u4e0b\u8f7d:" + task.mTitle);
                return false;
            }
        }
        return true;
    }
}
