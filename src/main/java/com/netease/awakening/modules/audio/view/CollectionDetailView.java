/*
 * Adds display of collection detail data to SubscribeView's download check, empty and error
 * callbacks.
 */
package com.netease.awakening.modules.audio.view;

import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;

public interface CollectionDetailView extends SubscribeView {
    void showDetail(MusicCollectionDetailBean detail);
}
