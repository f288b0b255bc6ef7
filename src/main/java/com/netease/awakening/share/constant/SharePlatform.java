/*
 * The four platforms a share can target; ShareManager maps each to a handler.
 */
package com.netease.awakening.share.constant;

/**
 * 分享平台
 **/
public enum SharePlatform {
    WX_CIRCLE,
    WX,
    WEIBO,
    QQ
}
