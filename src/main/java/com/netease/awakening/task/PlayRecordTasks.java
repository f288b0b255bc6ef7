/*
 * Reads play history from MusicPlayRecordDao on the io thread and converts each record with
 * toPlayRecordInfo, delivering the result to a ResultCallback on the main thread. Both loaders
 * share that converter, so a new PlayRecordInfo field needs mapping in one place only.
 */
package com.netease.awakening.task;

import com.netease.awakeing.db.MusicPlayRecordDao;
import com.netease.awakening.modules.listen.bean.PlayRecordInfo;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class PlayRecordTasks {
    /**
     * pageSize goes straight to findRecent and is used nowhere else here; a null DAO result
     * reaches the callback as null, and an empty one as an empty list.
     */
    public static void loadPlayRecords(final int pageSize, final ResultCallback<List<PlayRecordInfo>> callback) {
        Observable.create(new Observable.OnSubscribe<List<MusicPlayRecordDao.MusicPlayRecord>>() {
            @Override
            public void call(Subscriber<? super List<MusicPlayRecordDao.MusicPlayRecord>> e) {
                e.onNext(MusicPlayRecordDao.getInstance().findRecent(pageSize));
            }
        })
                .map(new Func1<List<MusicPlayRecordDao.MusicPlayRecord>, List<PlayRecordInfo>>() {
                    @Override
                    public List<PlayRecordInfo> call(List<MusicPlayRecordDao.MusicPlayRecord> items) {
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PlayRecordInfo>>() {
                    @Override
                    public void call(List<PlayRecordInfo> list) {
                        if (callback != null) {
                            callback.onResult(list);
                        }
                    }
                });
    }

        /**
         * Delivers the latest record for one pid, or null when the DAO finds none.
         */
        public static void loadPlayRecord(final String pid, final ResultCallback<PlayRecordInfo> callback) {
        Observable.just(pid)
                .map(new Func1<String, MusicPlayRecordDao.MusicPlayRecord>() {
                    @Override
                    public MusicPlayRecordDao.MusicPlayRecord call(String s) {
                        // Reads the captured pid; s holds the same value, since just(pid) is what
                        // emitted it.
                        return MusicPlayRecordDao.getInstance().findLatestByPid(pid);
                    }
                })
                .map(new Func1<MusicPlayRecordDao.MusicPlayRecord, PlayRecordInfo>() {
                    @Override
                    public PlayRecordInfo call(MusicPlayRecordDao.MusicPlayRecord musicPlayRecord) {
                        return musicPlayRecord == null ? null : toPlayRecordInfo(musicPlayRecord);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PlayRecordInfo>() {
                    @Override
                    public void call(PlayRecordInfo playRecordInfo) {
                        if (callback != null) {
                            callback.onResult(playRecordInfo);
                        }
                    }
                });
    }

    /**
     * Copies the record field by field, renaming pTitle to playTitle, mTitle to movieTitle and
     * imgUrl to playImageUrl. columnId is set only for type 5, so for any other type it keeps its
     * initial value.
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
