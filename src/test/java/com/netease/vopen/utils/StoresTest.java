/*
 * Checks the app's two key-value stores under Robolectric: CacheManager hands a stored list back
 * through a callback and reports an unknown key as an error, while StorageManager returns a saved
 * string, forgets it after remove, and then reports it missing. The cache test waits with
 * Host.until before asserting, but the storage test asserts right away, so it expects
 * StorageManager's callbacks to have run before get returns.
 */
package com.netease.vopen.utils;

import android.content.Context;
import android.os.Looper;

import com.netease.awakening.host.Host;
import com.netease.vopen.utils.cache.CacheCallback;
import com.netease.vopen.utils.cache.CacheManager;
import com.netease.vopen.utils.storage.StorageCallback;
import com.netease.vopen.utils.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoresTest {

    @Test
    public void cacheReadsBackWhatWasPutOnTheMainThreadAndMissesOtherKeys() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Object> results = new ArrayList<>();
        CacheManager.getInstance().put(context, "list", new ArrayList<>(Arrays.asList("a", "b")));
        CacheCallback<List<String>> callback = new CacheCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                // Only data delivered on the main looper is recorded as itself; a callback on any
                // other thread adds "off main" and makes the final assertEquals fail, so the test
                // also checks the delivery thread.
                results.add(Looper.myLooper() == Looper.getMainLooper() ? data : "off main");
            }

            @Override
            public void onError(String msg) {
                results.add("error");
            }
        };
        CacheManager.getInstance().get(context, "list", callback);
        // "other" was never put, so this get must end in onError; because results is compared as
        // an ordered list, the test also expects answers in request order.
        CacheManager.getInstance().get(context, "other", callback);
        // Blocks until both callbacks have added an entry, since get may answer after it returns
        // and the assertion needs both.
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() == 2;
            }
        });
        assertEquals(Arrays.asList(Arrays.asList("a", "b"), "error"), results);
    }

    @Test
    public void webStorageKeepsRemovesAndReportsMissingValues() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Object> results = new ArrayList<>();
        StorageCallback callback = new StorageCallback() {
            @Override
            public void onSuccess(Object value) {
                results.add(value);
            }

            @Override
            public void onFailure(String error) {
                results.add("missing");
            }
        };
        StorageManager.getInstance().save(context, "page", "{\"a\":1}");
        // No wait follows, so the assertion at the end holds only if this callback has already
        // run.
        StorageManager.getInstance().get(context, "page", callback);
        StorageManager.getInstance().remove(context, "page");
        // After remove the same key must go to onFailure, which records "missing" and drops the
        // error text.
        StorageManager.getInstance().get(context, "page", callback);
        assertEquals(Arrays.asList("{\"a\":1}", "missing"), results);
    }
}
