/*
 * Loads one collection and lets the user subscribe to it or unsubscribe from it. The musicId given
 * at construction is used both for the detail load and for the subscription calls. Detail
 * callbacks go to the LoginRequiredCollectionView. The subscription calls first check the login
 * state and, when the user is logged out, tell the view instead of sending anything. Subscription
 * results only raise a failure toast, and release cancels the detail request and any subscription
 * request.
 */
package com.netease.awakening.modules.audio.presenter;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;
import com.netease.awakening.modules.audio.request.CollectionDetailRequest;
import com.netease.awakening.modules.audio.request.SubscribeRequest;
import com.netease.awakening.modules.audio.view.LoginRequiredCollectionView;
import com.netease.vopen.utils.ToastUtil;

public class MusicCollectionPresenter extends BaseMusicPresenter
        implements CollectionDetailRequest.CollectionDetailCallback, SubscribeRequest.SubscribeCallback {

    private LoginRequiredCollectionView view;
    private CollectionDetailRequest detailRequest;
    private SubscribeRequest collectionLoader;
    /**
     * Fixed per instance and sent as-is both to loadDetail and to subscribe or unsubscribe.
     */
    private String musicId;

    public MusicCollectionPresenter(LoginRequiredCollectionView view, String musicId) {
        super(null);
        this.view = view;
        this.musicId = musicId;
        detailRequest = new CollectionDetailRequest(this);
    }

    public void load() {
        detailRequest.loadDetail(musicId);
    }

    public void subscribe() {
        if (!AccountManager.getInstance().isLogin()) {
            view.onLoginRequired();
        } else {
            // Shared by subscribe and unsubscribe and made only after a logged-in call, so it can
            // still be null when release runs.
            if (collectionLoader == null) {
                collectionLoader = new SubscribeRequest(this);
            }
            collectionLoader.subscribe(musicId);
        }
    }

    public void unsubscribe() {
        if (!AccountManager.getInstance().isLogin()) {
            view.onLoginRequired();
        } else {
            if (collectionLoader == null) {
                collectionLoader = new SubscribeRequest(this);
            }
            collectionLoader.unsubscribe(musicId);
        }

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
    public void onResult(boolean subscribed, boolean success) {
        if (!success) {
            ToastUtil.showShortToastByResId(BaseApplication.getInstance(),
                    subscribed ? R.string.music_collection_subscribe_fail :
                            R.string.music_collection_unsubscribe_fail);
        }
    }

    @Override
    public void release() {
        super.release();
        detailRequest.cancel();
        if (collectionLoader != null) {
            collectionLoader.cancel();
        }
    }
}
