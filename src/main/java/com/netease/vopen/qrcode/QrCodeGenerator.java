/*
 * Renders a URL as a black-and-white QR code bitmap, optionally with a logo drawn in its centre,
 * and caches the result as a JPEG at a path the caller gives. When that path already exists,
 * createQrCode returns the cached file's bitmap without checking URL, size or logo against it.
 * Otherwise it encodes with ZXing, paints the pixels, calls overlayLogo and writes the file. A
 * null or empty URL, or any exception, yields null.
 */
package com.netease.vopen.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.netease.vopen.utils.file.FileHelper;
import com.netease.vopen.image.ImageUrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具
 *
 */
public class QrCodeGenerator {

    /**
     * @param logo 可以为空,空则不覆盖
     */
    public static Bitmap createQrCode(String url, int wid, int hei, final Bitmap logo, String qrCodeFile) {
        Bitmap bitmap = null;
        try {
            if (url == null || "".equals(url)) {
                bitmap = null;
            } else {
                File file = new File(qrCodeFile);
                if (file.exists()) {
                    bitmap = ImageUrlUtils.decodeBitmapFile(qrCodeFile);
                } else {
                    FileHelper.createParentDirs(qrCodeFile);

                    Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    // Level H is the highest QR error-correction level, leaving room for the logo
                    // to hide part of the code; margin 0 adds no blank border around the modules.
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    hints.put(EncodeHintType.MARGIN, 0);
                    BitMatrix result = new MultiFormatWriter().encode(
                            url, BarcodeFormat.QR_CODE, wid, hei, hints);
                    int[] pixels = new int[wid * hei];
                    for (int y = 0; y < hei; y++) {
                        for (int x = 0; x < wid; x++) {
                            if (result.get(x, y)) {
                                // Pixels are stored row by row: with wid 200, the module at x 3, y
                                // 2 lands at 2*200+3 = 403.
                                pixels[y * wid + x] = Color.BLACK;
                            } else {
                                pixels[y * wid + x] = Color.WHITE;
                            }
                        }
                    }
                    bitmap = Bitmap.createBitmap(wid, hei, Bitmap.Config.RGB_565);
                    bitmap.setPixels(pixels, 0, wid, 0, 0, wid, hei);
                    if (null != logo) {
                        bitmap = overlayLogo(bitmap, logo);
                    }

                    if (bitmap != null) {
                        FileOutputStream out = new FileOutputStream(qrCodeFile);
                        try {
                            // The cache is written as a JPEG at quality 60, and later calls read
                            // this lossy file instead of encoding again.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                        } finally {
                            out.close();
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }


    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logo) {
        if (qrBitmap == null) {
            return null;
        }
        // 空内容是不覆盖的
        if (logo == null) {
            return qrBitmap;
        }

        int w = qrBitmap.getWidth();
        int h = qrBitmap.getHeight();
        int logoW = logo.getWidth();
        int logoH = logo.getHeight();

        if (w == 0 || h == 0) {
            return null;
        }

        // 内容不为空，logo空的不能画
        if (logoW == 0 || logoH == 0) {
            return qrBitmap;
        }

        // logo大小为二维码整体大小的1/5
        float scaleFactor = w * 1.0f / 5 / logoW;

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            canvas.scale(scaleFactor, scaleFactor, w / 2, h / 2);
            // With w=h=500, the logo is placed at (150,150) before scaling. Scaling by 0.5 about
            // (250,250) maps that point to (200,200) and shrinks the logo to 100 pixels, so it is
            // centred and one fifth of the width.
            canvas.drawBitmap(logo, (w - logoW) / 2, (h - logoH) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

}
