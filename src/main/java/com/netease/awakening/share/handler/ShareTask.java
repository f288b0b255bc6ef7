package com.netease.awakening.share.handler;

/**
 * 分享任务初始化后执行任务的接口
 **/
public interface ShareTask {

    /**
     * 开始任务
     */
    void share();
}
