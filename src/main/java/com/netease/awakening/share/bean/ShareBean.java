/*
 * Holds share content (title, description, image, link and media URL) plus optional per-platform
 * overrides, and resolves which text or image to use for a given SharePlatform. Each getter picks
 * the override for the requested platform and falls back to the generic field when that override
 * is null or empty. The bean is Parcelable so it can travel in Intents or Bundles. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.netease.awakening.share.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.awakening.share.constant.SharePlatform;

public class ShareBean implements Parcelable {
    /**
     * 分享标题
     */
    public String title;
    /**
     * 分享描述
     */
    public String desc;
    /**
     * 分享图片url
     */
    public String img_url;
    /**
     * 分享链接地址
     */
    public String link;

    /**
     * 媒体链接地址
     */
    public String mediaUrl;

    /**
     * 微博分享摘要
     */
    public String weiboDesc;

    /**
     * 微博分享图片
     */
    public String weiboImgUrl;

    /**
     * QQ 好友分享标题
     */
    public String qqFriendsTitle;

    /**
     * QQ 好友分享描述
     */
    public String qqFriendsDesc;

    /**
     * 微信好友分享标题
     */
    public String wxFriendsTitle;

    /**
     * 微信好友分享摘要
     */
    public String wxFriendsDesc;

    /**
     * 微信朋友圈分享标题
     */
    public String wxTimelineTitle;

    public ShareBean() {

    }

    /**
     * Fills only the generic fields; every per-platform override stays null, so the getters return
     * these values until overrides are assigned.
     */
    public ShareBean(String title, String desc, String imgUrl, String link) {
        this.title = title;
        this.desc = desc;
        this.img_url = imgUrl;
        this.link = link;
    }

    /**
     * Only QQ, WX and WX_CIRCLE have title overrides; any other platform leaves shareTitle null
     * and gets title. For example, WX with wxFriendsTitle "" returns title, because
     * TextUtils.isEmpty treats empty like null. platform must not be null, since switching on a
     * null enum throws NullPointerException.
     */
    public String getShareTitle(SharePlatform platform) {
        String shareTitle = null;
        switch (platform) {
            case QQ:
                shareTitle = qqFriendsTitle;
                break;
            case WX:
                shareTitle = wxFriendsTitle;
                break;
            case WX_CIRCLE:
                shareTitle = wxTimelineTitle;
                break;
        }
        return TextUtils.isEmpty(shareTitle) ? title : shareTitle;
    }

    /**
     * Description overrides exist for QQ, WX and WEIBO but not WX_CIRCLE, which always gets the
     * generic desc. The local variable shadows the field, hence this.desc in the fallback.
     */
    public String getShareDesc(SharePlatform platform) {
        String desc = null;
        switch (platform) {
            case QQ:
                desc = qqFriendsDesc;
                break;
            case WX:
                desc = wxFriendsDesc;
                break;
            case WEIBO:
                desc = weiboDesc;
                break;
        }
        return TextUtils.isEmpty(desc) ? this.desc : desc;
    }

    /**
     * Only WEIBO has an image override; every other platform receives img_url, which may itself be
     * null.
     */
    public String getImageUrl(SharePlatform platform) {
        String imgUrl = img_url;
        if (platform == SharePlatform.WEIBO && !TextUtils.isEmpty(weiboImgUrl)) {
            imgUrl = weiboImgUrl;
        }
        return imgUrl;
    }

    /**
     * Rebuilds beans through the protected Parcel constructor, which reads the same twelve strings
     * writeToParcel writes.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all twelve strings in a fixed order. A new field must be added at the same
        // position here and in the Parcel constructor.
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(img_url);
        dest.writeString(link);
        dest.writeString(mediaUrl);
        dest.writeString(weiboDesc);
        dest.writeString(weiboImgUrl);
        dest.writeString(qqFriendsTitle);
        dest.writeString(qqFriendsDesc);
        dest.writeString(wxFriendsTitle);
        dest.writeString(wxFriendsDesc);
        dest.writeString(wxTimelineTitle);
    }

    protected ShareBean(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them; any mismatch would shift
        // values into the wrong fields without an error.
        title = in.readString();
        desc = in.readString();
        img_url = in.readString();
        link = in.readString();
        mediaUrl = in.readString();
        weiboDesc = in.readString();
        weiboImgUrl = in.readString();
        qqFriendsTitle = in.readString();
        qqFriendsDesc = in.readString();
        wxFriendsTitle = in.readString();
        wxFriendsDesc = in.readString();
        wxTimelineTitle = in.readString();
    }
}
