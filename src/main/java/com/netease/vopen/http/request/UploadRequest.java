/*
 * Sends files as a multipart/form-data POST. Each addFile appends a part to one shared builder,
 * and buildRequest posts all of them to url with the base headers and tag.
 */
package com.netease.vopen.http.request;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A multipart POST of files.
 */
public class UploadRequest extends RequestBase<UploadRequest> {

    /**
     * Parts accumulate in the order added; FORM sets the multipart/form-data type.
     */
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public UploadRequest(OkHttpClient client) {
        super(client);
    }

    /** A file part; null data is sent as an empty file. */
    public UploadRequest addFile(String field, String filename, byte[] data) {
        body.addFormDataPart(field, filename, RequestBody.create(MediaType.parse("application/octet-stream"),
                data == null ? new byte[0] : data));
        return this;
    }

    @Override
    protected Request buildRequest() {
        return newBuilder(url).post(body.build()).build();
    }
}
