package com.netease.awakening.task;

import com.netease.awakeing.db.MusicPlayRecordDao;
import com.netease.awakening.modules.listen.bean.PlayRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads play history from MusicPlayRecordDao and converts the rows to PlayRecordInfo.
 */
public class PlayRecordTasks {
    /**
     * pageSize is passed unchanged to findRecent. Null from the DAO reaches the callback as null;
     * an empty list stays empty.
     */
    public static void loadPlayRecords(final int pageSize, final ResultCallback<List<PlayRecordInfo>> callback) {
        f.a_2.a(new f.a_2.a_3<List<MusicPlayRecordDao.MusicPlayRecord>>() {
            @Override
            public void a(f.e_2<? super List<MusicPlayRecordDao.MusicPlayRecord>> e) {
                e.a(MusicPlayRecordDao.getInstance().findRecent(pageSize));
            }
        })
                .a(new f.c.c_2<List<MusicPlayRecordDao.MusicPlayRecord>, List<PlayRecordInfo>>() {
                    @Override
                    public List<PlayRecordInfo> a(List<MusicPlayRecordDao.MusicPlayRecord> items) {
                        if (items == null) {
                            return null;
                        }
                        List<PlayRecordInfo> result = new ArrayList<>();
                        for (MusicPlayRecordDao.MusicPlayRecord item : items) {
                            result.add(toPlayRecordInfo(item));
                        }
                        return result;
                    }
                })
                .b(f.g.f_2.b())
                .a(f.a.b.a_2.a())
                .a(new f.c.b_2<List<PlayRecordInfo>>() {
                    @Override
                    public void a(List<PlayRecordInfo> list) {
                        if (callback != null) {
                            callback.onResult(list);
                        }
                    }
                });
    }

        /**
         * Gives the latest play record for collection pid, or null when there is none.
         */
        public static void loadPlayRecord(final String pid, final ResultCallback<PlayRecordInfo> callback) {
        f.a_2.a(pid)
                .a(new f.c.c_2<String, MusicPlayRecordDao.MusicPlayRecord>() {
                    @Override
                    public MusicPlayRecordDao.MusicPlayRecord a(String s) {
                        return MusicPlayRecordDao.getInstance().findLatestByPid(pid);
                    }
                })
                .a(new f.c.c_2<MusicPlayRecordDao.MusicPlayRecord, PlayRecordInfo>() {
                    @Override
                    public PlayRecordInfo a(MusicPlayRecordDao.MusicPlayRecord musicPlayRecord) {
                        return musicPlayRecord == null ? null : toPlayRecordInfo(musicPlayRecord);
                    }
                })
                .b(f.g.f_2.b())
                .a(f.a.b.a_2.a())
                .a(new f.c.b_2<PlayRecordInfo>() {
                    @Override
                    public void a(PlayRecordInfo playRecordInfo) {
                        if (callback != null) {
                            callback.onResult(playRecordInfo);
                        }
                    }
                });
    }

    /**
     * pTitle becomes playTitle, mTitle becomes movieTitle and imgUrl becomes playImageUrl.
     * columnId is set only for type 5; for other types it keeps PlayRecordInfo's own default.
     */
    private static PlayRecordInfo toPlayRecordInfo(MusicPlayRecordDao.MusicPlayRecord item) {
        PlayRecordInfo playRecordInfo = new PlayRecordInfo();
        playRecordInfo.pid = item.pid;
        playRecordInfo.mid = item.mid;
        playRecordInfo.playTitle = item.pTitle;
        playRecordInfo.movieTitle = item.mTitle;
        playRecordInfo.playImageUrl = item.imgUrl;
        playRecordInfo.duration = item.duration;
        playRecordInfo.playTime = item.playTime;
        playRecordInfo.type = item.type;
        // for type 5 the pid doubles as the column id
        if (item.type == 5L) {
            playRecordInfo.columnId = item.pid;
        }
        return playRecordInfo;
    }
}
