package com.netease.awakeing.ui.web.jsbridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.netease.awakeing.AppResources;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakeing.db.SubAppDao;
import com.netease.awakeing.react.beans.SubAppBean;
import com.netease.awakeing.ui.web.jsbridge.callback.JsCallback;
import com.netease.awakeing.ui.web.jsbridge.callback.JsDataCallback;
import com.netease.awakeing.ui.web.jsbridge.callback.JsShareCallback;
import com.netease.awakeing.utils.AppInfo;
import com.netease.vopen.utils.asset.AssetReader;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.view.webvideo.VideoChromeClient;
import com.netease.vopen.view.webvideo.VideoEnabledWebView;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class JsWebViewFragment extends BaseFragment implements JsDataCallback {
    private static final String TAG = JsWebViewFragment.class.getSimpleName();
    protected VideoEnabledWebView webView;
    protected VideoChromeClient webChromeClient;
    protected ViewGroup nonVideoLayout;
    protected ViewGroup videoLayout;
    protected ProgressBar progressBar;

    /**
     * URL last read by loadInitialUrl from the arguments or the activity intent; the error
     * callback logs it next to the failing URL.
     */
    protected String url;
    /**
     * Set only by onReceivedError; holds the URL of the most recent load error so subclasses can
     * read it.
     */
    protected String failingUrl;
    /**
     * Stays null until resolveAppDirectory finds a matching sub-app; while it is empty, no request
     * is served from local files.
     */
    protected String appDirectory;//应用沙盒目录

    /**
     * Receives decoded page calls and the started-page URL; setJsBridge is the only place that
     * assigns it, so the data callback is always wired back to this fragment.
     */
    public JsCallback jsBridge;
    private NavigationListener navigationListener;
    private PageListener pageListener;
    private VideoChromeClient.FullscreenListener videoListener;//横屏监听

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bridge is created here, before any view exists, so it is already present when the
        // first page-started callback arrives.
        setJsBridge(new JsBridgeHandler());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView");
        // BaseFragment's rootView field is assigned here because initData and the other init steps
        // look views up from it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initLoadingView(rootView);// 加载进度条

        // The order matters: initData creates the web settings and the chrome client, and
        // initListeners then loads the URL, which needs those to be in place.
        initData();
        initListeners();
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.info(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override protected int getLayoutId() {
        return AppResources.LayoutRes.web_base_frag;
    }

    @Override protected void initData() {
        webView = (VideoEnabledWebView) rootView.findViewById(AppResources.IdRes.web_view);
        nonVideoLayout = (ViewGroup) rootView.findViewById(AppResources.IdRes.web_nonVideoLayout);
        videoLayout = (ViewGroup) rootView.findViewById(AppResources.IdRes.web_videoLayout);

        initWebSettings();
    }

    @Override protected void initListeners() {
        loadInitialUrl();
    }

    @Override public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from Honeycomb on, so the calls are guarded by
        // the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    @Override public void onDestroyView() {
        if (webView != null) {
            // Loading a blank page stops the current page's scripts and media once the view is
            // torn down; the WebView object itself is kept until onDestroy.
            webView.loadUrl("about:blank");
        }
        super.onDestroyView();
    }

    @Override public void onDestroy() {
        if (webView != null) {
            // Child views are removed before destroy, and the field is then nulled so the
            // null-checking helpers (reload, canGoBack, goBack) do nothing afterwards.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Clearing the bridge and the listeners drops their references to this fragment and its
        // host once it is destroyed.
        setJsBridge(null);
        setVideoListener(null);
        setChromeEventListener(null);
        super.onDestroy();
    }

    private void loadInitialUrl() {
        if (webView != null) {
            url = getUrl();
            if (!TextUtils.isEmpty(url)) {
                // The app directory is resolved before the load starts, so the first page's own
                // requests can already be served from local files.
                resolveAppDirectory(url);
                webView.loadUrl(url);
            }
        }
    }

    /**
     * An empty PARAM_URL in the arguments does not count as set and falls through to the
     * activity's intent extra; if the fragment is detached, the result is null.
     */
    public String getUrl() {
        String url = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("PARAM_URL");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }

        Activity activity = getActivity();
        if (activity == null) {
            url = null;
        } else {
            url = activity.getIntent().getStringExtra("PARAM_URL");
        }
        return url;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setSaveFormData(false);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        // File access and DOM storage are enabled so that pages and scripts served from the local
        // sub-app directory can run as a web app.
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //缓存设置
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // getActivity() must be non-null here; this holds because the method runs from
        // onCreateView.
        webSettings.setGeolocationDatabasePath(getActivity().getCacheDir().toString());

        //添加自适应UA
        String userAgent = webSettings.getUserAgentString() + " " + AppInfo.getUserAgent(getActivity());
        webSettings.setUserAgentString(userAgent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The chrome client moves fullscreen video between the non-video and video layouts. Its
        // fullscreen events go through the wrapper listener below, so setVideoListener can swap
        // the target at any time without touching the client.
        webChromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, null, webView);
        webView.setWebChromeClient(webChromeClient);
        webChromeClient.setFullscreenListener(new VideoChromeClient.FullscreenListener() {
            @Override public void onFullscreenChanged(boolean fullscreen) {// 横屏监听
                if (videoListener != null) {
                    videoListener.onFullscreenChanged(fullscreen);
                }
            }
        });

        // The cache is cleared on each setup, so local bundle files and remote pages are not
        // served from an older copy.
        webView.clearCache(true);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled inside the WebView; the URL is passed to whichever app
                // handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed only on key-down and only when the WebView has history.
                // Otherwise it returns false, so the host activity handles back as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (canGoBack()) {
                        goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    WebViewClient webViewClient = new WebViewClient() {
        // The bridge script is read from assets once, when the fragment instance is built, and the
        // same text is injected after every page finishes loading.
        private String bridgeScript = AssetReader.readAsset(BaseApplication.getInstance(),
                "XinZhiJSBridge.mini.js");

        /**
         * 页面开始加载，解析应用目录并显示加载提示
         */
        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug(TAG, "onPageStarted: " + url);
            super.onPageStarted(view, url, favicon);
            // The directory is updated at every page start, so resources requested by a newly
            // navigated sub-app are looked up in that app's folder.
            resolveAppDirectory(url);

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (navigationListener != null) {
                navigationListener.onPageStarted(view, url);
            }
            if (pageListener != null) {
                pageListener.onPageStarted(view, url);
            }
            // The bridge is told the URL of each page that starts loading.
            if (jsBridge != null) {
                jsBridge.callMethod(url);
            }
        }

        @Override public void onPageFinished(WebView view, String url) {
            Logger.debug(TAG, "onPageFinished: " + url);
            super.onPageFinished(view, url);
            try {
                // The script is injected after each finished load because navigation discards any
                // previously injected JavaScript; a failure here is logged and does not stop the
                // listeners below.
                loadJs(bridgeScript);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (navigationListener != null) {
                navigationListener.onPageFinished(view, url);
            }
            if (pageListener != null) {
                pageListener.onPageFinished(view, url);
            }
        }

        @Override public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (pageListener != null) {
                pageListener.onLoadResource(view, url);
            }
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(TAG, "shouldOverrideUrlLoading: " + url);
            try {
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("xinzhi://jsbridge/call/")) {
                        String path = url.replace("xinzhi://jsbridge/call/", "");
                        // The split limit of 3 keeps any further slashes in the last part, because
                        // the Base64 alphabet itself contains '/'.
                        String[] callInfo = path.split("/", 3);
                        String jsMethod = callInfo[0];
                        String callbackId = callInfo[1];

                        // The parameters are Base64-encoded JSON, decoded as UTF-8. Fewer than
                        // three parts or bad Base64 throws into the catch below, and the URL then
                        // continues down the normal-link path.
                        byte[] bytes = Base64.decode(callInfo[2], Base64.DEFAULT);
                        String jsonParams = new String(bytes, "utf-8");

                        if (jsBridge != null) {
                            jsBridge.callWithParams(jsMethod, jsonParams, callbackId);
                        }
                        return true;
                    }

                    // Any other scheme that does not start with "http" (which also covers https)
                    // is consumed and not loaded, so links such as tel: or custom app schemes do
                    // nothing here.
                    if (!url.startsWith("http")) {//处理非http请求
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For ordinary http(s) links, the app directory is re-resolved before the listener is
            // told, and returning false lets the WebView load the link itself.
            if (navigationListener != null) {
                resolveAppDirectory(url);
                navigationListener.shouldOverrideUrl(view, url);
            }
            return false; // LOAD url normal
        }

        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug(TAG, "onReceivedError");
            Logger.debug(TAG, "url: " + url);
            Logger.debug(TAG, "failingUrl: " + failingUrl);
            // The outer field is assigned explicitly because the parameter of the same name
            // shadows it inside this anonymous class.
            JsWebViewFragment.this.failingUrl = failingUrl;
            if (navigationListener != null) {
                navigationListener.onReceivedError(view, errorCode, description, failingUrl);
            }
            if (pageListener != null) {
                pageListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {
                // Cancelling the handler stops the load of any page whose certificate check fails;
                // the page is never shown.
                handler.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response;
            //android 5.0+
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !TextUtils.isEmpty(appDirectory)) {
                response = interceptLocalRequest(request.getUrl());
                if (response != null) {
                    return response;
                }
            }
            // A null result from the local lookup falls back to normal network loading.
            response = super.shouldInterceptRequest(view, request);
            return response;
        }

        @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // android 4.0~4.4
            WebResourceResponse response;
            // Before Lollipop only this string overload exists, so the URL is parsed into a Uri to
            // share the same lookup.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH && !TextUtils.isEmpty(appDirectory)) {
                Uri uri = Uri.parse(url);
                response = interceptLocalRequest(uri);
                if (response != null) {
                    return response;
                }
            }
            response = super.shouldInterceptRequest(view, url);
            return response;
        }
    };

    /**
     * 拦截请求，若本地应用目录中存在对应文件则直接返回该文件
     */
    private WebResourceResponse interceptLocalRequest(Uri uri) {
        try {
            String path = uri.getPath();
            Logger.debug(TAG, "interceptUrl:" + path);

            // The URL path is appended to the app directory: for example, path /js/app.js with
            // directory bundles/demo becomes bundles/demo/js/app.js. Query and host are ignored.
            File f = new File(appDirectory.concat(path));
            Logger.debug(TAG, "path:" + f.getAbsolutePath());
            // The canonical path check keeps any path that resolves outside the app directory, for
            // example through "..", from being served.
            if (!isInsideDirectory(new File(appDirectory), f)) {
                return null;
            }
            // Only existing regular files are served; directories and missing files return null
            // and go to the network.
            if (f.exists() && f.isFile()) {
                //对加载资源进行处理
                String mimetype;
                if (path.endsWith(".png")) {
                    mimetype = "image/png";
                } else if (path.endsWith(".gif")) {
                    mimetype = "image/gif";
                } else if (path.endsWith(".jpg")) {
                    mimetype = "image/jpeg";
                } else if (path.endsWith(".jpeg")) {
                    mimetype = "image/jpeg";
                } else if (path.endsWith(".js")) {
                    mimetype = "text/javascript";
                } else if (path.endsWith(".css")) {
                    mimetype = "text/css";
                } else if (path.endsWith(".html")) {
                    mimetype = "text/html";
                } else {
                    mimetype = "*/*";
                }

                // The open stream is handed to the WebView inside the response, which reads the
                // file body from it.
                FileInputStream is = new FileInputStream(f);
                WebResourceResponse response = new WebResourceResponse(mimetype, "utf-8", is);
                Logger.debug(TAG, "response:" + f.getAbsolutePath());
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A separator is added to the base before the prefix test. For base /x/demo, the prefix
     * becomes /x/demo/, so /x/demo2/a.js fails while /x/demo/a.js passes. Canonical paths also
     * resolve ".." and symbolic links before the comparison.
     */
    private static boolean isInsideDirectory(File directory, File file) throws java.io.IOException {
        String base = directory.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    public void reload() {
        if (webView != null) {
            // Reloading goes back through getUrl rather than WebView.reload, so it returns to the
            // initial URL and resolves its directory again.
            loadInitialUrl();
        }
    }

    public boolean canGoBack() {
        if (webView != null && webView.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Expects webView to be set, between onCreateView and onDestroy. Empty scripts are skipped,
     * and the script runs in the current page by loading a javascript: URL.
     */
    public void loadJs(String script) {
        if (!TextUtils.isEmpty(script)) {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * The callback id is placed between single quotes, and the guard skips the call when the page
     * has no XinZhiJSBridge object.
     */
    @Override public void sendString(String callbackId, String json) {
        Logger.info(TAG, callbackId + ":" + json);
        // Quoted as a script string literal, so quotes and line breaks in json reach the page as text.
        loadJs("if(window.XinZhiJSBridge){XinZhiJSBridge._handleCallback('" + callbackId + "', " + JSONObject.quote(json) + ")}");
    }

    /**
     * 回调JS，datas 的 toString() 结果直接作为JS对象传入
     */
    @Override public void sendData(String callbackId, Object datas) {
        // datas must be non-null and its text must be a valid JavaScript expression, such as a
        // JSON object string, because it goes into the call as-is.
        Logger.info(TAG, callbackId + ":" + datas.toString());
        loadJs("if(window.XinZhiJSBridge){XinZhiJSBridge._handleCallback('" + callbackId + "', " + datas.toString() +
                ")}");
    }

    public void setNavigationListener(NavigationListener listener) {
        this.navigationListener = listener;
    }

    public interface NavigationListener {
        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void shouldOverrideUrl(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public interface PageListener {
        void onPageStarted(WebView view, String url);

        void onLoadResource(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * Setting a bridge points its data callback at this fragment, so the bridge's replies come
     * back through sendString and sendData.
     */
    private void setJsBridge(JsCallback jsBridge) {
        this.jsBridge = jsBridge;
        if (this.jsBridge != null) {
            this.jsBridge.setDataCallback(this);
        }
    }

    /**
     * Has an effect only while a bridge is set; after onDestroy clears it, the share callback is
     * dropped.
     */
    public void dispatchBridgeMessage(JsShareCallback shareCallback) {
        if (jsBridge != null) {
            jsBridge.setShareCallback(shareCallback);
        }
    }

    public void setVideoListener(VideoChromeClient.FullscreenListener listener) {
        this.videoListener = listener;
    }

    public void setChromeEventListener(VideoChromeClient.ChromeEventListener chromeEventListener) {
        if (webChromeClient != null) {
            webChromeClient.setChromeEventListener(chromeEventListener);
        }
    }

    /**
     * The bar is stored only once the chrome client exists, i.e. after onCreateView. An earlier
     * call is ignored, so the page callbacks never show or hide it.
     */
    public void setProgressBar(ProgressBar progressBar) {
        if (webChromeClient != null) {
            this.progressBar = progressBar;
            webChromeClient.setProgressBar(progressBar);
        }
    }

    /**
     * 解析运行时应用目录,用于拦截网络请求，获取本地资源
     *
     * @param url 当前加载应用的地址
     */
    public void resolveAppDirectory(String url) {
        // The URL is matched against stored sub-app records. With no match or an empty name,
        // appDirectory keeps whatever value it held before.
        SubAppBean moduleInfo = SubAppDao.getInstance().findByMatch(url);
        if (moduleInfo != null && !TextUtils.isEmpty(moduleInfo.name)) {
            // The result is the shared bundle directory plus the sub-app name, for example
            // bundles/demo for a sub-app named demo.
            String moduleDirectory = BaseApplication.mappBundleDir.getAbsolutePath();
            appDirectory = moduleDirectory.concat(File.separator).concat(moduleInfo.name);
        }
    }
}
