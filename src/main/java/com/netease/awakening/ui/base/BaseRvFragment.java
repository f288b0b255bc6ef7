/*
 * Generic base fragment for a pull-to-refresh RecyclerView list fed by cursor-paged network
 * requests. initData builds the list, adapter and header/footer wrapper, and initListeners starts
 * the first load; loadData needs dataList, so initData must run before it. Pull-to-refresh calls
 * loadData(true) and load-more calls loadData(false); each request goes through ApiClient under id
 * 257. onResult parses the page, replaces or extends dataList and stores the next cursor. An empty
 * cursor marks the next response as a first page, and an empty cursor returned by the server means
 * no more pages.
 */
package com.netease.awakening.ui.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakeing.view.LoadingView;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.text.StringUtils;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.wrapper.HeaderAndFooterWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRvFragment<T> extends BaseFragment implements ResponseCallback,
        PullToRefreshRecyclerView.OnLoadMoreListener, PullToRefreshBase.OnRefreshListener<RecyclerView> {
    /**
     * Items gathered across pages; created in setupRecyclerView and cleared when a first-page
     * result arrives.
     */
    protected List<T> dataList;
    /**
     * "" means the next result is a first page; after each success it holds the server's next-page
     * cursor, which is empty or null when paging is done.
     */
    private String cursor;
    @BindView(R.id.refresh_view)
    protected PullToRefreshRecyclerView mRefreshView;
    protected RecyclerView recyclerView;
    protected HeaderAndFooterWrapper headerFooterWrapper;
    protected RecyclerView.Adapter adapter;
    protected LoadingView emptyView;

    @Override
    protected int getLayoutId() {
        // Both layout variants must contain R.id.refresh_view, because the view binding requires
        // it.
        return isLoadingEnabled() ? R.layout.layout_base_refresh_load_recycler : R.layout.layout_base_refresh_load_recycler_no_loading;
    }

    @Override
    protected void initListeners() {
        loadData(true);
    }

    @Override
    protected void initData() {
        // emptyView points at the same LoadingView the base class provides.
        emptyView = loadingView;
        setupRecyclerView();
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }

    protected void setupRecyclerView() {
        // dataList is assigned before createAdapter runs, so an adapter built there can hold the
        // very list that onDataLoaded later fills.
        dataList = new ArrayList<>();
        adapter = createAdapter();
        mRefreshView.setScrollingWhileRefreshingEnabled(true);
        mRefreshView.setKeepHeaderLayout(true);
        if (isPullToRefreshEnabled()) {
            mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mRefreshView.setOnRefreshListener(this);
        } else {
            mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        if (isLoadMoreEnabled()) {
            mRefreshView.setOnLoadMoreListener(this);
        }
        recyclerView = mRefreshView.getRefreshableView();
        // The adapter is wrapped and handed to onWrapperReady before attachment, so subclasses can
        // add headers or footers first.
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        onWrapperReady(headerFooterWrapper);
        recyclerView.setAdapter(headerFooterWrapper);

        // Load-more starts enabled; onResult shows the end view or disables load-more once the
        // cursor runs out.
        mRefreshView.enableLoadMore();
        if (hasEndView()) {
            mRefreshView.setEndView(getEndViewLayout());
        }

        configureLayoutManager(recyclerView);
    }

    protected void configureLayoutManager(RecyclerView rv) {
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    protected void onWrapperReady(HeaderAndFooterWrapper wrapper) {
    }

    protected abstract RecyclerView.Adapter createAdapter();


    protected abstract String getUrl();

    protected abstract Type getResponseType();

    protected abstract Map<String, String> getParams();

    /**
     * 0 为 GET 请求，其它为 POST 请求
     */
    protected int getRequestType() {
        return 0;
    }

    protected int getPageSize() {
        return 20;
    }

    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected boolean isLoadingEnabled() {
        return true;
    }

    protected boolean shouldShowErrorToast() {
        return true;
    }

    protected boolean hasEndView() {
        // An end view exists exactly when a subclass returns a non-zero layout id.
        return getEndViewLayout() != 0;
    }

    protected int getEndViewLayout() {
        return 0;
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    protected void loadData(boolean refresh) {
        // Refresh resets cursor to "" so the response is treated as a first page. The loading view
        // appears only when the list is empty, which keeps existing items on screen during
        // pull-to-refresh.
        if (refresh) {
            cursor = "";
            if (dataList.isEmpty() && isLoadingEnabled()) {
                showLoading();
            }
        }

        // 257 为列表请求的 id
        ApiClient.getInstance().cancelByTag(this, 257);
        Map<String, String> params = getParams();
        if (params == null) {
            params = new HashMap<>();
        }
        // cursor and pagesize are written into the map from getParams, overwriting same-named
        // keys; with the default page size, pagesize is "20".
        params.put("cursor", cursor);
        params.put("pagesize", getPageSize() + "");
        // Type 0 appends params to the URL as a GET; any other value passes them to post.
        if (getRequestType() == 0) {
            String url = StringUtils.buildUrl(getUrl(), params);
            ApiClient.getInstance().get(this, 257, null, url, null);
        } else {
            ApiClient.getInstance().post(this, 257, null, getUrl(), params, null);
        }
    }

    protected void onDataLoaded(List<T> data, boolean isFirstPage) {
        // A first page replaces the list and later pages append; a null page adds nothing. The
        // whole adapter is then notified, and the content or empty view is chosen only when
        // loading views are enabled.
        if (isFirstPage) {
            dataList.clear();
        }
        if (data != null) {
            dataList.addAll(data);
        }
        adapter.notifyDataSetChanged();
        if (isLoadingEnabled()) {
            if (dataList.size() > 0) {
                showContent();
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void onStart(int id) {

    }

    @Override
    public void onResult(int id, Bundle resultData, ApiResponse apiResponse) {
        switch (id) {
            case 257:
                // Stops the refresh indicator whatever the outcome.
                mRefreshView.completeRefresh();
                switch (apiResponse.code) {
                    case 200:
                        mRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadState.SU);
                        List<T> data = parseResponse(apiResponse);
                        // The first-page check reads cursor before the next line overwrites it.
                        // After a refresh, cursor is "", so this page replaces the list, and then
                        // cursor takes the server's next value.
                        onDataLoaded(data, TextUtils.isEmpty(cursor));
                        cursor = apiResponse.getCursor();
                        // An empty next cursor means no more pages: show the end view if one
                        // exists, otherwise turn load-more off.
                        if (TextUtils.isEmpty(cursor)) {
                            if (hasEndView()) {
                                mRefreshView.showEndView();
                            } else {
                                mRefreshView.disableLoadMore();
                            }
                        } else {
                            mRefreshView.enableLoadMore();
                        }
                        break;
                    default:
                        mRefreshView.setLoadFinish(PullToRefreshRecyclerView.LoadState.ERR);
                        if (shouldShowErrorToast()) {
                            // Code -1 selects R.string.net_close_error; any other failure selects
                            // R.string.no_data_try_later.
                            ToastUtil.showShortToastByResId(App.appContext,
                                    apiResponse.code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
                        }
                        // The error view appears only when nothing is loaded yet, so a failed
                        // load-more keeps the items already shown.
                        if (dataList.size() == 0 && isLoadingEnabled()) {
                            showError();
                        }
                        break;
                }
                break;
        }
    }

    protected List<T> parseResponse(ApiResponse apiResponse) {
        // Parses the page with ApiResponse.parseList and getResponseType; override this for other
        // response shapes.
        return apiResponse.parseList(getResponseType());
    }
}
