package com.netease.neliveplayer.util.storage;

/**
 * Folders under the player's storage root.
 */
public enum StorageType {
    TYPE_FILE("file");

    final String dir;

    StorageType(String dir) {
        this.dir = dir;
    }
}
