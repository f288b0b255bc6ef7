/*
 * Builds thumbnail request URLs, decodes image files into bitmaps and defines external-storage
 * cache directories. buildThumbnailUrl rewrites the size suffix of URLs that match the resize
 * pattern. It wraps any other URL as an encoded parameter of the thumbnail service.
 * decodeBitmapFile returns null when the file cannot be opened.
 */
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
  /**
   * Matches only anchored resize URLs ending in an underscore, four numbers joined by 'x', and a
   * jpg suffix.
   */
  private static Pattern enlargeUrlPattern = Pattern.compile("^http://resize\\.photos\\.example/\\?enlarge=true&imgurl=\\S*_\\d+x\\d+x\\d+x\\d+.jpg$");

  public static String buildDefaultThumbnailUrl(String url, int width, int height)
  {
    return buildThumbnailUrl(url, width, height, 100);
  }

  public static String buildThumbnailUrl(String url, int width, int height, int quality)
  {
    if (TextUtils.isEmpty(url))
      return "";
    StringBuilder sb = new StringBuilder();
    if (enlargeUrlPattern.matcher(url).matches())
    {
      // Replace the trailing size suffix with the requested dimensions
      int i = url.lastIndexOf("_");
      // For example, "..._100x80x0x85.jpg" requested at 200x150 becomes "..._200x150x1x95.jpg", so
      // the requested quality is not used on this path.
      if (i != -1)
      {
        sb.append(url.substring(0, i));
        sb.append("_");
        sb.append(width).append("x").append(height).append("x1x95.jpg");
        return sb.toString();
      }
      sb.append(url);
      return sb.toString();
    }
    sb.append("http://thumbs.example/thumbnail/?url=");
    // Encoding keeps the source URL's own '?' and '&' from splitting the outer query string.
    sb.append(Uri.encode(url));
    // Width and height parameters are omitted when not positive.
    if (width > 0)
      sb.append("&w=" + width);
    if (height > 0)
      sb.append("&h=" + height);
    sb.append("&f=" + 0);
    sb.append("&q=" + quality);
    return sb.toString();
  }

  public static Bitmap decodeBitmapFile(String path)
  {
    Bitmap bitmap;
    FileInputStream in = null;
    try
    {
      in = new FileInputStream(path);
      // BitmapFactory.decodeStream returns null for data it cannot decode. The stream is closed in
      // finally, and close errors are ignored.
      bitmap = BitmapFactory.decodeStream(in);
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      bitmap = null;
    }
    finally
    {
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (IOException ignored)
        {
        }
      }
    }
    return bitmap;
  }
}
