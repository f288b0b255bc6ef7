package com.netease.awakening.modules.me.callback;

import com.netease.awakening.modules.me.bean.MusicStoreInfo;

import java.util.List;

/**
 * Callbacks for the stored music list: the loading indicator and the loaded list.
 */
public interface MusicStoreView {

    public void showStoreList(List<MusicStoreInfo> list);
    public void showLoading();
    public void hideLoading();
}
