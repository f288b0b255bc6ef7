/*
 * Both methods divide hundredths by 100 with truncation, so 1999 becomes 19, narrowed to int.
 */
package com.netease.awakening.pay.util;

public class PriceConverter {
    public static int toCoins(long weixinFen) {
        return (int) (weixinFen / 100);
    }

    public static int toYuan(long weixinFen) {
        return (int) (weixinFen / 100);
    }
}
