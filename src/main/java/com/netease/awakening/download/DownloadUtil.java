package com.netease.awakening.download;

import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakeing.db.DownloadMusicDao.DownloadTask;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.download.AbDownloadManager.Task;

import f.e_2;
import f.g.f_2;

import java.io.File;
import java.util.List;

/**
 * 类DownloadUtil.java的实现描述：下载工具
 */
public class DownloadUtil {


    public static void startDownload(final MusicInfo musicInfo) {
        f.a_2.a(musicInfo)
                .a(new f.c.c_2<MusicInfo, DownloadTask>() {
                    @Override
                    public DownloadTask a(MusicInfo mInfo) {
                        // A stored task whose file is missing or shorter than its saved progress
                        // is deleted and rebuilt from musicInfo. A valid one is reused with its
                        // progress.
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
                                DownloadMusicDao.getInstance().insert2(task);
                            }
                        }

                        return task;
                    }
                }).a(new f.c.c_2<DownloadTask, Task>() {
            @Override
            public Task a(DownloadTask task) {
                Task vopenTask = null;
                // Status 4 is what this code sets once downloadSize equals size. Such tasks are
                // never queued again.
                if (task != null && task.downloadStatus != 4) {
                    // Fully downloaded but not yet marked: set status 4 and queue nothing, so the
                    // file is not fetched again.
                    if (task.downloadSize == task.size) {
                        //如果已下载完成，直接置成完成状态
                        DownloadMusicDao.getInstance().updateStatus(task.taskId, 4);
                    } else {
                        vopenTask = DownloadConvert.toVopenDownloadTask(task);
                    }
                }
                return vopenTask;
            }
        }).b(f_2.b())
                .a(f.a.b.a_2.a())
                .a(new f.c.b_2<Task>() {
                    @Override
                    public void a(Task task) {
                        // A null here means there was no media, the task was already done, or it
                        // was just marked done.
                        if (task != null) {
                            DownloadManager2.startNextTasks().addTask(task);
                        }
                    }
                });
    }

    /**
     * Unlike startDownload, a broken file keeps its record but is reset to status 1 with 0 bytes,
     * so the download starts again from the beginning.
     */
    public static void restartDownload(final String taskId, final boolean auto) {
        f.a_2.a(new f.a_2.a_3<DownloadTask>() {
            @Override
            public void a(e_2<? super DownloadTask> subscriber) {
                DownloadTask task = DownloadMusicDao.getInstance().findByTaskId(taskId);
                //已存在下载任务
                if (task != null && !isDownloadFileValid(task)) {
                    //下载文件损坏需要重新下载了
                    DownloadMusicDao.getInstance().updateProgress(task.taskId, 1, 0L);
                    task.downloadStatus = 1;
                    task.downloadSize = 0L;
                }

                // A null task, meaning the id is unknown, is passed on and ends with nothing
                // queued.
                subscriber.a(task);
            }
        }).a(new f.c.c_2<DownloadTask, Task>() {
            @Override
            public Task a(DownloadTask task) {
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
        }).b(f_2.b())
                .a(f.a.b.a_2.a())
                .a(new f.c.b_2<Task>() {
                    @Override
                    public void a(Task task) {
                        if (task != null) {
                            if (auto) {
                                //自动恢复的任务设置默认状态
                                task.setDefaultStatus(2);
                            }
                            DownloadManager2.startNextTasks().addTask(task);
                        }
                    }
                });
    }

    public static void resumeAllDownloads() {
        f.a_2.a(new f.a_2.a_3<List<DownloadTask>>() {
                    @Override
                    public void a(e_2<? super List<DownloadTask>> subscriber) {
                        // Each pending record is restarted one by one with auto false, going
                        // through the same file check.
                        subscriber.a(DownloadMusicDao.getInstance().findPending());
                    }
                })
                .a(new f.c.c_2<List<DownloadTask>, Void>() {
                    @Override
                    public Void a(List<DownloadTask> tasks) {
                        if (tasks != null && !tasks.isEmpty()) {
                            for (DownloadTask task : tasks) {
                                restartDownload(task.taskId, false);
                            }
                        }
                        return null;
                    }
                })
                .b(f_2.b())
                .a(f.a.b.a_2.a())
                .b();
    }

    /**
     * 判断下载文件是否损坏
     */
    public static boolean isDownloadFileValid(DownloadTask task) {
        // With no saved bytes there is nothing to check, so the result is true. A file longer than
        // downloadSize also passes.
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
