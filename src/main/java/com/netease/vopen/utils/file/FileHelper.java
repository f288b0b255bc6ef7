package com.netease.vopen.utils.file;

import android.content.Context;
import android.os.StatFs;

import com.netease.vopen.utils.common.FileSizeFormatter;

import java.io.File;
import java.io.IOException;

/**
 * File and storage helpers: creating, deleting and measuring files, and free space on a volume.
 */
public class FileHelper {

    /**
     * Creates (empty) the file name in subDir of the app's external cache directory, or of the
     * internal cache when there is no external storage, making the directories first.
     */
    public static File createFile(Context context, String subDir, String name) {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, subDir);
        dir.mkdirs();
        File file = new File(dir, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** Makes every missing directory above filePath. */
    public static void createParentDirs(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Size in bytes of a file, or of everything under a directory. */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /** Bytes available on the volume holding path; path itself may not exist yet. */
    public static long getAvailableSpace(String path) {
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }

    public static long getStorageSize(String path) {
        return getAvailableSpace(path);
    }

    public static String formatFileSize(long size) {
        return FileSizeFormatter.format(size, 2, -1);
    }
}
