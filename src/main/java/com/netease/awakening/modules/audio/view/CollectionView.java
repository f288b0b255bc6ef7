/*
 * Callbacks a collection detail load reports to: the loaded detail, an empty result, or an error.
 */
package com.netease.awakening.modules.audio.view;

import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;

public interface CollectionView {
    void showDetail(MusicCollectionDetailBean detail);

    void onDetailEmpty();

    void onDetailError();
}
