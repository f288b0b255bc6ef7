/*
 * Works like the album presenter but builds on SubscribePresenter. loadDetail passes a URL to a
 * CollectionDetailRequest, and its onLoaded, onEmpty and onError callbacks go to the
 * CollectionDetailView, which also receives download check results.
 */
package com.netease.awakening.modules.audio.presenter;

import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;
import com.netease.awakening.modules.audio.request.CollectionDetailRequest;
import com.netease.awakening.modules.audio.view.CollectionDetailView;

public class MusicCollectionDetailPresenter extends SubscribePresenter implements CollectionDetailRequest.CollectionDetailCallback {

    private CollectionDetailView view;
    private CollectionDetailRequest detailRequest;

    public MusicCollectionDetailPresenter(CollectionDetailView view) {
        super(view);
        this.view = view;
        detailRequest = new CollectionDetailRequest(this);

    }

    public void loadDetail(String detailUrl) {
        detailRequest.loadDetail(detailUrl);
    }

    @Override
    public void onLoaded(MusicCollectionDetailBean collection) {
        view.showDetail(collection);
    }

    @Override
    public void onEmpty() {
        view.onDetailEmpty();
    }

    @Override
    public void onError() {
        view.onDetailError();
    }

    @Override
    public void release() {
        // Runs the SubscribePresenter and BaseMusicPresenter release first, then cancels the
        // detail request this class owns.
        super.release();
        detailRequest.cancel();
    }
}
