package com.netease.awakening.modules.me.callback;

import com.netease.awakening.modules.me.bean.MusicStoreInfo;

import java.util.List;

/**
 * Callbacks for the stored music list: the loaded list and the result of deleting from it.
 */
public interface MusicStoreView {

    public void onDataLoaded(List<MusicStoreInfo> list);
    public void onDeleteSuccess();
    public void onDeleteFailed();
}
