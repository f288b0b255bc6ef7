/*
 * Extends MusicInfo with one selection flag that starts false.
 */
package com.netease.awakening.modules.user.bean;

import com.netease.awakening.modules.audio.bean.MusicInfo;

public class StoreBean extends MusicInfo {
    public boolean isSeleced = false;
}
