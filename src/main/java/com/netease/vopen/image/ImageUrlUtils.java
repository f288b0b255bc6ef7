package com.netease.vopen.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Pattern;

public class ImageUrlUtils
{
  public static final String cacheRootDir = Environment.getExternalStorageDirectory().toString() + "/examplevendor/videoapp/";
  public static final String cacheImageDir = cacheRootDir + "image/";
  private static Pattern enlargeUrlPattern = Pattern.compile("^http://resize\\.photos\\.example/\\?enlarge=true&imgurl=\\S*_\\d+x\\d+x\\d+x\\d+.jpg$");

  public static String buildDefaultThumbnailUrl(String paramString, int paramInt1, int paramInt2)
  {
    return buildThumbnailUrl(paramString, paramInt1, paramInt2, 100);
  }

  public static String buildThumbnailUrl(String paramString, int paramInt1, int paramInt2, int paramInt3)
  {
    // Null or empty input yields an empty string, not a thumbnail URL.
    if (TextUtils.isEmpty(paramString))
      return "";
    StringBuilder localStringBuilder = new StringBuilder();
    // Matching resize URLs get their size suffix rewritten instead of being wrapped, ignoring the
    // quality argument: ..._300x200x0x80.jpg at 100x50 becomes ..._100x50x1x95.jpg.
    if (enlargeUrlPattern.matcher(paramString).matches())
    {
      // Replace the trailing size suffix with the requested dimensions
      int i = paramString.lastIndexOf("_");
      // The pattern requires an underscore before the size digits, so a matched URL always takes
      // this branch.
      if (i != -1)
      {
        localStringBuilder.append(paramString.substring(0, i));
        localStringBuilder.append("_");
        localStringBuilder.append(paramInt1).append("x").append(paramInt2).append("x1x95.jpg");
        return localStringBuilder.toString();
      }
      localStringBuilder.append(paramString);
      return localStringBuilder.toString();
    }
    localStringBuilder.append("http://thumbs.example/thumbnail/?url=");
    localStringBuilder.append(Uri.encode(paramString));
    // A non-positive width or height leaves that parameter out.
    if (paramInt1 > 0)
      localStringBuilder.append("&w=" + paramInt1);
    if (paramInt2 > 0)
      localStringBuilder.append("&h=" + paramInt2);
    localStringBuilder.append("&f=" + 0);
    localStringBuilder.append("&q=" + paramInt3);
    return localStringBuilder.toString();
  }

  public static Bitmap decodeBitmapFile(String paramString)
  {
    Bitmap localBitmap;
    FileInputStream localFileInputStream = null;
    try
    {
      localFileInputStream = new FileInputStream(paramString);
      localBitmap = BitmapFactory.decodeStream(localFileInputStream);
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
      // A missing file yields null; BitmapFactory also returns null for undecodable data.
      localBitmap = null;
    }
    finally
    {
      if (localFileInputStream != null)
      {
        try
        {
          localFileInputStream.close();
        }
        catch (IOException localIOException)
        {
        }
      }
    }
    return localBitmap;
  }
}
