/*
 * Sends one QQ share through the Tencent SDK and reports the outcome with toasts. share() creates
 * the Tencent instance from the application context if this handler has none yet, then doShare
 * builds a Bundle. The Bundle always holds the app name and the image, plus a request type chosen
 * from the ShareType. Every type except IMAGE also gets the link, title and summary. The SDK
 * answers through the listener field, which maps error, completion and cancel to result string
 * resources.
 */
package com.netease.awakening.share.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.share.ShareConstants.ShareResultCode;
import com.netease.awakening.share.bean.SimpleShareBean;
import com.netease.awakening.share.constant.ShareType;
import com.netease.awakening.share.sdk.ImageUtils;
import com.netease.vopen.utils.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * qq分享处理器
 **/
public class QqShareHandler extends BaseShareHandler {

    private Activity activity;

    private Tencent tencent;

    /**
     * Each callback toasts through the application instance rather than the stored activity.
     */
    private IUiListener listener = new IUiListener() {
        @Override
        public void onError(UiError error) {
            ToastUtil.showShortToastByResId(BaseApplication.getInstance(), ShareResultCode.share_fail);
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showShortToastByResId(BaseApplication.getInstance(), ShareResultCode.share_success);
        }

        @Override
        public void onCancel() {
            ToastUtil.showShortToastByResId(BaseApplication.getInstance(), ShareResultCode.share_cancel);
        }
    };

    public QqShareHandler(Activity activity, ShareType type, SimpleShareBean bean) {
        super(type, bean);
        this.activity = activity;
    }

    @Override
    public void share() {
        Context appContext = activity.getApplicationContext();
        initTencent(appContext);
        doShare();
    }

    /**
     * 初始化腾讯分享配置
     *
     * @param context context
     */
    private void initTencent(Context context) {
        // Created once per handler, so repeated share() calls on the same object reuse the
        // instance.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
    }

    /**
     * 构建参数
     */
    private void doShare() {
        // Quietly gives up when the activity is gone or finishing, because shareToQQ is launched
        // from this activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Bundle params = new Bundle();
        params.putString("appName", activity.getString(ShareResultCode.app_name));

        // The image is put for every type: a local file goes under imageLocalUrl and a remote
        // address under imageUrl.
        String key = bean.isLocalImg ? "imageLocalUrl" : "imageUrl";
        params.putString(key, bean.imgUrl);

        // IMAGE and MUSIC get their own request type values, and TEXT, VIDEO and WEBPAGE all fall
        // to the default. MUSIC also carries mediaUrl as the audio address.
        switch (type) {
            case IMAGE:
                params.putInt("req_type", 5);
                break;
            case MUSIC:
                params.putInt("req_type", 2);
                params.putString("audio_url", this.bean.mediaUrl);
                break;
            default:
                params.putInt("req_type", 1);
                break;
        }

        // An image-only share sends no link or text. The other types get the title and summary
        // capped by truncateText at 25 and 35.
        if (type != ShareType.IMAGE) {
            params.putString("targetUrl", bean.link);
            params.putString("title", ImageUtils.truncateText(this.bean.title, 25));
            params.putString("summary", ImageUtils.truncateText(this.bean.desc, 35));
        }
        // share() sets tencent before calling doShare, so this only skips sending if
        // createInstance yielded null.
        if (tencent != null) {
            tencent.shareToQQ(activity, params, listener);
        }
    }
}
