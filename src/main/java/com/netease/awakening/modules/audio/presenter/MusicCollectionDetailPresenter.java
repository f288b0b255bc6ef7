package com.netease.awakening.modules.audio.presenter;

import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;
import com.netease.awakening.modules.audio.request.CollectionDetailRequest;
import com.netease.awakening.modules.audio.view.CollectionDetailView;

public class MusicCollectionDetailPresenter extends SubscribePresenter implements CollectionDetailRequest.CollectionDetailCallback {

    private CollectionDetailView view3;
    private CollectionDetailRequest loader2;

    public MusicCollectionDetailPresenter(CollectionDetailView view) {
        super(view);
        this.view3 = view;
        // The detail request reports back to this presenter through the CollectionDetailCallback
        // methods below.
        loader2 = new CollectionDetailRequest(this);

    }

    public void loadDetail(String detailUrl) {
        loader2.loadDetail(detailUrl);
    }

    @Override
    public void onLoaded(MusicCollectionDetailBean collection) {
        view3.showDetail(collection);
    }

    @Override
    public void onEmpty() {
        view3.showLoading2();
    }

    @Override
    public void onError() {
        view3.hideLoading();
    }

    @Override
    public void release() {
        // The base cancels its like request only if one was made; the detail request always exists
        // here, so it is cancelled unconditionally.
        super.release();
        loader2.cancel();
    }
}
