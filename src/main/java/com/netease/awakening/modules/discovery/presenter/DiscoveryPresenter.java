/*
 * Drives the discovery screen from two sources. start asks DiscoveryCache for stored banners and
 * modules, and refresh asks DiscoveryListFetcher for fresh ones. Both deliver their results
 * through callbacks to the same DiscoveryView methods.
 */
package com.netease.awakening.modules.discovery.presenter;

import com.netease.awakening.modules.discovery.bean.DiscoveryBannerInfo;
import com.netease.awakening.modules.discovery.bean.DiscoveryModuleInfo;
import com.netease.awakening.modules.discovery.cache.DiscoveryCache;
import com.netease.awakening.modules.discovery.cache.DiscoveryListFetcher;
import com.netease.awakening.modules.discovery.view.DiscoveryView;

import java.util.List;

public class DiscoveryPresenter implements DiscoveryCache.CacheListener, DiscoveryListFetcher.FetchListener {
    private DiscoveryView view;
    private DiscoveryListFetcher requester;
    private DiscoveryCache model;

    public DiscoveryPresenter(DiscoveryView view) {
        this.view = view;
        this.requester = new DiscoveryListFetcher(this);
        this.model = new DiscoveryCache(this);
    }

    /**
     * start reads the cached copies, while refresh loads from the network.
     */
    public void start() {
        model.loadBanners();
        model.loadModules();
    }

    public void refresh() {
        requester.fetchBanners();
        requester.fetchModules();
    }

    /**
     * 接口异步回调
     */
    @Override
    public void onBannersFetched(List<DiscoveryBannerInfo> bannerList) {
        view.showBanners(bannerList);
        // Only network results are written to the cache; results loaded from the cache are shown
        // without being written back.
        model.cacheBanners(bannerList);
    }

    @Override
    public void onModulesFetched(List<DiscoveryModuleInfo> moduleList) {
        view.showModules(moduleList);
        model.cacheModules(moduleList);
    }

    @Override
    public void onError(String errorMsg) {
        // Only fetch errors reach the view through this callback.
        view.showError(errorMsg);
    }

    /**
     * 缓存异步回调
     */
    @Override
    public void onBannersLoaded(List<DiscoveryBannerInfo> bannerList) {
        view.showBanners(bannerList);
    }

    @Override
    public void onModulesLoaded(List<DiscoveryModuleInfo> moduleList) {
        view.showModules(moduleList);
    }


    public void stop() {
        // Cancels only the network requests; cache loads started by start are not cancelled here.
        requester.cancel();
    }

}
