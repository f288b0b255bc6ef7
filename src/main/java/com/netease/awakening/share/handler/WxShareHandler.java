/*
 * Shares to a WeChat chat or to Moments through the WXApiManager singleton, holding only a Context
 * so the application instance can drive it. share() initialises the API again, then
 * loadThumbAndShare gets a bitmap: decoded from a local file, downloaded, or a bundled default
 * drawable when the download fails. sendMessage builds a media object by ShareType and attaches a
 * compressed thumbnail. Except for images it also adds a title and description, then sends with
 * the scene picked by toCircle.
 */
package com.netease.awakening.share.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.awakening.share.ShareConstants;
import com.netease.awakening.share.bean.SimpleShareBean;
import com.netease.awakening.share.constant.ShareType;
import com.netease.awakening.share.sdk.ImageUtils;
import com.netease.awakening.share.sdk.WXApiManager;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.image.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信分享处理器
 **/
public class WxShareHandler extends BaseShareHandler {

    /**
     * True only for the WX_CIRCLE platform; it picks the scene value in sendMessage.
     */
    private boolean toCircle = false;

    private Context context = null;

    public WxShareHandler(Context context, ShareType type, SimpleShareBean bean, boolean toCircle) {
        super(type, bean);
        this.context = context;
        this.toCircle = toCircle;
        WXApiManager.getInstance().init(context);
    }

    @Override
    public void share() {
        // Initialised here as well as in the constructor, before any bitmap work starts.
        WXApiManager.getInstance().init(context);
        loadThumbAndShare();
    }

    /**
     * 生成标记
     *
     * @param type type
     * @return String
     */
    private String generateTransaction(String type) {
        // For example, type "img" at 123456 ms gives "img123456", and a null type gives just the
        // digits. sendMessage always passes a non-null type.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 加载省略图并分享
     */
    private void loadThumbAndShare() {
        // 1. 分享本地图片
        if (this.bean.isLocalImg) {
            Bitmap bitmap = BitmapFactory.decodeFile(bean.imgUrl);
            // decodeFile yields null for a missing or unreadable file; the user is told and
            // nothing is sent.
            if (bitmap == null) {
                ToastUtil.showShortToast(this.context, "找不到要分享的图片");
            } else {
                sendMessage(bitmap);
            }
        }
        // 2. 分享网络图片
        else {
            ImageLoader.load(this.context, bean.imgUrl, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    sendMessage(bitmap);
                }

                @Override
                public void onFailure() {
                    // A download failure still shares, using the bundled default drawable as the
                    // thumbnail.
                    Bitmap bitmap =
                            BitmapFactory.decodeResource(WxShareHandler.this.context.getResources(),
                                    ShareConstants.Drawables.image_share_default);
                    sendMessage(bitmap);
                }
            });
        }
    }

    /**
     * 分享
     */
    private void sendMessage(Bitmap bitmap) {
        // This check runs first, so without registration nothing is built and only the toast
        // appears.
        if (!WXApiManager.getInstance().isRegistered()) {
            ToastUtil.showShortToast(this.context, "未安装微信客户端");
            return;
        }

        // Returns with no message to the user when the API or context is missing.
        if (WXApiManager.getInstance().getApi() == null || this.context == null) {
            return;
        }

        WXMediaMessage.IMediaObject mediaObject;
        String type;
        // 图片分享只需要图片路径
        switch (this.type) {
            case IMAGE:
                mediaObject = new WXImageObject();
                ((WXImageObject) mediaObject).setImagePath(this.bean.imgUrl);
                type = "img";
                break;
            // MUSIC takes mediaUrl as the playable data URL and the link as the music page.
            case MUSIC:
                mediaObject = new WXMusicObject();
                ((WXMusicObject) mediaObject).musicDataUrl = bean.mediaUrl;
                ((WXMusicObject) mediaObject).musicUrl = bean.link;
                type = "music";
                break;
            // VIDEO sends only mediaUrl as the video address; the link is not used.
            case VIDEO:
                mediaObject = new WXVideoObject();
                ((WXVideoObject) mediaObject).videoUrl = bean.mediaUrl;
                type = "video";
                break;
            // TEXT and WEBPAGE both go out as a webpage object built from the link.
            default:
                mediaObject = new WXWebpageObject();
                ((WXWebpageObject) mediaObject).webpageUrl = bean.link;
                type = "webpage";
                break;
        }

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = mediaObject;

        // With no bitmap, or a recycled one, the message is sent without a thumbnail.
        if ((bitmap == null) || (bitmap.isRecycled())) {
            message.thumbData = null;
        } else {
            // 图片分享用 400，其他类型用 160
            message.thumbData = ImageUtils.compressBitmap(bitmap, (this.type != ShareType.IMAGE) ? 160 : 400,
                    true, false);
        }

        // 图片分享不需要title、desc
        if (this.type != ShareType.IMAGE) {
            // Description and title are capped by truncateText at 1000 and 500.
            message.description = ImageUtils.truncateText(bean.desc, 1000);
            message.title = ImageUtils.truncateText(bean.title, 500);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag pairs the type name with the current time, for example "webpage"
        // followed by the milliseconds.
        req.transaction = generateTransaction(type);
        req.message = message;
        // 1：朋友圈，0：会话
        req.scene = toCircle ? 1 : 0;

        // getApi() was checked for null above, so this call sends the request.
        WXApiManager.getInstance().getApi().sendReq(req);
    }
}
