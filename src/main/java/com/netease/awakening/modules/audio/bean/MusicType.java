package com.netease.awakening.modules.audio.bean;

/**
 * <pre>
 *     desc: 微专辑类型
 * </pre>
 */

public interface MusicType {
    /**
     * Values returned by IMusicInfo.getType(). MusicInfo always returns FREE.
     */
    long FREE = 2;
    long PAY = 5;
}
