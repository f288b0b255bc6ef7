/*
 * Static helpers that run download queries and deletions against DownloadMusicDao off the main
 * thread. Each method builds a one-shot RxJava chain: DAO work, and any mapping into UI beans,
 * runs on Schedulers.io(), and the result goes to a ResultCallback on the Android main thread.
 * Lists of finished tasks are enriched from MusicCollectionDao and MusicPlayRecordDao, while
 * unfinished tasks are converted by DownloadConvert. The delete methods remove the file on disk
 * before its DAO record and report nothing back.
 */
package com.netease.awakening.task;

import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakeing.db.MusicCollectionDao;
import com.netease.awakeing.db.MusicPlayRecordDao;
import com.netease.awakening.download.DownloadConvert;
import com.netease.awakening.download.DownloadUtil;
import com.netease.awakening.download.MusicKeyUtil;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.download.bean.DownloadCollectionInfo;
import com.netease.awakening.modules.download.bean.DownloadMusicInfo;
import com.netease.awakening.modules.download.bean.DownloadingInfo;
import com.netease.vopen.utils.file.FileHelper;
import com.netease.vopen.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class DownloadTasks {
    /**
     * Stricter than queryDownloaded: a record counts only when it exists, has downloadStatus 4 and
     * passes DownloadUtil.isDownloadFileValid. A status-4 record whose file fails that check is
     * deleted as a side effect, so later calls also report false. With a null callback the work,
     * including that deletion, still runs.
     */
    public static void verifyDownloaded(final String pid, final String mid, final ResultCallback<Boolean> callback) {
        Observable.create(new Observable.OnSubscribe<DownloadMusicDao.DownloadTask>() {
            @Override
            public void call(Subscriber<? super DownloadMusicDao.DownloadTask> e) {
                // The lookup sits inside create so it runs on the io thread set below; a missing
                // record is emitted as null and handled by the map.
                e.onNext(DownloadMusicDao.getInstance().findByPidAndMid(pid, mid));
            }
        }).map(new Func1<DownloadMusicDao.DownloadTask, Boolean>() {
            @Override
            public Boolean call(DownloadMusicDao.DownloadTask task) {
                if (task == null) {
                    return false;
                } else if (task.downloadStatus != 4) {
                    return false;
                } else if (!DownloadUtil.isDownloadFileValid(task)) {
                    // Removing the record keeps the database from listing a download whose file
                    // fails validation; the same pid and mid that found the task are used to
                    // delete it.
                    DownloadMusicDao.getInstance().deleteByPidAndMid(pid, mid);
                    return false;
                } else {
                    return true;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean downloaded) {
                        if (callback != null) {
                            callback.onResult(downloaded);
                        }
                    }
                });
    }

    /**
     * Relies only on DownloadMusicDao.exists for the pair, with no status or file check here;
     * verifyDownloaded is the variant that also checks the file.
     */
    public static void queryDownloaded(final String pid, final String mid, final ResultCallback<Boolean> callback) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> e) {
                e.onNext(DownloadMusicDao.getInstance().exists(pid, mid));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean downloaded) {
                        if (callback != null) {
                            callback.onResult(downloaded);
                        }
                    }
                });
    }

    public static void queryDownloadedList(final List<MusicInfo> listData, final ResultCallback<List<Boolean>> callback) {
        // the whole list is emitted as one item
        Observable.<List<MusicInfo>>just(listData)
                .map(new Func1<List<MusicInfo>, List<Boolean>>() {
                    @Override
                    public List<Boolean> call(List<MusicInfo> listData) {
                        // The output is index-aligned with listData: for [a, b, c] where only b
                        // has a record, the callback gets [false, true, false]. An empty input
                        // gives an empty list, and listData must not be null.
                        List<Boolean> result = new ArrayList<>();
                        for (MusicInfo item : listData) {
                            // One exists query per item, all on the io thread, so a list of n
                            // tracks costs n DAO calls.
                            final boolean exists = DownloadMusicDao.getInstance().exists(item.getPid(), item.getMid());
                            result.add(exists);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Boolean>>() {
                    @Override
                    public void call(List<Boolean> downloadedList) {
                        if (callback != null) {
                            callback.onResult(downloadedList);
                        }
                    }
                });
    }

    /**
     * Passes the DAO's mids for the pid straight through. Unlike most methods here, the callback
     * is called without a null check, so it must not be null.
     */
    public static void loadDownloadUrls(final String pid, final ResultCallback<List<String>> callback) {
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                subscriber.onNext(DownloadMusicDao.getInstance().listMidsByPid(pid));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(final List<String> list) {
                        callback.onResult(list);
                    }
                });
    }

    /**
     * Builds one DownloadCollectionInfo per distinct pid among finished tasks, in the order each
     * pid first appears, with downloadedCount set to that pid's number of finished tasks. For
     * tasks with pids [A, B, A] the result is [A with count 2, B with count 1].
     */
    public static void loadDownloadCollections(final ResultCallback<List<DownloadCollectionInfo>> callback) {
        Observable
                .create(new Observable.OnSubscribe<List<DownloadMusicDao.DownloadTask>>() {
                    @Override
                    public void call(Subscriber<? super List<DownloadMusicDao.DownloadTask>> listener) {
                        // findFinished supplies the finished tasks from every collection; grouping
                        // by pid happens in the map below.
                        listener.onNext(DownloadMusicDao.getInstance().findFinished());
                    }
                })
                .map(new Func1<List<DownloadMusicDao.DownloadTask>, List<DownloadCollectionInfo>>() {
                    @Override
                    public List<DownloadCollectionInfo> call(List<DownloadMusicDao.DownloadTask> downloadTasks) {
                        // A null task list is forwarded as a null result rather than an empty
                        // list, so the callback must handle null.
                        if (downloadTasks == null) {
                            return null;
                        }
                        List<DownloadCollectionInfo> result = new ArrayList<>();
                        for (DownloadMusicDao.DownloadTask task : downloadTasks) {
                            boolean added = false;
                            // Linear search over the groups built so far; for n tasks spread over
                            // k collections this is up to n*k pid comparisons.
                            for (DownloadCollectionInfo item : result) {
                                if (item.pid.equals(task.pid)) {
                                    item.downloadedCount++;
                                    added = true;
                                    break;
                                }
                            }
                            if (!added) {
                                DownloadCollectionInfo item = new DownloadCollectionInfo();
                                // Metadata stored in MusicCollectionDao, as CollectionSaver writes
                                // it, takes priority; this lookup happens once per pid, when its
                                // group is first created.
                                MusicCollectionDao.MusicCollectionItem collection = MusicCollectionDao.getInstance().findByPid(task.pid);
                                if (collection != null) {
                                    item.pid = collection.pid;
                                    item.title = collection.title;
                                    item.imageUrl = collection.imageUrl;
                                    item.playCount = collection.playCount;
                                } else {
                                    // Fallback when no collection record exists: the task's own
                                    // copy of the parent title and image is used, and play count
                                    // is reported as 0.
                                    item.pid = task.pid;
                                    item.title = task.pTitle;
                                    item.imageUrl = task.pImgUrl;
                                    item.playCount = 0;
                                }
                                // Starts at 1 because the current task is the first member of the
                                // new group; later tasks with the same pid increment it in the
                                // loop above.
                                item.downloadedCount = 1;
                                result.add(item);
                            }
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DownloadCollectionInfo>>() {
                    @Override
                    public void call(List<DownloadCollectionInfo> collectionInfo) {
                        if (callback != null) {
                            callback.onResult(collectionInfo);
                        }
                    }
                });
    }

    /**
     * Lists the finished tasks of one pid as DownloadMusicInfo, each enriched with its saved play
     * progress.
     */
    public static void loadDownloadMusics(final String pid, final ResultCallback<List<DownloadMusicInfo>> callback) {
        Observable
                .just(pid)
                .map(new Func1<String, List<DownloadMusicDao.DownloadTask>>() {
                    @Override
                    public List<DownloadMusicDao.DownloadTask> call(String pid) {
                        // Doing the query in map over just(pid) still places the DAO call on the
                        // io scheduler set below.
                        return DownloadMusicDao.getInstance().findFinishedByPid(pid);
                    }
                })
                .map(new Func1<List<DownloadMusicDao.DownloadTask>, List<DownloadMusicInfo>>() {
                    @Override
                    public List<DownloadMusicInfo> call(List<DownloadMusicDao.DownloadTask> downloadTasks) {
                        if (downloadTasks == null) {
                            return null;
                        }
                        List<DownloadMusicInfo> result = new ArrayList<>();
                        for (DownloadMusicDao.DownloadTask task : downloadTasks) {
                            DownloadMusicInfo musicInfo = new DownloadMusicInfo();
                            musicInfo.pid = task.pid;
                            musicInfo.mid = task.mid;
                            musicInfo.title = task.mTitle;
                            musicInfo.mediaUrl = task.downloadUrl;
                            musicInfo.imageUrl = task.imgUrl;
                            musicInfo.author = task.author;
                            musicInfo.playTitle = task.pTitle;
                            musicInfo.playImageUrl = task.pImgUrl;
                            musicInfo.totalSize = task.size;
                            musicInfo.duration = task.duration;
                            // One play-record lookup per task; when none exists, recordDuration
                            // keeps the value DownloadMusicInfo starts with.
                            MusicPlayRecordDao.MusicPlayRecord record = MusicPlayRecordDao.getInstance().findByPidAndMid(task.pid, task.mid);
                            if (record != null) {
                                musicInfo.recordDuration = record.playTime;
                            }
                            result.add(musicInfo);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DownloadMusicInfo>>() {
                    @Override
                    public void call(List<DownloadMusicInfo> musicInfo) {
                        if (callback != null) {
                            callback.onResult(musicInfo);
                        }
                    }
                });
    }

    /**
     * Unfinished tasks are converted one to one by DownloadConvert in the DAO's order; a null DAO
     * result stays null.
     */
    public static void loadDownloadingList(final ResultCallback<List<DownloadingInfo>> callback) {
        Observable
                .create(new Observable.OnSubscribe<List<DownloadMusicDao.DownloadTask>>() {
                    @Override
                    public void call(Subscriber<? super List<DownloadMusicDao.DownloadTask>> subscriber) {
                        subscriber.onNext(DownloadMusicDao.getInstance().findUnfinished());
                    }
                })
                .map(new Func1<List<DownloadMusicDao.DownloadTask>, List<DownloadingInfo>>() {
                    @Override
                    public List<DownloadingInfo> call(List<DownloadMusicDao.DownloadTask> downloadTasks) {
                        if (downloadTasks == null) {
                            return null;
                        }
                        List<DownloadingInfo> result = new ArrayList<>();
                        for (DownloadMusicDao.DownloadTask item : downloadTasks) {
                            result.add(DownloadConvert.toDownloadingInfo(item));
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DownloadingInfo>>() {
                    @Override
                    public void call(List<DownloadingInfo> downloadingInfo) {
                        if (callback != null) {
                            callback.onResult(downloadingInfo);
                        }
                    }
                });
    }

    /**
     * Picks a single unfinished task to show, or delivers null when the DAO returns null or an
     * empty list.
     */
    public static void loadFirstDownloading(final ResultCallback<DownloadingInfo> callback) {
        Observable
                .create(new Observable.OnSubscribe<List<DownloadMusicDao.DownloadTask>>() {
                    @Override
                    public void call(Subscriber<? super List<DownloadMusicDao.DownloadTask>> subscriber) {
                        subscriber.onNext(DownloadMusicDao.getInstance().findUnfinished());
                    }
                })
                .map(new Func1<List<DownloadMusicDao.DownloadTask>, DownloadingInfo>() {
                    @Override
                    public DownloadingInfo call(List<DownloadMusicDao.DownloadTask> downloadTasks) {
                        if (downloadTasks == null || downloadTasks.isEmpty()) {
                            return null;
                        }
                        // prefer the task in status 3, else the first one
                        for (DownloadMusicDao.DownloadTask task : downloadTasks) {
                            if (task.downloadStatus == 3) {
                                return DownloadConvert.toDownloadingInfo(task);
                            }
                        }
                        // With statuses [1, 3, 3] the loop above returns the task at index 1; with
                        // [1, 2] nothing matches, so the task at index 0 is used.
                        return DownloadConvert.toDownloadingInfo(downloadTasks.get(0));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DownloadingInfo>() {
                    @Override
                    public void call(DownloadingInfo downloadingInfo) {
                        if (callback != null) {
                            callback.onResult(downloadingInfo);
                        }
                    }
                });
    }

    /**
     * Delivers the DAO's count of unfinished tasks, not of finished downloads.
     */
    public static void loadDownloadCount(final ResultCallback<Integer> callback) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(DownloadMusicDao.getInstance().countUnfinished());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        if (callback != null) {
                            callback.onResult(count);
                        }
                    }
                });
    }

    /**
     * Deletes one download by task id, but only when MusicKeyUtil accepts the id as a music key;
     * other ids are ignored. Nothing is emitted and there is no callback, so the main-thread
     * observeOn has no visible effect.
     */
    public static void deleteDownload(final String taskId) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                if (MusicKeyUtil.isMusicKey(taskId)) {
                    Logger.log("NeteaseLog", "delete : " + taskId);
                    // 删除本地文件及记录
                    DownloadMusicDao.DownloadTask task = DownloadMusicDao.getInstance().findByTaskId(taskId);
                    if (task != null) {
                        // The file path is read from the record before the record is deleted;
                        // reversing these steps would lose the path and leave the file on disk.
                        FileHelper.deleteFile(task.filePath);
                        DownloadMusicDao.getInstance().deleteByTaskId(taskId);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    public static void deleteCollectionDownloads(final String pid) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                //删除本地文件及记录
                List<DownloadMusicDao.DownloadTask> list = DownloadMusicDao.getInstance().findFinishedByPid(pid);
                if (list != null) {
                    for (DownloadMusicDao.DownloadTask task : list) {
                        FileHelper.deleteFile(task.filePath);
                    }
                    // Records go in one DAO call after every file is deleted, so each path is read
                    // while its record still exists. A null list skips both steps.
                    DownloadMusicDao.getInstance().deleteFinishedByPid(pid);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Same file-then-record order as deleteDownload, keyed by pid and mid instead of a task id and
     * without the music-key check.
     */
    public static void deleteDownloadMusic(final String pid, final String mid) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                DownloadMusicDao.DownloadTask task = DownloadMusicDao.getInstance().findByPidAndMid(pid, mid);
                if (task != null) {
                    // 删除本地文件及记录
                    FileHelper.deleteFile(task.filePath);
                    DownloadMusicDao.getInstance().deleteByPidAndMid(pid, mid);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * The DAO's sum arrives as a Long and is passed to the callback unchanged.
     */
    public static void loadDownloadSize(final ResultCallback<Long> callback) {
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> e) {
                e.onNext(DownloadMusicDao.getInstance().sumDownloadSize());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long size) {
                        if (callback != null) {
                            callback.onResult(size);
                        }
                    }
                });
    }

    /**
     * The only DAO work is resetWaitingTasks; true is reported once it returns. The callback is
     * called without a null check, so it must not be null.
     */
    public static void clearDownloads(final ResultCallback<Boolean> callback) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> eSubscriber) {
                DownloadMusicDao.getInstance().resetWaitingTasks();
                // Emitting null is what triggers the subscriber; without this onNext the callback
                // would never run.
                eSubscriber.onNext(null);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        callback.onResult(true);
                    }
                });
    }
}
