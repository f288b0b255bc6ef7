/*
 * Uploads the user's local music favourites and deletes them locally once the server accepts them.
 * sync() loads every MusicStoreDao item on an io thread and joins their mids into one
 * comma-separated string. If that string is non-empty it goes to uploadMids, which posts it with
 * type "1" and the shared static token. On code 200 the callback splits the string back into mids
 * and removes each from the store. The token is whatever setToken last stored.
 */
package com.netease.awakeing.utils.sync;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.awakeing.db.MusicStoreDao;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.utils.log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * usage：同步音乐收藏
 */
public class SyncStoreUtil {

    /**
     * Shared by every upload and read when the request is built.
     */
    private static String token;

    public static void setToken(String token) {
        SyncStoreUtil.token = token;
    }

    /**
     * Uploads all stored favourites as one comma-separated mid string, e.g. mids a, b, c become
     * "a,b,c", and removes those mids from the local store on success.
     */
    public static void sync() {
        Logger.log("SyncStoreUtil", "sync");
        Observable.create(new Observable.OnSubscribe<List<MusicStoreDao.MusicItem>>() {
            @Override
            public void call(Subscriber<? super List<MusicStoreDao.MusicItem>> subscriber) {
                subscriber.onNext(MusicStoreDao.getInstance().getAll());
            }
        }).map(new Func1<List<MusicStoreDao.MusicItem>, String>() {
            @Override
            public String call(List<MusicStoreDao.MusicItem> items) {
                // Returning null here makes the subscriber's TextUtils.isEmpty check skip the
                // upload.
                if (items == null || items.isEmpty()) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (MusicStoreDao.MusicItem item : items) {
                    sb.append(item.mid).append(",");
                }
                // Drops the trailing comma; for example "a,b," becomes "a,b".
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    uploadMids(s);
                }
            }
        });
    }

    /**
     * Takes the whole joined string, not a single mid; the callback splits it again.
     */
    private static void uploadMids(final String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        // Fixed request type; sync never sends another value.
        params.put("type", "1");

        ApiClient.getInstance().post(new ResponseCallback() {
            @Override
            public void onStart(int type) {

            }

            @Override
            public void onResult(int type, Bundle bundle, ApiResponse result) {
                // Only code 200 removes the uploaded mids; on any other code the items stay in place.
                // Items saved since the upload began stay for the next sync.
                if (result.code == 200) {
                    Logger.log("SyncStoreUtil", "同步成功，删除本地数据");
                    // 删除本地数据
                    for (String m : mid.split(",")) {
                        MusicStoreDao.getInstance().removeItem(m);
                    }
                }
            }
        }, 0, null, token, params, null);
    }
}
