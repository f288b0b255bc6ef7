/*
 * A WebView that turns JavaScript on whenever a chrome client is set, and keeps that client when
 * it is a VideoChromeClient. It registers a JavaScript interface object once, just before the
 * first page or data load through any of the four load overrides.
 */
package com.netease.vopen.view.webvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

public class VideoEnabledWebView extends WebView
{
  /**
   * 设置进来的视频WebChromeClient
   */
  private VideoChromeClient chromeClient;

  // 是否已注入JS接口
  private boolean jsInjected = false;

  public VideoEnabledWebView(Context context)
  {
    super(context);
  }

  public VideoEnabledWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public void setWebChromeClient(WebChromeClient client)
  {
    // Enabled even when the client is not a VideoChromeClient.
    getSettings().setJavaScriptEnabled(true);

    // Other client types are still passed to super but leave chromeClient unchanged.
    if (client instanceof VideoChromeClient) {
      this.chromeClient = (VideoChromeClient) client;
    }

    super.setWebChromeClient(client);
  }

  @Override
  public void loadData(String data, String mimeType, String encoding)
  {
    injectJsInterface();
    super.loadData(data, mimeType, encoding);
  }

  @Override
  public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
  {
    injectJsInterface();
    super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
  }

  @Override
  public void loadUrl(String url)
  {
    injectJsInterface();
    super.loadUrl(url);
  }

  @Override
  public void loadUrl(String url, Map<String, String> additionalHttpHeaders)
  {
    injectJsInterface();
    super.loadUrl(url, additionalHttpHeaders);
  }

  private void injectJsInterface()
  {
    // The flag limits registration to the first load. Later loads reuse the same interface.
    if (!jsInjected) {
      addJavascriptInterface(new Object()
      {
      }, String.valueOf("_VideoEnabledWebView"));
      jsInjected = true;
    }
  }
}
