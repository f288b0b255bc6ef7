/*
 * Callback for an asynchronous track-list load, reporting either the loaded list or a bare error.
 */
package com.netease.awakening.modules.download.callback;

import com.netease.awakening.modules.audio.bean.MusicInfo;

import java.util.List;

public interface MusicListCallback {
    void onLoaded(List<MusicInfo> musicList);

    void onError();
}
