package com.netease.vopen.callback;

/**
 * Events of one file download, delivered on the main thread. Exactly one of onFinish, onCancel and
 * onFailure ends it.
 */
public interface TaskListener {

    /** The reply arrived; size is the number of bytes still to fetch (-1 if unknown). */
    void onStart(long size);

    /** progress bytes of size written so far. */
    void onProgress(long progress, long size);

    void onFinish(String path);

    /** The call was cancelled; what was written so far stays in the file. */
    void onCancel();

    void onFailure(String msg);
}
