/*
 * Holds a parsed micro-album detail response and exposes it through ICollectionDetail.
 */
package com.netease.awakening.modules.audio.bean;

import java.util.List;

/**
 * <pre>
 *     desc: 微专辑详情实体类
 * </pre>
 */

public class MusicCollectionDetailBean implements ICollectionDetail {

    /**
     * CollectionDetailRequest reports an empty result when this is null after parsing.
     */
    public MusicCollectionInfo playInfo;
    public List<MusicInfo> movieList;

    @Override
    public ICollectionInfo getCollectionInfo() {
        return playInfo;
    }

    @Override
    public List<? extends MusicInfo> getMusicList() {
        return movieList;
    }
}
