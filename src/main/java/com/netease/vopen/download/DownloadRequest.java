/*
 * Downloads one url into a file on an OkHttp worker thread and reports to a TaskListener through a
 * main-thread handler. The setters fix url, target path, resume offset and tag, and start enqueues
 * the call and returns a DownloadCall handle that can cancel it. save streams the reply into the
 * file after the offset, while end and fail turn I/O errors and HTTP error codes into onCancel or
 * onFailure. Every event goes through the one MAIN handler, so the listener sees them in the order
 * they were posted.
 */
package com.netease.vopen.download;

import android.os.Handler;
import android.os.Looper;

import com.netease.vopen.callback.TaskListener;
import com.netease.vopen.network.DownloadCall;
import com.netease.vopen.utils.file.FileHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Download of one url into a file, resuming after the first completeBytes bytes of the file (asked
 * for with a Range header; if the server sends the whole file, the known part is skipped).
 * Listener events arrive on the main thread.
 */
public class DownloadRequest {

    /**
     * Every listener event is posted here, so the listener always runs on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private String url;
    private String filePath;
    /**
     * Bytes the file already holds; 0 means a fresh download with no Range header.
     */
    private long completeBytes;
    /**
     * owner.toString() or null, sent as the request tag so DownloadClient.cancel can match it by
     * prefix.
     */
    private String tag;

    DownloadRequest(OkHttpClient client) {
        this.client = client;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest path(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadRequest completeBytes(Long completeBytes) {
        // A null count is taken as nothing held, so the download starts from the beginning.
        this.completeBytes = completeBytes == null ? 0 : completeBytes;
        return this;
    }

    /** Ties the download to owner, so that DownloadClient.cancel(owner) stops it. */
    public DownloadRequest bindTo(Object owner) {
        this.tag = owner == null ? null : owner.toString();
        return this;
    }

    public DownloadCall start(final TaskListener listener) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (completeBytes > 0) {
            // Open-ended range: with completeBytes 1000 the header is "bytes=1000-", meaning byte
            // 1000 to the end.
            builder.header("Range", "bytes=" + completeBytes + "-");
        }
        Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp also reports a cancelled call here, so end checks isCanceled to choose
                // between onCancel and onFailure.
                end(call, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, listener);
                } catch (IOException e) {
                    // A read or write error ends the same way: onCancel if the call was cancelled
                    // mid-stream, otherwise onFailure.
                    end(call, listener, e);
                } finally {
                    response.close();
                }
            }
        });
        return new DownloadCall(call);
    }

    private void save(Response response, final TaskListener listener) throws IOException {
        // For a non-2xx reply only "HTTP <code>" is reported, and the file is not touched.
        if (!response.isSuccessful()) {
            fail(listener, "HTTP " + response.code());
            return;
        }
        ResponseBody body = response.body();
        InputStream in = body.byteStream();
        long size = body.contentLength();
        // A 200 reply to a ranged request carries the whole file. With completeBytes 1000 and a
        // content length of 5000, 1000 bytes are skipped and size becomes 4000; an unknown length
        // (-1) stays -1.
        if (completeBytes > 0 && response.code() != 206) {
            // the whole file came back: skip what the file already holds
            long skipped = 0;
            while (skipped < completeBytes) {
                long n = in.skip(completeBytes - skipped);
                // A skip of zero or less is taken as the end of the stream, meaning the reply is
                // shorter than the part already held.
                if (n <= 0) {
                    throw new IOException("file shorter than " + completeBytes);
                }
                skipped += n;
            }
            size = size < 0 ? size : size - completeBytes;
        }
        final long total = size;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(total);
            }
        });
        FileHelper.createParentDirs(filePath);
        // the data goes right after the first completeBytes bytes, whatever the file held beyond
        RandomAccessFile out = new RandomAccessFile(filePath, "rw");
        try {
            // setLength cuts the file to exactly completeBytes bytes, and seek puts the write
            // position at that point.
            out.setLength(completeBytes);
            out.seek(completeBytes);
            byte[] buffer = new byte[8192];
            long written = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                // Progress counts only this reply's bytes, not completeBytes, which matches total;
                // one event is posted for each buffer read.
                final long progress = written;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(progress, total);
                    }
                });
            }
        } finally {
            // The file is closed on error as well; onFinish is posted only after the stream has
            // been read to its end.
            out.close();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(filePath);
            }
        });
    }

    private void end(Call call, final TaskListener listener, IOException e) {
        if (call.isCanceled()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        } else {
            fail(listener, e.getMessage());
        }
    }

    private void fail(final TaskListener listener, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(msg);
            }
        });
    }

    /**
     * Events are queued on the main looper and not run inline, even when the caller is already on
     * the main thread.
     */
    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
