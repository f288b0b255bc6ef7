/*
 * Wraps a Volley request so that results reach a ResponseListener along with the request id.
 * parseNetworkResponse decodes the body and optionally preprocesses it. It then hands the text to
 * the StringParser and the result to the optional ResultTransformer. deliverResponse and
 * deliverError forward outcomes to the listener, and headers are built once and cached. cancel
 * drops the listener, parser and transformer, so later delivery finds no listener, and it notifies
 * the CancelListener.
 */
package com.netease.newsreader.framework.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.newsreader.framework.net.request.parser.StringParser;

import java.util.HashMap;
import java.util.Map;

public class NetRequest<T> extends Request<T> {

    /**
     * Routes through withTag, which calls super.setTag directly; calling setTag there instead would recurse
     * forever.
     */
    @Override
    public Request<?> setTag(Object o) {
        return withTag(o);
    }

    /**
     * Optional hook applied to the parsed result before it is wrapped as a success.
     */
    public interface ResultTransformer<T> {
        T transform(T t);
    }

    protected String tag = getClass().getSimpleName();

    private ResponseListener<T> listener;

    private CancelListener cancelListener;

    private StringParser<T> stringParser;

    private ResultTransformer<T> transformer;

    //优先级
    private Request.Priority priority = Request.Priority.NORMAL;

    //请求的id 回调结果时返回
    private int requestId;

    private String appPackage = "com.netease.newsreader.main";

    //请求的header
    private Map<String, String> headers;

    //response是否为json 如果是json 解析时会先进行预处理
    private boolean parseJson = true;

    /**
     * Responses are never cached; the error listener given to Volley is null because errors go
     * through deliverError.
     */
    public NetRequest(int method, String url) {
        super(method, url, null);
        setShouldCache(false);
    }

    public NetRequest(String url) {
        // Method 0 is Volley's GET.
        this(0, url);
    }


    public NetRequest<?> withTag(Object tag) {
        super.setTag(tag);
        return this;
    }

    public NetRequest<T> setListener(ResponseListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public String getAppPackage() {
        return appPackage;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Built once on the first call and reused, so isGzipEnabled and getExtraHeaders are
        // consulted only that first time.
        if (headers == null) {
            headers = new HashMap<String, String>();

            final boolean isGzipEnabled = isGzipEnabled();
            if (isGzipEnabled) {
                headers.put("Content-Encoding", "gzip");
            }

            final Map<String, String> extraHeaders = getExtraHeaders();
            if (extraHeaders != null && !extraHeaders.isEmpty()) {
                headers.putAll(extraHeaders);
            }
        }
        return headers;
    }

    /**
     * Subclasses may override this to add headers; null or an empty map adds nothing.
     */
    protected Map<String, String> getExtraHeaders(){
        return null;
    };

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onSuccess(requestId, response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // Logging tolerates a null error or a null error.networkResponse.
        com.netease.newsreader.framework.log.FrameworkLog.logError(tag, "deliverError:" + getUrl() + " ;Error:" + error + ";StatusCode:" + (error != null && error.networkResponse != null ? error.networkResponse.statusCode : ""));
        if (listener != null) {
            listener.onError(requestId, error);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when none is
            // given.
            final String dataString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            final String jsonString = parseJson ? com.netease.newsreader.framework.util.text.TextPreprocessor.preprocess(dataString) : dataString;
            // With no parser set the result is null, and that null is still delivered as a
            // success.
            T parsedResult = parseString(jsonString);
            parsedResult = (transformer != null ? transformer.transform(parsedResult) : parsedResult);
            result = Response.success(parsedResult, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            com.netease.newsreader.framework.log.FrameworkLog.logException(tag, e);
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Deprecated
    protected T parseString(String dataString) {
        return null != stringParser ? stringParser.parse(dataString) : null;
    }

    @Override
    public void cancel() {
        com.netease.newsreader.framework.log.FrameworkLog.logInfo(tag, "cancel request:" + getUrl());
        // Clearing these first means a response arriving after cancel finds no listener to call.
        stringParser = null;
        listener = null;
        transformer = null;
        withTag(null);
        if (cancelListener != null) {
            cancelListener.onCancel(requestId);
        }
        // Nulled after use, so the cancel callback fires at most once even if cancel is called
        // again.
        cancelListener = null;
        super.cancel();
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }

    public boolean isGzipEnabled() {
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // For example, a cancelled NORMAL request prints as " [X] NORMAL " followed by its URL.
        sb.append(isCanceled() ? " [X] " : " ");
        sb.append(getPriority());
        sb.append(" ");
        sb.append(getUrl());
        return sb.toString();
    }
}
