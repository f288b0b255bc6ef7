package com.netease.neliveplayer.util.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The player's storage root and its folders. When the root can't be written (no external
 * storage), the app's files folder is used instead.
 */
public class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();

    public Context context;
    public boolean storageState;
    public String rootPath;

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    /** Whether external storage is mounted writable. */
    public static boolean getStorageState(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public void initDirectories() {
        if (!storageState || !makeDirs()) {
            rootPath = context.getFilesDir().getPath() + "/";
            makeDirs();
        }
    }

    public void ensureDirs() {
        if (!makeDirs()) {
            initDirectories();
        }
    }

    private boolean makeDirs() {
        for (StorageType type : StorageType.values()) {
            File dir = new File(StoragePaths.getPath(type));
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
        }
        return true;
    }
}
