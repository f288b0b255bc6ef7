/*
 * Turns a pid and a target id into a BI event map and hands it to BiCollector, which stores it in
 * the cache on an io thread. report is the only public entry point, and it always sends type 2 and
 * operation 1.
 */
package com.netease.awakeing.statistics;

import android.text.TextUtils;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.statistics.bi.BiCollector;

import java.util.HashMap;

public class EventReporter {
    public static void report(String pid, String targetId) {
        reportWithType(pid, targetId, 2, 1);
    }

    private static void reportWithType(String pid, String targetId, int type, int operation) {
        HashMap<String, Object> params = buildParams(pid, targetId, type, operation);
        BiCollector.saveAsync(BaseApplication.getInstance(), params);
    }

    private static HashMap<String, Object> buildParams(String pid, String targetId, int type, int operation) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("source", 1);
        // A null or empty pid or targetId leaves its key out, so the smallest map holds only
        // source, type and operation.
        if (!TextUtils.isEmpty(pid)) {
            result.put("pid", pid);
        }
        if (!TextUtils.isEmpty(targetId)) {
            result.put("targetId", targetId);
        }
        result.put("type", type);
        result.put("operation", operation);
        return result;
    }
}
