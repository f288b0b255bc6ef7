/*
 * Loads a music collection's detail and passes only its track list on to a MusicListCallback. It
 * creates one CollectionDetailRequest with itself as that request's callback and forwards
 * loadDetail and cancel to it. The request's empty, loaded and error results are mapped onto the
 * caller's callback.
 */
package com.netease.awakening.modules.download.presenter;

import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;
import com.netease.awakening.modules.audio.request.CollectionDetailRequest;
import com.netease.awakening.modules.download.callback.MusicListCallback;

public class DownloadMusicLoader implements CollectionDetailRequest.CollectionDetailCallback {

    private CollectionDetailRequest request;

    private MusicListCallback callback;

    public DownloadMusicLoader(MusicListCallback callback) {
        this.callback = callback;
        request = new CollectionDetailRequest(this);
    }

    public void loadDetail(String id) {
        request.loadDetail(id);
    }

    @Override
    public void onEmpty() {
        // An empty result and a null bean both reach the caller as a null list, so onLoaded must
        // handle null.
        callback.onLoaded(null);
    }

    @Override
    public void onLoaded(MusicCollectionDetailBean bean) {
        callback.onLoaded(bean == null ? null : bean.movieList);
    }

    @Override
    public void onError() {
        callback.onError();
    }

    public void cancel() {
        request.cancel();
    }
}
