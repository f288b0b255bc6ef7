/*
 * Carries an item's id, name and integer price between screens as a Parcelable; writeToParcel and
 * the Parcel constructor move the three fields in the same fixed order.
 */
package com.netease.awakening.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item being bought, handed from the buy buttons to ConfirmPayActivity and BuySucActivity.
 */
public class GoodsInfo implements Parcelable {

    public static final Parcelable.Creator<GoodsInfo> CREATOR = new Parcelable.Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel source) {
            return new GoodsInfo(source);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };

    // 商品ID
    public String id;
    // 商品名称
    public String name;
    // 价格
    public int price;

    public GoodsInfo() {
    }

    /**
     * Reads id, name and price in exactly the order writeToParcel wrote them, so adding a field
     * means adding it at the same place in both.
     */
    protected GoodsInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.price = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.price);
    }
}
