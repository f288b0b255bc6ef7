package com.netease.awakening.download;

import com.netease.awakeing.db.DownloadMusicDao.DownloadTask;
import com.netease.awakening.constant.StoragePaths;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.bean.MusicInfo.MediaInfosBean;
import com.netease.awakening.modules.download.bean.DownloadingInfo;
import com.netease.vopen.download.AbDownloadManager.Task;
import com.netease.vopen.utils.log.Logger;

/**
 * 下载属性转换工具
 */
public class DownloadConvert {

    /**
     * Returns null when the info is null or its media list is null or empty, so callers must check
     * before storing the record. The task id comes from MusicKeyUtil, which is what lets progress
     * callbacks recognise this as a music task.
     */
    public static DownloadTask createDownloadTask(MusicInfo mInfo) {
        DownloadTask task;
        if (mInfo == null || mInfo.getMediaInfos() == null || mInfo.getMediaInfos().isEmpty()) {
            Logger.e("ConvertUtil", "\u97f3\u9891\u4fe1\u606f\u4e3a\u7a7a");
            task = null;
        } else {
            task = new DownloadTask();
            task.taskId = MusicKeyUtil.buildMusicKey(mInfo.getPid(), mInfo.getMid());
            task.pid = mInfo.getPid();
            task.mid = mInfo.getMid();
            task.pTitle = mInfo.getPlayTitle();
            task.mTitle = mInfo.getMovieTitle();
            task.imgUrl = mInfo.getImgUrl();
            task.pImgUrl = mInfo.getAlbumArtUrl();
            task.author = mInfo.getAuthor();
            task.description = mInfo.getDescription();

            //取第一个码率的媒体url数据作为下载地址
            MediaInfosBean bean = mInfo.getMediaInfos().get(0);
            task.downloadUrl = bean.getMediaUrl();
            task.duration = bean.getDuration();
            task.type = bean.getType();
            task.size = bean.getMediaSize();
            task.filePath = StoragePaths.MUSIC_DOWNLOAD_DIR + toFileName(task.mTitle + task.downloadUrl.substring(task.downloadUrl.lastIndexOf(".")));
        }
        return task;
    }

    /**
     * Replaces forward slash, backslash and NUL with underscores, so a title cannot add
     * directories or end the name early.
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    public static DownloadingInfo toDownloadingInfo(DownloadTask task) {
        DownloadingInfo info = new DownloadingInfo();
        info.taskId = task.taskId;
        info.title = task.mTitle;
        info.status = task.downloadStatus;
        info.totalSize = task.size;
        info.downloadSize = task.downloadSize;
        // Speed starts at zero because the stored record holds no rate.
        info.speed = 0L;
        return info;
    }

    public static Task toVopenDownloadTask(DownloadTask task) {
        Task vopenTask = new Task();
        vopenTask.setTaskId(task.taskId);
        vopenTask.setUrl(task.downloadUrl);
        vopenTask.setFilePath(task.filePath);
        // The stored byte count becomes the engine's completed bytes, so a partial download
        // continues instead of starting over.
        vopenTask.setCompleteBytes(task.downloadSize);
        return vopenTask;
    }
}
