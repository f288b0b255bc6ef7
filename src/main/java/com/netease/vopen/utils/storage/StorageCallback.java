/*
 * StorageManager.get reports the stored String or a failure message here.
 */
package com.netease.vopen.utils.storage;

public interface StorageCallback {
    void onSuccess(Object value);

    void onFailure(String error);
}
