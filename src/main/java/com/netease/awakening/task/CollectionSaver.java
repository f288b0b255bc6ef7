package com.netease.awakening.task;

import com.netease.awakeing.db.MusicCollectionDao;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;

/**
 * Copies collection metadata into a MusicCollectionDao row so that loadDownloadCollections can
 * later show the saved title, image and play count for the pid.
 */
public class CollectionSaver {
    public static void saveCollection(final MusicCollectionInfo collectionInfo) {
        f.a_2.a(collectionInfo)
                .a(new f.c.c_2<MusicCollectionInfo, MusicCollectionDao.MusicCollectionItem>() {
                    @Override
                    public MusicCollectionDao.MusicCollectionItem a(MusicCollectionInfo collectionInfo) {
                        // Only pid, title, imageUrl, author and playCount are carried over; other
                        // fields of the info object are not stored.
                        MusicCollectionDao.MusicCollectionItem item = new MusicCollectionDao.MusicCollectionItem();
                        item.pid = collectionInfo.pid;
                        item.title = collectionInfo.title;
                        item.imageUrl = collectionInfo.imageUrl;
                        item.author = collectionInfo.author;
                        item.playCount = collectionInfo.playCount;
                        return item;
                    }
                })
                .a(new f.c.c_2<MusicCollectionDao.MusicCollectionItem, Void>() {
                    @Override
                    public Void a(MusicCollectionDao.MusicCollectionItem musicCollectionItem) {
                        MusicCollectionDao.getInstance().save(musicCollectionItem);
                        return null;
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
