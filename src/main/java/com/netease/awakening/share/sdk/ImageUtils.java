/*
 * Helpers that prepare share content. They shorten text to a length cap, shrink a Bitmap into JPEG
 * bytes of at most 32 KB, and scale a Bitmap down until its memory footprint fits a byte limit.
 * getBitmapSize supplies the memory measure that scaleBitmap compares against, using whichever API
 * the running Android version offers.
 */
package com.netease.awakening.share.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;

import com.netease.vopen.image.BitmapUtils;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    public static String truncateText(String raw, int limit) {
        // Null becomes an empty string. Longer text is cut to limit - 3 characters plus "...", so
        // the result is exactly limit long: limit 10 on "abcdefghijkl" gives "abcdefg...".
        if (raw == null) {
            raw = "";
        } else if (raw.length() > limit) {
            raw = raw.substring(0, limit - 3).concat("...");
        }
        return raw;
    }

    /**
     * 压缩图片
     *
     * @param wh：长和宽的最大值
     * @param needRecycleSrc：若生成了新的Bitmap，是否在最后释放这个新Bitmap
     * @param fitLongerSide：最终长或者宽能够对应wh，而另一个值等比例
     */
    public static byte[] compressBitmap(Bitmap bitmap, int wh, boolean needRecycleSrc, boolean fitLongerSide) {
        Bitmap compressedBitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // An image already within wh on both sides is encoded as-is, with no cropping.
        if (w <= wh && h <= wh) {
            compressedBitmap = bitmap;
        } else {
            // With fitLongerSide, the longer side becomes wh and the other is scaled by integer
            // division: 800x400 with wh 200 gives h = 200*400/800 = 100, so 200x100. Without it,
            // the image is center-cropped to a wh by wh square.
            if (fitLongerSide) {
                if (w > h) {
                    h = wh * h / w;
                    w = wh;
                } else {
                    w = wh * w / h;
                    h = wh;
                }
                compressedBitmap = BitmapUtils.centerCrop(bitmap, w, h);
            } else {
                compressedBitmap = BitmapUtils.centerCrop(bitmap, wh, wh);
            }
        }

        byte[] bitmapBytes = null;
        int quality = 100;
        // Re-encodes as JPEG, starting at quality 100 and dropping 10 each round, until the output
        // is at most 32 KB (32768 bytes).
        while (bitmapBytes == null || bitmapBytes.length > 32 * 1024) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            bitmapBytes = os.toByteArray();
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            quality -= 10;
        }
        // Recycles only a bitmap made by cropping; the caller's bitmap is never recycled here.
        if (compressedBitmap != bitmap && needRecycleSrc) {
            compressedBitmap.recycle();
        }
        return bitmapBytes;
    }

    /**
     * 等比例压缩图片
     *
     * @param threadhold 占用内存的上限（byte）
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int threadhold) {
        if (bitmap == null) {
            return null;
        }

        // Each round rescales from the original bitmap rather than the last result, to another
        // tenth smaller (0.9, 0.8, ...), and recycles the previous intermediate copy. Each side is
        // clamped to at least 1 pixel. A bitmap that already fits is returned unchanged.
        int bitmapSize = getBitmapSize(bitmap);
        int rawWidth = bitmap.getWidth(), rawHeight = bitmap.getHeight();
        Bitmap scaledBitmap = bitmap;
        double multiple = 1.0d;
        while (bitmapSize > threadhold && multiple > 0) {
            if (scaledBitmap != null && scaledBitmap != bitmap) {
                scaledBitmap.recycle();
            }
            multiple = multiple - 0.1;
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (rawWidth * multiple)),
                    Math.max(1, (int) (rawHeight * multiple)), false);
            bitmapSize = getBitmapSize(scaledBitmap);
        }
        return scaledBitmap;
    }

    /**
     * 获取Bitmap的大小
     *
     * @return Bitmap占用内存的byte
     */
    @SuppressLint("NewApi")
    private static int getBitmapSize(Bitmap bitmap) {
        // Uses rowBytes times height below API 12, getByteCount below API 19, and
        // getAllocationByteCount from API 19 on; a null bitmap counts as 0 bytes.
        if (bitmap != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return bitmap.getByteCount();
            }
            return bitmap.getAllocationByteCount();
        }
        return 0;
    }
}
