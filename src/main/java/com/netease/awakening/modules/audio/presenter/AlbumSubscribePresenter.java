/*
 * Presenter for a collection screen. loadDetail passes a URL to a CollectionDetailRequest, whose
 * onLoaded, onEmpty and onError callbacks are forwarded to the CollectionSubscribeView. subscribe
 * runs a download check for a pid and mid pair and reports the answer to the same view. release
 * cancels the base like request and then the detail request.
 */
package com.netease.awakening.modules.audio.presenter;

import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;
import com.netease.awakening.modules.audio.request.CollectionDetailRequest;
import com.netease.awakening.modules.audio.view.CollectionSubscribeView;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.ResultCallback;

public class AlbumSubscribePresenter extends BaseMusicPresenter implements CollectionDetailRequest.CollectionDetailCallback {
    private CollectionSubscribeView view;
    private CollectionDetailRequest detailRequest;

    public AlbumSubscribePresenter(CollectionSubscribeView view) {
        // Passing null means like and unlike outcomes in the base class only raise failure toasts;
        // no LikeView is told about them.
        super(null);
        this.view = view;
        detailRequest = new CollectionDetailRequest(this);
    }

    public void loadDetail(String detailUrl) {
        detailRequest.loadDetail(detailUrl);
    }

    /**
     * Checks the download state for this pid and mid, then hands the answer to the view along with
     * the same pair.
     */
    public void subscribe(final String pid, final String mid) {
        DownloadTasks.verifyDownloaded(pid, mid, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean downloaded) {
                view.onSubscribeResult(pid, mid, downloaded);
            }
        });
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
        super.release();
        detailRequest.cancel();
    }
}
