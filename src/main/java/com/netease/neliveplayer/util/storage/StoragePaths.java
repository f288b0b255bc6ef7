package com.netease.neliveplayer.util.storage;

/**
 * Folder of a storage type, ending in "/".
 */
public class StoragePaths {
    public static String getPath(StorageType type) {
        return StorageManager.getInstance().rootPath + type.dir + "/";
    }
}
