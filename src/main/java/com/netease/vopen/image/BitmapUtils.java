/*
 * Converts scaled-pixel sizes to whole pixels and cuts a bitmap to a target size. centerCrop picks
 * a source region with the target's aspect ratio, then scales it to the target size with a matrix,
 * returning null when memory runs out.
 */
package com.netease.vopen.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils
{
    public static int sp2px(Context context, float sp)
    {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; 14sp at
        // scaledDensity 1.5 gives 21.5, truncated to 21.
        return (int)(0.5F + sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    // Scales the bitmap to the requested size, cropping horizontally centered and vertically around the upper third.
    public static Bitmap centerCrop(Bitmap source, int width, int height)
    {
        Bitmap result = null;
        if (source == null)
            return result;
        if ((width <= 0) || (height <= 0))
            return source;
        Matrix matrix = new Matrix();
        float scale = (float) source.getWidth() / width;
        float heightScale = (float) source.getHeight() / height;
        // Keeps the smaller of the two ratios so the crop region fits inside the source; for an
        // 800x600 source and a 200x100 target the ratios are 4 and 6, so scale is 4, the crop is
        // 800x400 and it is drawn at 1/4 as 200x100.
        if (!(scale < heightScale))
            scale = heightScale;
        int cropWidth = (int)(width * scale);
        int cropHeight = (int)(height * scale);
        if (cropWidth > source.getWidth())
            cropWidth = source.getWidth();
        if (cropHeight > source.getHeight())
            cropHeight = source.getHeight();
        matrix.setScale(1.0F / scale, 1.0F / scale);
        int left = source.getWidth() - cropWidth >> 1;
        // Centers the crop on the line one third down the source: 600/3 - 400/2 = 0 in the
        // example, and negative values are clamped to 0.
        int top = source.getHeight() / 3 - cropHeight / 2;
        if (top < 0)
            top = 0;
        try
        {
            System.currentTimeMillis();
            result = Bitmap.createBitmap(source, left, top, cropWidth, cropHeight, matrix, true);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            if (result != null)
                result.recycle();
            result = null;
            System.gc();
        }
        return result;
    }
}
