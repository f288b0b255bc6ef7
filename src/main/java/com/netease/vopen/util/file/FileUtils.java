package com.netease.vopen.util.file;

import android.content.Context;

import java.io.File;

/**
 * App directories for files other apps may be handed (through the FileProvider).
 */
public class FileUtils {

    /**
     * The app's external directory of the given Environment.DIRECTORY_* type, made if missing;
     * the internal files directory when there is no external storage.
     */
    public static String getPublicDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        dir.mkdirs();
        return dir.getPath();
    }
}
