/*
 * Loads the saved music list into the view, and sends the selected songs to MusicSubscribeRequest
 * as one comma-joined id string. The request's reply comes back through onResult, which tells the
 * view whether the operation succeeded.
 */
package com.netease.awakening.modules.me.presenter;

import com.netease.awakening.modules.audio.request.MusicSubscribeRequest;
import com.netease.awakening.modules.me.bean.MusicStoreInfo;
import com.netease.awakening.modules.me.callback.MusicStoreView;
import com.netease.awakening.task.MusicStoreTasks;
import com.netease.awakening.task.ResultCallback;

import java.util.List;

public class MusicStorePresenter implements MusicSubscribeRequest.MusicSubscribeCallback {

    private MusicStoreView view = null;

    private MusicSubscribeRequest audioPresenter;

    public MusicStorePresenter(MusicStoreView view) {
        this.view = view;
    }

    public void loadMusicStores() {
         MusicStoreTasks.loadMusicStores(new ResultCallback<List<MusicStoreInfo>>() {
            @Override
            public void onResult(List<MusicStoreInfo> musicStoreInfos) {
                view.onDataLoaded(musicStoreInfos);
            }
        });
    }

    public void playStoreSongs(List<MusicStoreInfo> selectedSongs) {
        if (selectedSongs != null && !selectedSongs.isEmpty()) {
            // Created on the first non-empty selection and reused after that.
            if (audioPresenter == null) {
                audioPresenter = new MusicSubscribeRequest(this);
            }

            StringBuilder sb = new StringBuilder();
            for (MusicStoreInfo storeSong : selectedSongs) {
                sb.append(storeSong.mid).append(",");
            }

            // Removes the trailing comma, so mids 3 and 7 give "3,7".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() -1);
            }

            audioPresenter.subscribe(sb.toString());
        }
    }

    @Override
    public void onResult(String audioId, boolean noMonitor, boolean isAdd) {
        // A reply with noMonitor set is not reported; otherwise isAdd picks onDeleteSuccess or
        // onDeleteFailed.
        if (!noMonitor) {
            if (isAdd) {
                view.onDeleteSuccess();
            } else {
                view.onDeleteFailed();
            }
        }
    }
}
