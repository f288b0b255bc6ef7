package com.netease.vopen.download;

import com.netease.vopen.http.request.PostRequest;
import com.netease.vopen.http.request.RequestBuilder;
import com.netease.vopen.http.request.UploadRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the app: API requests (get, post, upload) and file downloads all run on
 * the OkHttpClient set here, and are cancelled here by tag.
 */
public class DownloadClient {

    private static DownloadClient instance;

    private OkHttpClient httpClient;

    public static synchronized DownloadClient getInstance() {
        if (instance == null) {
            instance = new DownloadClient();
        }
        return instance;
    }

    public synchronized void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /** The client set by setHttpClient, or a default one until then. */
    synchronized OkHttpClient httpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    public RequestBuilder get() {
        return new RequestBuilder(httpClient());
    }

    public PostRequest post() {
        return new PostRequest(httpClient());
    }

    public UploadRequest upload() {
        return new UploadRequest(httpClient());
    }

    public DownloadRequest newRequest() {
        return new DownloadRequest(httpClient());
    }

    /** Cancels the queued and running calls whose tag equals tag. */
    public void cancelTag(Object tag) {
        for (Call call : calls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Cancels every call made for owner: those whose tag is a String starting with
     * owner.toString() (ApiClient tags a request with its callback's string plus the request code;
     * a download bound to owner carries owner.toString()).
     */
    public void cancel(Object owner) {
        if (owner == null) {
            return;
        }
        String prefix = owner.toString();
        for (Call call : calls()) {
            Object tag = call.request().tag();
            if (tag instanceof String && ((String) tag).startsWith(prefix)) {
                call.cancel();
            }
        }
    }

    private java.util.List<Call> calls() {
        java.util.List<Call> calls = new java.util.ArrayList<Call>(httpClient().dispatcher().queuedCalls());
        calls.addAll(httpClient().dispatcher().runningCalls());
        return calls;
    }
}
