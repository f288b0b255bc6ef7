package com.netease.neliveplayer.util;

import com.netease.neliveplayer.sdk.NECallback;

/**
 * Reports a failed call to an optional callback.
 */
public class CallbackUtil {
    public static void notifyError(NECallback<?> callback) {
        if (callback != null) {
            callback.onException(new IllegalStateException("definition switch failed"));
        }
    }
}
