/*
 * Common state for every platform handler: the content kind and the flattened share content, both
 * fixed at construction and read later by each subclass's share().
 */
package com.netease.awakening.share.handler;

import com.netease.awakening.share.bean.SimpleShareBean;
import com.netease.awakening.share.constant.ShareType;

/**
 * 分享基类
 **/
public abstract class BaseShareHandler implements ShareTask {

    protected ShareType type;

    protected SimpleShareBean bean;

    public BaseShareHandler(ShareType type, SimpleShareBean bean) {
        this.type = type;
        this.bean = bean;
    }
}
