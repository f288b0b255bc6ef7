/*
 * Fetches one collection's details over the network and reports the result to a callback as
 * loaded, empty or error. loadDetail cancels any earlier request under request id 1 on this
 * object, then posts the new one. onResult handles only that id. On a loaded result, the
 * collection summary is also passed to CollectionSaver after the callback has run.
 */
package com.netease.awakening.modules.audio.request;

import android.os.Bundle;

import com.netease.awakeing.base.net.BaseNetCallback;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;
import com.netease.awakening.task.CollectionSaver;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;

/**
 * <pre>
 *     desc: 专辑详情请求类
 * </pre>
 */

public class CollectionDetailRequest extends BaseNetCallback {

    /**
     * Must be non-null, because onResult calls it without a check.
     */
    private CollectionDetailCallback callback;

    public CollectionDetailRequest(CollectionDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * 发送获取专辑详情请求
     */
    public void loadDetail(String collectionId) {
        // 取消之前的请求
        ApiClient.getInstance().cancelByTag(this, 1);
        // The collection id is inserted into the AUDIOS_URL template with String.format. No bundle
        // or parameters are sent.
        ApiClient.getInstance().post(this, 1, null,
                String.format(ApiUrls.AUDIOS_URL, collectionId), null, null);
    }

    @Override
    public void onResult(int requestId, Bundle bundle, ApiResponse response) {
        // Responses under any other request id are ignored.
        if (requestId == 1) {
            if (response.code == 200) {
                MusicCollectionDetailBean data = response.parseData(MusicCollectionDetailBean.class);
                // A null parse result, or a body without playInfo, is reported as empty instead of
                // loaded.
                if (data != null && data.playInfo != null) {
                    callback.onLoaded(data);
                    // Only the summary is saved, not the track list.
                    CollectionSaver.saveCollection(data.playInfo);
                } else {
                    callback.onEmpty();
                }
            } else {
                // Any code other than 200 is reported as an error, without trying to parse the
                // body.
                callback.onError();
            }
        }
    }

    public interface CollectionDetailCallback {
        void onLoaded(MusicCollectionDetailBean data);

        void onEmpty();

        void onError();
    }
}
