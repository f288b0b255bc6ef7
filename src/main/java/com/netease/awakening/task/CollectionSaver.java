/*
 * Saves a music collection's summary in the background. The info is copied field by field into a
 * DAO item on an io thread and saved through MusicCollectionDao. The empty main-thread subscriber
 * only starts the chain.
 */
package com.netease.awakening.task;

import com.netease.awakeing.db.MusicCollectionDao;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import rx.Observable;
import rx.functions.Func1;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class CollectionSaver {
    public static void saveCollection(final MusicCollectionInfo collectionInfo) {
        Observable.just(collectionInfo)
                .map(new Func1<MusicCollectionInfo, MusicCollectionDao.MusicCollectionItem>() {
                    @Override
                    public MusicCollectionDao.MusicCollectionItem call(MusicCollectionInfo collectionInfo) {
                        // Only pid, title, image URL, author and play count are carried over;
                        // DownloadTasks.loadDownloadCollections later reads pid, title, imageUrl
                        // and playCount back through findByPid.
                        MusicCollectionDao.MusicCollectionItem item = new MusicCollectionDao.MusicCollectionItem();
                        item.pid = collectionInfo.pid;
                        item.title = collectionInfo.title;
                        item.imageUrl = collectionInfo.imageUrl;
                        item.author = collectionInfo.author;
                        item.playCount = collectionInfo.playCount;
                        return item;
                    }
                })
                .map(new Func1<MusicCollectionDao.MusicCollectionItem, Void>() {
                    @Override
                    public Void call(MusicCollectionDao.MusicCollectionItem musicCollectionItem) {
                        // The save runs here, on the io thread chosen by subscribeOn; the null
                        // Void is returned only so the chain can reach the subscriber.
                        MusicCollectionDao.getInstance().save(musicCollectionItem);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                    }
                });
    }
}
