/*
 * Fixed paths under the external storage root for downloads and the image disk cache, plus the
 * memory cache byte limit given to Fresco.
 */
package com.netease.awakening.constant;

import android.os.Environment;

public class StoragePaths {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().toString() + "/netease/awakening/";
    public static final String MUSIC_DOWNLOAD_DIR = ROOT_DIR + "download/music/";
    public static final String TXT_DOWNLOAD_DIR = ROOT_DIR + "download/txt/";
    public static final String IMAGE_CACHE_DIR = ROOT_DIR + "imageCache/";

    public static int MEMORY_CACHE_BYTES = 15 * 1024 * 1024;
}
