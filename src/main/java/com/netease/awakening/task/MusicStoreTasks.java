/*
 * Keeps the liked tracks in MusicStoreDao, looked up and removed by mid. DAO work runs on the io
 * thread; reads report to a ResultCallback on the main thread, while saves and removals report
 * nothing. updateLikeStatus differs from the rest by writing the like flag into the caller's
 * MusicInfo objects instead of returning values.
 */
package com.netease.awakening.task;

import com.netease.awakeing.db.MusicStoreDao;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.me.bean.MusicStoreInfo;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class MusicStoreTasks {
    /**
     * Items are changed on the io thread, so callers should read their like flags only after the
     * callback fires. lastOrDefault(null) makes the callback fire, with null, even for an empty
     * list, and since the map always returns null the callback value is null in every case.
     */
    public static void updateLikeStatus(final List<MusicInfo> listData, final ResultCallback<Void> callback) {
        // each item of the list is checked on its own; the callback runs once, after the last
        Observable.from(listData)
                .map(new Func1<MusicInfo, Void>() {
                    @Override
                    public Void call(MusicInfo item) {
                        // Liked state is looked up by mid alone; the item's pid plays no part.
                        boolean exists = MusicStoreDao.getInstance().exists(item.getMid());
                        item.setLike(exists);
                        return null;
                    }
                })
                .lastOrDefault(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (callback != null) {
                            callback.onResult(aVoid);
                        }
                    }
                });
    }

    /**
     * Same exists check as updateLikeStatus, for a single mid, delivered as a Boolean.
     */
    public static void isLiked(final String mid, final ResultCallback<Boolean> callback) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> e) {
                e.onNext(MusicStoreDao.getInstance().exists(mid));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean liked) {
                        if (callback != null) {
                            callback.onResult(liked);
                        }
                    }
                });
    }

    /**
     * Both the mapping and the saveItem call run on io threads: observeOn(Schedulers.io()) keeps
     * the subscriber off the main thread, and there is no callback.
     */
    public static void saveMusicStore(final MusicInfo musicInfo) {
        Observable.just(musicInfo)
                .map(new Func1<MusicInfo, MusicStoreDao.MusicItem>() {
                    @Override
                    public MusicStoreDao.MusicItem call(MusicInfo musicInfo) {
                        MusicStoreDao.MusicItem item = new MusicStoreDao.MusicItem();
                        item.pid = musicInfo.getPid();
                        item.mid = musicInfo.getMid();
                        item.pTitle = musicInfo.getPlayTitle();
                        item.mTitle = musicInfo.getMovieTitle();
                        item.imageUrl = musicInfo.getImgUrl();
                        item.duration = musicInfo.getDuration();
                        return item;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<MusicStoreDao.MusicItem>() {
                    @Override
                    public void call(MusicStoreDao.MusicItem item) {
                        MusicStoreDao.getInstance().saveItem(item);
                    }
                });
    }

    /**
     * No observeOn and no subscriber: the removal runs on io and nothing is reported.
     */
    public static void removeMusicStore(final String mid) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> eSubscriber) {
                MusicStoreDao.getInstance().removeItem(mid);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public static void loadMusicStores(final ResultCallback<List<MusicStoreInfo>> callback) {
        Observable
                .create(new Observable.OnSubscribe<List<MusicStoreDao.MusicItem>>() {
                    @Override
                    public void call(Subscriber<? super List<MusicStoreDao.MusicItem>> e) {
                        e.onNext(MusicStoreDao.getInstance().getAll());
                    }
                })
                .map(new Func1<List<MusicStoreDao.MusicItem>, List<MusicStoreInfo>>() {
                    @Override
                    public List<MusicStoreInfo> call(List<MusicStoreDao.MusicItem> files) {
                        // An empty store is reported as null, not as an empty list, so the
                        // callback sees null for both a null and an empty DAO result.
                        if (files == null || files.isEmpty()) {
                            return null;
                        }
                        List<MusicStoreInfo> result = new ArrayList<>();
                        for (MusicStoreDao.MusicItem item : files) {
                            MusicStoreInfo musicStoreInfo = new MusicStoreInfo();
                            musicStoreInfo.pid = item.pid;
                            musicStoreInfo.mid = item.mid;
                            musicStoreInfo.title = item.mTitle;
                            musicStoreInfo.playTitle = item.pTitle;
                            musicStoreInfo.duration = item.duration;
                            musicStoreInfo.contentType = 2;
                            result.add(musicStoreInfo);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MusicStoreInfo>>() {
                    @Override
                    public void call(List<MusicStoreInfo> musicStoreInfos) {
                        if (callback != null) {
                            callback.onResult(musicStoreInfos);
                        }
                    }
                });
    }
}
