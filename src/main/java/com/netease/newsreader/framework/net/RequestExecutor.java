/*
 * Blocks the calling thread until a NetRequest finishes, then returns its result or throws its
 * VolleyError. One lazily started Volley queue serves every call; it has no cache, two network
 * threads and direct delivery. Listeners therefore run on a network thread, where they release the
 * latch that the caller waits on.
 */
package com.netease.newsreader.framework.net;

import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.netease.newsreader.framework.net.request.NetRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;

import java.util.concurrent.CountDownLatch;

/**
 * Runs a request synchronously on the calling thread: results are delivered on the network
 * thread, so it must not be the thread that waits for them.
 */
public class RequestExecutor {
    private static RequestQueue queue;

    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
                    new ExecutorDelivery(Runnable::run));
            queue.start();
        }
        return queue;
    }

    public static <T> T execute(NetRequest<T> request) throws Throwable {
        final CountDownLatch done = new CountDownLatch(1);
        // Single-element arrays let the anonymous listener store values that the waiting thread
        // reads after await. countDown and await order those writes before the reads.
        final Object[] result = new Object[1];
        final VolleyError[] error = new VolleyError[1];
        request.setListener(new ResponseListener<T>() {
            @Override
            public void onError(int requestId, VolleyError e) {
                // A null error is replaced, so error[0] is set and the caller still throws instead
                // of returning null.
                error[0] = e != null ? e : new VolleyError("request failed");
                done.countDown();
            }

            @Override
            public void onSuccess(int requestId, T t) {
                result[0] = t;
                done.countDown();
            }
        });
        queue().add(request);
        // There is no timeout: if the listener is never called, the caller stays blocked.
        done.await();
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }
}
