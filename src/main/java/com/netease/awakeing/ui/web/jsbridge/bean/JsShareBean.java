/*
 * Carries share content (links, text and images per target), a share-button setting and per-target
 * allow flags so they can pass between Android components in a Parcel. Both classes write their
 * fields in writeToParcel and read them back in the Parcel constructor in the same order. Each
 * class exposes the CREATOR that Android uses to rebuild instances from a Parcel.
 */
package com.netease.awakeing.ui.web.jsbridge.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JsShareBean implements Parcelable {

    public String imgUrl;
    public String link;
    public String desc;
    public String title;
    public String weiboName;
    public String weiboDesc;
    public String weiboImgUrl;
    public String wxFriendsTitle;
    public String wxFriendsDesc;
    public String wxTimelineTitle;
    public String showShareBtn;
    /**
     * Optional nested flags; a null value is written and read back as null by writeParcelable and
     * readParcelable.
     */
    public ShareAllow shareAllow;

    /**
     * Holds two string flags and parcels them as two strings, wechat first, then sina.
     */
    public static class ShareAllow implements Parcelable {
        public String wechat;
        public String sina;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.wechat);
            dest.writeString(this.sina);
        }

        public ShareAllow() {
        }

        protected ShareAllow(Parcel in) {
            this.wechat = in.readString();
            this.sina = in.readString();
        }

        public static final Creator<ShareAllow> CREATOR = new Creator<ShareAllow>() {
            @Override
            public ShareAllow createFromParcel(Parcel source) {
                return new ShareAllow(source);
            }

            @Override
            public ShareAllow[] newArray(int size) {
                return new ShareAllow[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: it must match the reads in JsShareBean(Parcel) one for
        // one, or every later field is read into the wrong slot.
        dest.writeString(this.imgUrl);
        dest.writeString(this.link);
        dest.writeString(this.desc);
        dest.writeString(this.title);
        dest.writeString(this.weiboName);
        dest.writeString(this.weiboDesc);
        dest.writeString(this.weiboImgUrl);
        dest.writeString(this.wxFriendsTitle);
        dest.writeString(this.wxFriendsDesc);
        dest.writeString(this.wxTimelineTitle);
        dest.writeString(this.showShareBtn);
        // writeParcelable records the class name before the fields, and readParcelable uses that
        // name to find ShareAllow.CREATOR.
        dest.writeParcelable(this.shareAllow, flags);
    }

    public JsShareBean() {
    }

    protected JsShareBean(Parcel in) {
        this.imgUrl = in.readString();
        this.link = in.readString();
        this.desc = in.readString();
        this.title = in.readString();
        this.weiboName = in.readString();
        this.weiboDesc = in.readString();
        this.weiboImgUrl = in.readString();
        this.wxFriendsTitle = in.readString();
        this.wxFriendsDesc = in.readString();
        this.wxTimelineTitle = in.readString();
        this.showShareBtn = in.readString();
        // The class loader of ShareAllow resolves the class name that writeParcelable stored.
        this.shareAllow = in.readParcelable(ShareAllow.class.getClassLoader());
    }

    public static final Creator<JsShareBean> CREATOR = new Creator<JsShareBean>() {
        @Override
        public JsShareBean createFromParcel(Parcel source) {
            return new JsShareBean(source);
        }

        @Override
        public JsShareBean[] newArray(int size) {
            return new JsShareBean[size];
        }
    };
}
