/*
 * Stores BI event maps as timestamped BiData rows in BiDataCache and uploads the queued rows in
 * batches. Both saving and uploading run on RxJava's io scheduler. An upload queries all rows,
 * serializes their parameters to JSON, builds a signed URL from the first row's operation and
 * posts it. It then blocks until the response callback runs and, only on a 200 response, asks the
 * cache to delete using the first row's timeId. uploadLock runs one upload at a time, and
 * responseLock hands the response result from the callback thread back to the waiting upload
 * thread.
 */
package com.netease.awakeing.statistics.bi;

import android.content.Context;
import android.os.Bundle;

import com.netease.awakeing.statistics.cache.BiDataCache;
import com.netease.awakeing.statistics.cache.bean.BiData;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.net.json.GsonHolder;
import com.netease.vopen.utils.log.Logger;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BiCollector {

    /**
     * Returns at once, and the save runs later on an io thread.
     */
    public static void saveAsync(final Context context, final HashMap<String, Object> parameters) {
        Logger.info("BiCollector", "---saveBiData_Async---");
        Observable.just(parameters)
                .map(new Func1<HashMap<String, Object>, Void>() {
                    @Override
                    public Void call(HashMap<String, Object> value) {
                        saveBiData(context, parameters);
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Runs on the calling thread; a null context means nothing is saved.
     */
    public static void saveBiData(Context context, HashMap<String, Object> parameters) {
        Logger.info("BiCollector", "---saveBiData---");
        if (context != null) {
            BiData biData = new BiData();
            biData.timeId = System.currentTimeMillis();
            // A null or empty map is stored as an empty string instead of a map.
            if (parameters == null || parameters.size() == 0) {
                biData.parameters = "";
            } else {
                biData.parameters = parameters;
            }
            BiDataCache.getInstance().save(context, biData);
        }
    }

    /**
     * Held for the whole query, post and delete sequence, so two uploads cannot send the same
     * cached rows at the same time.
     */
    private static final Object uploadLock = new Object();

    public static void uploadAsync(final Context context) {
        Logger.info("BiCollector", "---upload_Async---");
        if (context != null) {
            Observable.just(context)
                    .map(new Func1<Context, Void>() {
                        @Override
                        public Void call(Context value) {
                            // Any exception from upload, including a failed cast when the first
                            // row's parameters is not a map with an "operation" entry, is logged
                            // and passed to the cache's onUploadFailed.
                            try {
                                upload(value);
                            } catch (Exception e) {
                                Logger.error("BiCollector", "upload error");
                                e.printStackTrace();
                                BiDataCache.getInstance().onUploadFailed(value);
                            }
                            return null;
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Guards the responded flag, which the network callback sets and the upload thread waits on.
     */
    private static final Object responseLock = new Object();

    private static void upload(final Context context) throws Exception {
        synchronized (uploadLock) {
            Logger.info("BiCollector", "upload");
            Logger.info("BiCollector", "1、queryBiData");
            final List<BiData> dataList = BiDataCache.getInstance().query(context);
            Logger.info("BiCollector", "dataList: " + dataList);
            // An empty cache sends no request.
            if (dataList == null || dataList.size() == 0) {
                return;
            }
            Logger.info("BiCollector", "2、uploadData");
            final String postJson = buildJson(dataList);
            // One operation value, taken from the first row only, is signed for the whole batch.
            int operation = (int) ((HashMap) ((BiData) dataList.get(0)).parameters).get("operation");
            String requestUrl = BiRequestUtil.getRequestUrl(postJson, operation);
            // A null URL (base URL not set, or empty JSON) leaves every row in the cache.
            if (requestUrl == null) {
                return;
            }
            // A one-element array lets the anonymous callback set a flag that this method can read
            // afterward.
            final boolean[] responded = new boolean[1];
            ApiClient.getInstance().post(new ResponseCallback() {
                @Override
                public void onStart(int requestId) {
                }

                @Override
                public void onResult(int requestId, Bundle bundleData,
                                     ApiResponse data) {
                    Logger.info("BiCollector", "result: " + data);
                    synchronized (responseLock) {
                        // Clearing the list on a null response or a non-200 code makes the delete
                        // step below skip, so the rows stay cached; for example, a 500 response
                        // deletes nothing.
                        if (data == null || data.code != 200) {
                            dataList.clear();
                        }
                        responded[0] = true;
                        // The flag is set before notify, so a waiter that has not started waiting
                        // yet sees true and never blocks.
                        responseLock.notify();
                    }
                }
            }, 1, null, requestUrl, null, null, null, postJson);

            // block until the response callback has run
            try {
                synchronized (responseLock) {
                    // The flag is checked again after each wake-up, so a spurious wake-up does not
                    // end the wait early.
                    while (!responded[0]) {
                        responseLock.wait();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.info("BiCollector", "3、delete");
            // The list still holds rows only after a 200 response; the first row's timeId goes to
            // the cache's delete, and the result is logged.
            if (dataList.size() > 0) {
                Long timeId = dataList.get(0).timeId;
                Logger.info("BiCollector", "delete upload_Async Data: "
                        + BiDataCache.getInstance().delete(context, timeId));
            }
        }
    }

    /**
     * Returns null for an empty list; otherwise a JSON array of each row's parameters in query
     * order, so two rows become "[{...},{...}]".
     */
    private static String buildJson(List<BiData> dataList) throws Exception {
        if (dataList == null || dataList.size() == 0) {
            return null;
        }
        List<Object> parameterList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            parameterList.add(dataList.get(i).parameters);
        }
        String postJson = GsonHolder.getGson().toJson(parameterList);
        Logger.info("BiCollector", "postJson: " + postJson);
        return postJson;
    }
}
