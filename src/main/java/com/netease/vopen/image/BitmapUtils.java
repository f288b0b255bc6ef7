package com.netease.vopen.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils
{
    public static int sp2px(Context paramContext, float paramFloat)
    {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 15sp at
        // scaledDensity 1.5 gives 22.5, stored as 23.
        return (int)(0.5F + paramFloat * paramContext.getResources().getDisplayMetrics().scaledDensity);
    }

    // Scales the bitmap to the requested size, cropping horizontally centered and vertically around the upper third.
    public static Bitmap centerCrop(Bitmap paramBitmap, int paramInt1, int paramInt2)
    {
        Bitmap localObject = null;
        if (paramBitmap == null)
            return localObject;
        if ((paramInt1 <= 0) || (paramInt2 <= 0))
            return paramBitmap;
        Matrix localMatrix = new Matrix();
        float f1 = (float) paramBitmap.getWidth() / paramInt1;
        float f2 = (float) paramBitmap.getHeight() / paramInt2;
        // Keeps the smaller ratio so the crop region fits the source in both dimensions; 1000x600
        // to 200x200 gives ratio 3 and a 600x600 region.
        if (!(f1 < f2))
            f1 = f2;
        int i1 = (int)(paramInt1 * f1);
        int i2 = (int)(paramInt2 * f1);
        if (i1 > paramBitmap.getWidth())
            i1 = paramBitmap.getWidth();
        if (i2 > paramBitmap.getHeight())
            i2 = paramBitmap.getHeight();
        localMatrix.setScale(1.0F / f1, 1.0F / f1);
        int j = paramBitmap.getWidth() - i1 >> 1;
        // In that example the offset is 200 - 300 = -100, clamped to row 0.
        int k = paramBitmap.getHeight() / 3 - i2 / 2;
        if (k < 0)
            k = 0;
        try
        {
            System.currentTimeMillis();
            Bitmap localBitmap = Bitmap.createBitmap(paramBitmap, j, k, i1, i2, localMatrix, true);
            localObject = localBitmap;
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
            localOutOfMemoryError.printStackTrace();
            if (localObject != null)
                localObject.recycle();
            localObject = null;
            System.gc();
        }
        return localObject;
    }
}
