/*
 * Inflates layout_loading into itself and switches among three states, loading, no data and
 * network error, by toggling each part's visibility. The no-data and error layouts come from
 * ViewStubs that are inflated on first use and then kept in fields. Every show call first makes
 * this view visible, and hide() with its aliases hides the whole view.
 */
package com.netease.awakeing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.awakeing.AppResources;

/**
 * 通用加载控件
 *
 */
public class LoadingView extends RelativeLayout {

    private View.OnClickListener retryListener;

    private LinearLayout noDataLayout;
    private LinearLayout netErrLayout;
    private LinearLayout loadingLayout;

    private TextView noDataText = null;
    private TextView noDataSubtitleText = null;

    private ViewStub noDataStub;
    private ViewStub netErrStub;

    /**
     * Default no-data text resource used by showNoDataHint and showEmpty; setNoDataHint changes it
     * for later calls.
     */
    private int noDataHint = AppResources.StringRes.load_no_data;

    public LoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_loading, this);
        loadingLayout = (LinearLayout) findViewById(AppResources.IdRes.loading_layout);
        netErrStub = (ViewStub) findViewById(AppResources.IdRes.net_err_view_stub);
        noDataStub = (ViewStub) findViewById(AppResources.IdRes.no_data_view_stub);
    }

    public void showLoading() {
        this.setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        // The no-data and error layouts are null until their stubs are first inflated, so they are
        // only hidden if they already exist.
        if (noDataLayout != null)
            noDataLayout.setVisibility(GONE);
        if (netErrLayout != null)
            netErrLayout.setVisibility(GONE);
    }

    public void showNoDataHint() {
        showNoData(noDataHint);
    }

    public void showNoData(int hint) {
        showNoDataWithSubtitle(hint, 0);
    }

    public void showNoDataWithSubtitle(int hint, int subtitle) {
        this.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        if (noDataLayout != null) {
            noDataLayout.setVisibility(VISIBLE);
        } else {
            // A ViewStub can be inflated only once, so the first call stores the layout and its
            // text views and later calls reuse them.
            noDataLayout = (LinearLayout) noDataStub.inflate();
            noDataText = (TextView) noDataLayout.findViewById(AppResources.IdRes.tv_no_data);
            noDataSubtitleText = (TextView) noDataLayout.findViewById(AppResources.IdRes.tv_no_data_subtitle);
        }
        if (netErrLayout != null)
            netErrLayout.setVisibility(GONE);
        // A hint of 0 keeps the text already shown, which on first inflation is whatever the
        // layout defines.
        if (hint > 0)
            noDataText.setText(hint);
        // showNoData and showNoDataHint pass subtitle 0, so the subtitle is hidden for them.
        if (subtitle > 0) {
            noDataSubtitleText.setText(subtitle);
            noDataSubtitleText.setVisibility(VISIBLE);
        } else {
            noDataSubtitleText.setVisibility(GONE);
        }
    }

    public void showNetError() {
        this.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        if (noDataLayout != null)
            noDataLayout.setVisibility(GONE);
        if (netErrLayout != null) {
            netErrLayout.setVisibility(VISIBLE);
        } else {
            netErrLayout = (LinearLayout) netErrStub.inflate();
            // The retry listener is attached only on this first inflation; calling
            // setRetryListener after the error layout exists does not change it.
            netErrLayout.setOnClickListener(retryListener);
        }
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    /**
     * Hides the whole view; the inner layouts keep their last visibility until the next show call.
     */
    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * showContent and hideLoading are aliases of hide().
     */
    public void showContent() {
        hide();
    }

    public void hideLoading() {
        hide();
    }

    /**
     * showError and showEmpty are aliases of showNetError and showNoDataHint.
     */
    public void showError() {
        showNetError();
    }

    public void showEmpty() {
        showNoDataHint();
    }

    public void setNoDataHint(int hint) {
        noDataHint = hint;
    }

}
