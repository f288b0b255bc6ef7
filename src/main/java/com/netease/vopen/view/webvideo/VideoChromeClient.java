/*
 * Swaps a fullscreen video view in and out of the screen when the WebView asks. onShowCustomView
 * stores the view and its callback, hides the normal content and puts the video in videoLayout;
 * onHideCustomView undoes each step and reports back through the callback. The stored videoView
 * links the two calls. Optional listeners hear about fullscreen changes and page titles, and
 * loading progress drives an optional progress bar.
 */
package com.netease.vopen.view.webvideo;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome client for pages with HTML5 video: a video going fullscreen is moved into videoLayout
 * and nonVideoLayout is hidden until it leaves fullscreen. It also forwards page titles and shows
 * loading progress on a progress bar.
 */
public class VideoChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    public interface ChromeEventListener {
        void onReceivedTitle(String title);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private FullscreenListener fullscreenListener;
    private ChromeEventListener chromeEventListener;
    private ProgressBar progressBar;

    /** loadingView may be null; webView is the page's view (a VideoEnabledWebView). */
    public VideoChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    public void setChromeEventListener(ChromeEventListener listener) {
        this.chromeEventListener = listener;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time; a second request is turned down at once by
        // reporting it hidden.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page's layout space, so nothing reflows behind the
        // video.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Ignores a hide when nothing is showing, which also covers repeated calls.
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // The fields are cleared before the callback runs, so a call back into onHideCustomView
        // from it finds nothing to hide.
        videoView = null;
        CustomViewCallback callback = videoViewCallback;
        videoViewCallback = null;
        callback.onCustomViewHidden();
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Falls back to the platform's default loading view when none was given.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // newProgress runs from 0 to 100; the bar stays visible while the page loads and is
            // removed from layout at 100.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (chromeEventListener != null) {
            chromeEventListener.onReceivedTitle(title);
        }
    }
}
