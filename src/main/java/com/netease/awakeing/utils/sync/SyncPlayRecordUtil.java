/*
 * Uploads locally stored music play records to the server and flags them as synced once the server
 * accepts them. sync() reads every unsynced record from MusicPlayRecordDao on an io thread,
 * converts each into a SyncPlayRecordInfo and hands the list to uploadRecords; syncSingle builds a
 * one-item list directly. uploadRecords posts the list as JSON with the shared static token and
 * carries the mids in a Bundle, and on code 200 markSynced flags each mid in the DAO on an io
 * thread. The token sent is whatever setToken last stored, or null if it was never called.
 */
package com.netease.awakeing.utils.sync;

import android.os.Bundle;

import com.netease.awakeing.db.MusicPlayRecordDao;
import com.netease.awakeing.utils.sync.bean.MusicType;
import com.netease.awakeing.utils.sync.bean.SyncPlayRecordInfo;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.net.json.GsonHolder;
import com.netease.vopen.utils.log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * usage：同步播放历史
 */
public class SyncPlayRecordUtil {

    /**
     * Shared by every upload and read when the request is built, so a token set mid-sync applies
     * to later posts only.
     */
    private static String token;

    public static void setToken(String token) {
        SyncPlayRecordUtil.token = token;
    }

    public static void sync() {
        Logger.log("SyncPlayRecordUtil", "sync");
        Observable.create(new Observable.OnSubscribe<List<MusicPlayRecordDao.MusicPlayRecord>>() {
            @Override
            public void call(Subscriber<? super List<MusicPlayRecordDao.MusicPlayRecord>> subscriber) {
                // Emits the DAO's unsynced list exactly once; a null result flows on to map
                // unchanged.
                subscriber.onNext(MusicPlayRecordDao.getInstance().findUnsynced());
            }
        }).map(new Func1<List<MusicPlayRecordDao.MusicPlayRecord>, List<SyncPlayRecordInfo>>() {
            @Override
            public List<SyncPlayRecordInfo> call(List<MusicPlayRecordDao.MusicPlayRecord> songs) {
                // Null and empty lists both reach uploadRecords, which returns early for either,
                // so nothing is posted.
                if (songs == null) {
                    return null;
                }
                List<SyncPlayRecordInfo> list = new ArrayList<>();
                for (MusicPlayRecordDao.MusicPlayRecord song : songs) {
                    // The record's mid becomes targetId, which uploadRecords later collects into
                    // midList.
                    SyncPlayRecordInfo record = new SyncPlayRecordInfo(song.pid, song.mid, song.type, song.playTime, song.recordTime);
                    list.add(record);
                }
                return list;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<List<SyncPlayRecordInfo>>() {
            @Override
            public void call(List<SyncPlayRecordInfo> list) {
                uploadRecords(list);
            }
        });
    }

    /**
     * 只同步免费的
     */
    public static void syncSingle(String pid, String mid, long type, long playTime, long recordTime) {
        Logger.log("SyncPlayRecordUtil", "syncSingle :" + pid + "  " + mid + "  " + type);
        // Only PAY (5) is excluded; FREE (2) and any other type value are uploaded.
        if (type != MusicType.PAY) {
            List<SyncPlayRecordInfo> list = new ArrayList<>();
            list.add(new SyncPlayRecordInfo(pid, mid, type, playTime, recordTime));
            uploadRecords(list);
        }
    }

    private static void uploadRecords(List<SyncPlayRecordInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            return;
        }

        // Built in the same order as infoList, one mid per uploaded record.
        final ArrayList<String> midList = new ArrayList<>(infoList.size());
        for (SyncPlayRecordInfo info : infoList) {
            midList.add(info.targetId);
        }
        // The callback reads midList from the Bundle it receives, so only mids that were actually
        // sent get marked.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("midList", midList);
        Map<String, String> params = new HashMap<>();
        // Gson uses SyncPlayRecordInfo's field names as the JSON keys.
        params.put("recordJson", GsonHolder.getGson().toJson(infoList));

        ApiClient.getInstance().post(new ResponseCallback() {
            @Override
            public void onStart(int type) {

            }

            @Override
            public void onResult(int type, Bundle bundle, ApiResponse result) {
                // On any other code the records stay unsynced and are picked up again by the next
                // sync().
                if (result.code == 200) {
                    markSynced(bundle.getStringArrayList("midList"));
                }
            }
        }, 0, bundle, token, params, null);
    }

    private static void markSynced(List<String> midList) {
        Logger.log("SyncPlayRecordUtil", "updateIsSync");
        if (midList == null || midList.isEmpty()) {
            return;
        }
        // Each mid is flagged by its own DAO call on an io thread; the bare subscribe() is what
        // starts the work.
        Observable.from(midList).map(new Func1<String, Void>() {
            @Override
            public Void call(String mid) {
                MusicPlayRecordDao.getInstance().markSynced(mid);
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
