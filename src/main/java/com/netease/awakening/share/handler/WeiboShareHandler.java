/*
 * Shares to Weibo through the Sina SDK after making sure a valid access token is stored. The
 * constructor installs the SDK and replaces the static shareHandler with a newly registered one.
 * share() reads the saved token and either shares at once or runs SSO authorisation first, saving
 * a fresh valid token before sharing. loadImageAndShare fetches a remote image, then sendMessage
 * builds a multi-message of text, image and, when a remote image loaded, a webpage card. The
 * hosting activity must pass its result intent to the static handleActivityResult so the latest
 * shareHandler can turn it into a toast.
 */
package com.netease.awakening.share.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.share.ShareConstants.ShareResultCode;
import com.netease.awakening.share.bean.SimpleShareBean;
import com.netease.awakening.share.constant.ShareType;
import com.netease.awakening.share.sdk.ImageUtils;
import com.netease.awakening.share.sdk.WeiboTokenStore;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.utils.log.Logger;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 新浪分享器
 **/
public class WeiboShareHandler extends BaseShareHandler {

    private Activity activity = null;

    /**
     * Static and overwritten by every constructor, so handleActivityResult always delivers to the
     * most recently built handler.
     */
    public static WbShareHandler shareHandler;

    /**
     * Replaced on each authorize call; being static, it outlives the handler that started
     * authorisation.
     */
    public static SsoHandler ssoHandler;

    public WeiboShareHandler(Activity activity, ShareType type, SimpleShareBean bean) {
        super(type, bean);
        this.activity = activity;
        // Runs on every construction with the app key, redirect URL and scope, before the share
        // handler is created and registered.
        WbSdk.install(activity, new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html", "all"));
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
    }

    @Override
    public void share() {
        // getToken must return a non-null token, because isSessionValid is called on it without a
        // check.
        Oauth2AccessToken token = WeiboTokenStore.getToken(BaseApplication.getInstance());
        // token失效
        if (!token.isSessionValid()) {
            authorize(activity, new WbAuthListener() {
                @Override
                public void onSuccess(final Oauth2AccessToken token) {
                    // Authorisation returns after a round trip to another screen, so the activity
                    // may have finished meanwhile; then nothing is saved or shared.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // The token is re-checked and the share is started on the UI thread, whatever
                    // thread delivered the callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (token.isSessionValid()) {
                                Logger.d("shareSina", "获取到新的token，打开分享");
                                // 保存 token
                                WeiboTokenStore.saveToken(activity, token);
                                // The token is saved before sharing, so the next share() sees a
                                // valid session and skips authorisation.
                                loadImageAndShare();
                            } else {
                                ToastUtil.showShortToastByResId(BaseApplication.getInstance(),
                                        ShareResultCode.share_auth_denied);
                            }
                        }
                    });
                }

                // Cancel and failure are only logged: the user gets no toast and nothing is
                // shared.
                @Override
                public void cancel() {
                    Logger.d("shareSina", "授权被用户取消");
                }

                @Override
                public void onFailure(WbConnectErrorMessage errorMessage) {
                    Logger.d("shareSina", "授权出现问题");
                }
            });
        }
        // token有效
        else {
            Logger.d("shareSina", "token有效，直接打开分享");
            loadImageAndShare();
        }
    }

    /**
     * 加载缩略图，分享
     */
    private void loadImageAndShare() {
        // Local images are not loaded here. sendMessage(null) then gives an image object pointing
        // at imgUrl and no webpage card.
        if (this.bean.isLocalImg) {
            sendMessage(null);
        } else {
            // A failed download still shares, only without a bitmap.
            ImageLoader.load(activity, bean.imgUrl, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    sendMessage(bitmap);
                }

                @Override
                public void onFailure() {
                    sendMessage(null);
                }
            });
        }
    }

    /**
     * 组装文本、图片和网页消息并分享
     */
    private void sendMessage(Bitmap bitmap) {
        // A recycled bitmap is treated as absent, so none of the builders below read its pixels.
        if ((bitmap != null) && bitmap.isRecycled()) {
            bitmap = null;
        }

        WeiboMultiMessage message = new WeiboMultiMessage();
        // Text goes in only when the description is non-empty, and it carries the link as its
        // action URL.
        if (!TextUtils.isEmpty(bean.desc)) {
            message.textObject = createTextObject();
        }

        // With no usable bitmap the image object falls back to the imgUrl path, so an image is
        // still attached whenever imgUrl is set.
        if (bitmap != null || !TextUtils.isEmpty(bean.imgUrl)) {
            message.imageObject = createImageObject(bitmap);
        }

        // The card needs a loaded remote bitmap. For example, a remote download that fails gives
        // bitmap null, so the message holds text (if desc is set) and an image object with
        // imagePath set to the remote URL, but no mediaObject.
        if (!this.bean.isLocalImg && bitmap != null) {
            message.mediaObject = createWebpageObject(bitmap);
        }

        // The outcome is not reported here; it comes back through handleActivityResult.
        shareHandler.shareMessage(message, false);
    }

    /**
     * 创建文本消息
     */
    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = this.bean.desc;
        textObject.actionUrl = this.bean.link;
        return textObject;
    }

    /**
     * 创建图片消息
     */
    private ImageObject createImageObject(Bitmap bitmap) {
        Bitmap resizeBitmap = null;
        // Only a live bitmap of non-zero width is scaled. Otherwise, or if scaling returns null,
        // imagePath is set to the bean's imgUrl.
        if ((bitmap != null) && (!bitmap.isRecycled()) && bitmap.getWidth() != 0) {
            // 压缩图片后再分享
            resizeBitmap = ImageUtils.scaleBitmap(bitmap, 2097152);
        }

        ImageObject imageObject = new ImageObject();
        if (resizeBitmap != null) {
            imageObject.setImageObject(resizeBitmap);
        } else {
            imageObject.imagePath = this.bean.imgUrl;
        }

        return imageObject;
    }

    /**
     * 创建网页链接
     */
    private WebpageObject createWebpageObject(Bitmap bitmap) {
        WebpageObject webpageObject = new WebpageObject();
        // generateGUID gives each webpage object its own identifier.
        webpageObject.identify = Utility.generateGUID();
        // The thumbnail is compressed with the same 160 setting the WeChat handler uses for
        // non-image shares.
        webpageObject.thumbData = (bitmap != null && (!bitmap.isRecycled())) ? ImageUtils.compressBitmap(bitmap,
                160, true, false) : null;
        webpageObject.actionUrl = this.bean.link;
        webpageObject.defaultText = this.bean.desc;
        return webpageObject;
    }

    /**
     * 授权
     *
     * @param activity activity
     * @param callback 回调
     */
    private void authorize(Activity activity, WbAuthListener callback) {
        // A new SsoHandler bound to the given activity is made for every authorisation.
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(callback);
    }

    /**
     * 分享结果回调
     *
     * @param intent intent
     */
    public static void handleActivityResult(Intent intent) {
        // If no WeiboShareHandler has been built yet, the result intent is ignored and no toast
        // appears.
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                    ToastUtil.showShortToastByResId(BaseApplication.getInstance(), ShareResultCode.share_success);
                }

                @Override
                public void onWbShareCancel() {
                    ToastUtil.showShortToastByResId(BaseApplication.getInstance(), ShareResultCode.share_cancel);
                }

                @Override
                public void onWbShareFail() {
                    ToastUtil.showShortToastByResId(BaseApplication.getInstance(), ShareResultCode.share_fail);
                }
            });
        }
    }
}
