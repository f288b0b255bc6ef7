/*
 * Exposes a collection's summary info together with its list of tracks.
 */
package com.netease.awakening.modules.audio.bean;

import java.util.List;

public interface ICollectionDetail {
    ICollectionInfo getCollectionInfo();
    List<? extends MusicInfo> getMusicList();
}
