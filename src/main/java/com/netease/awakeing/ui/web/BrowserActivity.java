/*
 * Shows a web page in a JsWebViewFragment declared in the layout, and handles titles, load errors
 * and fullscreen video. start checks the url and sends the url, title and HTML-title flag as
 * intent extras. initListeners reads the title and flag from the current intent. initData connects
 * the fragment's callbacks to the action bar, the error layout and the window. onNewIntent swaps
 * in the new intent, reads title and flag again, and reloads the fragment.
 */
package com.netease.awakeing.ui.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.netease.awakeing.AppResources;
import com.netease.awakeing.ui.web.jsbridge.JsActionActivity;
import com.netease.awakeing.ui.web.jsbridge.JsWebViewFragment;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.view.webvideo.VideoChromeClient;

public class BrowserActivity extends JsActionActivity {

	protected JsWebViewFragment webFragment;
	protected LinearLayout errorLayout;
	protected ProgressBar progressBar;
	private String title;
	private boolean showHtmlTitle;
	
    public static void start(Context context, String url, String title, boolean showHtmlTitle) {
    	Logger.debug("BrowserActivity", url);
    	// A null or empty url only logs an error and starts nothing.
    	if (!TextUtils.isEmpty(url)) {
	        Intent intent = new Intent(context, BrowserActivity.class);
	        intent.putExtra("PARAM_URL", url);
	        intent.putExtra("_title", title);
	        intent.putExtra("_show_html_title", showHtmlTitle);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(intent);
    	} else {
    		Logger.error("BrowserActivity", "url为空!");
    	}
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.web_browser_main;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug("BrowserActivity", "onNewIntent");
        super.onNewIntent(intent);

        // setIntent has to come before initListeners, which reads from getIntent(); otherwise the
        // old title and flag would remain.
        setIntent(intent);

        initListeners();

        if (null != webFragment) {
            webFragment.reload();
        }
    }

    @Override
    protected void initData() {
        progressBar = (ProgressBar)findViewById(AppResources.IdRes.web_fragprogress);
        errorLayout = (LinearLayout)findViewById(AppResources.IdRes.web_net_err_layout);
        // The fragment comes from the layout, so it is looked up by id rather than created here.
        webFragment = (JsWebViewFragment)getSupportFragmentManager().findFragmentById(AppResources.IdRes.web_frag);
        webFragment.dispatchBridgeMessage(this);
        webFragment.setProgressBar(progressBar);
        webFragment.setChromeEventListener(new VideoChromeClient.ChromeEventListener(){
            @Override
            public void onReceivedTitle(String title) {
                // Titles reported by the page replace the action bar title only when HTML titles
                // were requested; otherwise the title from the intent stays.
                if(showHtmlTitle){
                	setActionBarTitle(title);
                }
            }
        });
        webFragment.setPageListener(new BrowserWebViewCallback());
        webFragment.setVideoListener(new VideoChromeClient.FullscreenListener(){
            @Override
            public void onFullscreenChanged(boolean on) {
                // Entering fullscreen hides the action bar, forces landscape, sets the fullscreen
                // and keep-screen-on window flags, and dims the system bars; leaving undoes each
                // step and forces portrait.
                if (on) {
                    enterFullscreen();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    // OR-ing adds one bit and leaves the other window flags as they are; the else
                    // branch clears the same bits with &= ~.
                    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(params);
                    // The low-profile system UI flag exists only from API 14, so older devices
                    // skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    exitFullscreen();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    params.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getWindow().setAttributes(params);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error view is hidden before reloading; onReceivedError shows it again if the
				// reload also fails.
				errorLayout.setVisibility(View.GONE);
				if (null != webFragment) {
					webFragment.reload();
				}
			}
		});
    }

    @Override
    protected void initListeners() {
        title = getIntent().getStringExtra("_title");
        showHtmlTitle = getIntent().getBooleanExtra("_show_html_title", true);
        setActionBarTitle(title);
    }

    private void setActionBarTitle(String title) {
        // Null or empty titles are skipped and keep the current title, as is a missing action bar.
        if(!TextUtils.isEmpty(title)) {
            ActionBar bar = getSupportActionBar();
            if(null != bar) {
            	bar.setTitle(title);
            }
        }
    }


    public void enterFullscreen() {
    	ActionBar bar = getSupportActionBar();
        if(null != bar) {
        	bar.hide();
        }
    }

    public void exitFullscreen() {
    	ActionBar bar = getSupportActionBar();
        if(null != bar) {
        	bar.show();
        }
    }

    
	protected class BrowserWebViewCallback implements
    JsWebViewFragment.PageListener {

		@Override
		public void onPageStarted(WebView view, String url) {
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// This uses the finished page's title, a second source beside onReceivedTitle, under
			// the same showHtmlTitle rule.
			if(showHtmlTitle){
	        	setActionBarTitle(view.getTitle());
	        }
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (null != errorLayout) {
				errorLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
}
