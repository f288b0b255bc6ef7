/*
 * Turns one ShareBean and a share type into a ready ShareTask for a chosen platform. createHandler
 * flattens the bean into a SimpleShareBean, taking title, description and image per platform while
 * the link and media URL are the same for all. It then picks the handler. Both WeChat targets use
 * the application instance and differ only in the circle flag, while QQ and Weibo receive the
 * stored activity.
 */
package com.netease.awakening.share.handler;

import android.app.Activity;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.share.bean.ShareBean;
import com.netease.awakening.share.bean.SimpleShareBean;
import com.netease.awakening.share.constant.SharePlatform;
import com.netease.awakening.share.constant.ShareType;

/**
 * 分享管理
 **/
public class ShareManager {

    private Activity activity = null;

    private ShareBean shareBean;

    private ShareType shareType;

    public ShareManager(Activity activity, ShareType shareType, ShareBean containerBean) {
        this.activity = activity;
        this.shareType = shareType;
        this.shareBean = containerBean;
    }

    /**
     * 创建指定平台的任务
     *
     * @param platform 平台
     * @return ShareTask
     */
    public ShareTask createHandler(SharePlatform platform) {
        // Per-platform getters let the same content read differently on each target. A new bean
        // and handler are built on every call.
        SimpleShareBean bean = new SimpleShareBean(shareBean.getShareTitle(platform), shareBean.getShareDesc(platform),
                shareBean.getImageUrl(platform), shareBean.link, shareBean.mediaUrl);
        BaseShareHandler handler = null;
        switch (platform) {
            case WX:
                // WX and WX_CIRCLE share one handler class; the last argument selects a chat or
                // Moments.
                handler = new WxShareHandler(BaseApplication.getInstance(), shareType, bean, false);
                break;
            case WX_CIRCLE:
                handler = new WxShareHandler(BaseApplication.getInstance(), shareType, bean, true);
                break;
            case QQ:
                handler = new QqShareHandler(activity, shareType, bean);
                break;
            case WEIBO:
                handler = new WeiboShareHandler(activity, shareType, bean);
                break;
            // Every current SharePlatform constant has a case, so null comes back only for a
            // constant added without one.
            default:
                break;
        }
        return handler;
    }

}
