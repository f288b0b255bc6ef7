// Stand-in for the Sina Weibo SDK (not served by the registry): a plain stand-in with the members
// the app calls; the Weibo client app is never there, so nothing is handed to it.
// ImageObject: an image given by path or as JPEG bytes of a bitmap.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;
    public String imagePath;

    public final void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
