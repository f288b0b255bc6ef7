/*
 * Base presenter for screens that check whether a pid and mid pair is downloaded and report the
 * answer to a SubscribeView; like requests come from BaseMusicPresenter.
 */
package com.netease.awakening.modules.audio.presenter;

import com.netease.awakening.modules.audio.view.SubscribeView;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.ResultCallback;

public class SubscribePresenter extends BaseMusicPresenter {

    private SubscribeView view;

    public SubscribePresenter(SubscribeView view) {
        // With a null LikeView, like results reach no view.
        super(null);
        this.view = view;
    }

    public void subscribe(final String pid, final String mid) {
        DownloadTasks.verifyDownloaded(pid, mid, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean downloaded) {
                view.onSubscribeResult(pid, mid, downloaded);
            }
        });
    }
}
