/*
 * Sends like and unlike requests for a track through one lazily created MusicSubscribeRequest,
 * which reports back through onResult. A failure raises a toast, and a LikeView, if one was given,
 * gets every outcome. release cancels the request only if one was made.
 */
package com.netease.awakening.modules.audio.presenter;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.request.MusicSubscribeRequest;
import com.netease.awakening.modules.audio.view.LikeView;
import com.netease.vopen.utils.ToastUtil;

public class BaseMusicPresenter implements MusicSubscribeRequest.MusicSubscribeCallback {

    private LikeView view;
    private MusicSubscribeRequest loader;

    public BaseMusicPresenter(LikeView view) {
        this.view = view;
    }

    public void like(MusicInfo musicInfo) {
        // Created on first use and shared by like and unlike, so it stays null, with nothing to
        // cancel, until one of them runs.
        if (loader == null){
            loader = new MusicSubscribeRequest(this);
        }
        loader.subscribe(musicInfo);
    }

    public void unlike(String musicId) {
        if (loader == null){
            loader = new MusicSubscribeRequest(this);
        }
        loader.subscribe(musicId);
    }
    @Override
    public void onResult(String musicId, boolean value, boolean success) {
        // value picks the message: true means a like failed, false an unlike; a success shows no
        // toast.
        if (!success){
            ToastUtil.showShortToastByResId(BaseApplication.getInstance(),
                    value ? R.string.music_like_fail : R.string.music_unlike_fail);
        }
        if (view != null){
            view.onLikeResult(musicId, value, success);
        }
    }

    public void release() {
        if (loader != null) {
            loader.cancel();
        }
    }
}
