package com.netease.awakening.task;

import com.netease.awakeing.db.MusicStoreDao;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.me.bean.MusicStoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Liked-tracks store backed by MusicStoreDao. Lookups and removals go by mid alone.
 */
public class MusicStoreTasks {
    /**
     * Sets the like flag on each MusicInfo in place, from the store. The callback only ever gets
     * null, so callers read the flags back from listData.
     */
    public static void updateLikeStatus(final List<MusicInfo> listData, final ResultCallback<Void> callback) {
        // each item of the list is emitted on its own
        f.a_2.a(listData)
                .a(new f.c.c_2<MusicInfo, Void>() {
                    @Override
                    public Void a(MusicInfo item) {
                        // The check uses only mid, so a track liked under a different pid still
                        // counts as liked.
                        boolean exists = MusicStoreDao.getInstance().exists(item.getMid());
                        item.setLike(exists);
                        return null;
                    }
                })
                .b(f.g.f_2.b())
                .a(f.a.b.a_2.a())
                .a(new f.c.b_2<Void>() {
                    @Override
                    public void a(Void aVoid) {
                        if (callback != null) {
                            callback.onResult(aVoid);
                        }
                    }
                });
    }

    /**
     * Liked means a store row with this mid exists.
     */
    public static void isLiked(final String mid, final ResultCallback<Boolean> callback) {
        f.a_2.a(new f.a_2.a_3<Boolean>() {
            @Override
            public void a(f.e_2<? super Boolean> e) {
                e.a(MusicStoreDao.getInstance().exists(mid));
            }
        })
                .b(f.g.f_2.b())
                .a(f.a.b.a_2.a())
                .a(new f.c.b_2<Boolean>() {
                    @Override
                    public void a(Boolean liked) {
                        if (callback != null) {
                            callback.onResult(liked);
                        }
                    }
                });
    }

    /**
     * Copies track fields into a store row. pid is stored as well, even though lookups use mid
     * only. There is no callback, so callers cannot tell when the save has finished.
     */
    public static void saveMusicStore(final MusicInfo musicInfo) {
        f.a_2.a(musicInfo)
                .a(new f.c.c_2<MusicInfo, MusicStoreDao.MusicItem>() {
                    @Override
                    public MusicStoreDao.MusicItem a(MusicInfo musicInfo) {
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
                .b(f.g.f_2.b())
                .a(f.g.f_2.b())
                .a(new f.c.b_2<MusicStoreDao.MusicItem>() {
                    @Override
                    public void a(MusicStoreDao.MusicItem item) {
                        MusicStoreDao.getInstance().saveItem(item);
                    }
                });
    }

    /**
     * Removes the row by mid alone. There is no callback.
     */
    public static void removeMusicStore(final String mid) {
        f.a_2.a(new f.a_2.a_3<Void>() {
            @Override
            public void a(f.e_2<? super Void> eSubscriber) {
                MusicStoreDao.getInstance().removeItem(mid);
            }
        })
                .b(f.g.f_2.b())
                .b();
    }

    /**
     * Returns null, not an empty list, when the store is empty or the DAO returns null.
     */
    public static void loadMusicStores(final ResultCallback<List<MusicStoreInfo>> callback) {
        f.a_2
                .a(new f.a_2.a_3<List<MusicStoreDao.MusicItem>>() {
                    @Override
                    public void a(f.e_2<? super List<MusicStoreDao.MusicItem>> e) {
                        e.a(MusicStoreDao.getInstance().getAll());
                    }
                })
                .a(new f.c.c_2<List<MusicStoreDao.MusicItem>, List<MusicStoreInfo>>() {
                    @Override
                    public List<MusicStoreInfo> a(List<MusicStoreDao.MusicItem> files) {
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
                            // Every entry built here gets contentType 2.
                            musicStoreInfo.contentType = 2;
                            result.add(musicStoreInfo);
                        }
                        return result;
                    }
                })
                .b(f.g.f_2.b())
                .a(f.a.b.a_2.a())
                .a(new f.c.b_2<List<MusicStoreInfo>>() {
                    @Override
                    public void a(List<MusicStoreInfo> musicStoreInfos) {
                        if (callback != null) {
                            callback.onResult(musicStoreInfos);
                        }
                    }
                });
    }
}
