package com.netease.awakening.task;

import com.netease.awakeing.db.SubtitleDao;

import java.io.File;

/**
 * Keeps local file paths in SubtitleDao, keyed by pid, mid and type.
 */
public class LocalMusicTasks {
    public static void loadLocalPath(final String pid, final String mid, final int type, final ResultCallback<String> callback) {
        f.a_2.a(new f.a_2.a_3<String>() {
            @Override
            public void a(f.e_2<? super String> e) {
                String filePath = SubtitleDao.getInstance().getFilePath(pid, mid, type);
                // 如果文件不存在删除该记录
                if (filePath != null && !new File(filePath).exists()) {
                    SubtitleDao.getInstance().deleteSubtitle(pid, mid, type);
                    filePath = null;
                }
                e.a(filePath);
            }
        })
                .b(f.g.f_2.b())
                .a(f.a.b.a_2.a())
                .a(new f.c.b_2<String>() {
                    @Override
                    public void a(String filePath) {
                        if (callback != null) {
                            callback.onResult(filePath);
                        }
                    }
                });
    }

    /**
     * Stores the path as given; whether the file exists is checked only on load.
     */
    public static void saveLocalPath(final String pid, final String mid, final int type, final String filePath) {
        f.a_2.a(new f.a_2.a_3<Void>() {
            @Override
            public void a(f.e_2<? super Void> subscriber) {
                SubtitleDao.getInstance().saveSubtitle(pid, mid, type, filePath);
            }
        })
                .b(f.g.f_2.b())
                .a(f.a.b.a_2.a())
                .a(new f.c.b_2<Void>() {
                    @Override
                    public void a(Void aVoid) {

                    }
                });
    }
}
