/*
 * Content kinds a share can carry, which each handler maps to platform-specific message fields.
 */
package com.netease.awakening.share.constant;

/**
 * 分享类型
 **/
public enum ShareType {
    TEXT,
    IMAGE,
    MUSIC,
    VIDEO,
    WEBPAGE
}
