/*
 * Saves the discovery banners and modules through CacheManager under two fixed keys and reads them
 * back. The save methods write, and the load methods read and report through the CacheListener's
 * matching method. Read errors are ignored, so the listener is not called when nothing can be
 * loaded.
 */
package com.netease.awakening.modules.discovery.cache;

import com.netease.awakening.app.App;
import com.netease.awakening.modules.discovery.bean.DiscoveryBannerInfo;
import com.netease.awakening.modules.discovery.bean.DiscoveryModuleInfo;
import com.netease.vopen.utils.cache.CacheCallback;
import com.netease.vopen.utils.cache.CacheManager;
import com.netease.vopen.utils.log.Logger;

import java.util.List;

public class DiscoveryCache {

    /**
     * Receives every load result. It must be non-null, because the success callbacks call it
     * without checking.
     */
    private CacheListener listener;

    public DiscoveryCache(CacheListener listener) {
        this.listener = listener;
    }

    /* ---------------------------------banner------------------------------ */

    public void cacheBanners(List<DiscoveryBannerInfo> list) {
        // A null or empty list returns early, so the copy already cached stays in place.
        if (list == null || list.isEmpty()) {
            return;
        }

        CacheManager.getInstance().put(App.appContext, "discovery_banner_list", list);
    }

    /**
     * The result arrives through the CacheCallback rather than as a return value, so callers
     * handle banners in onBannersLoaded.
     */
    public void loadBanners() {
        CacheManager.getInstance().get(App.appContext, "discovery_banner_list",
                new CacheCallback<List<DiscoveryBannerInfo>>() {
                    @Override
                    public void onSuccess(List<DiscoveryBannerInfo> list) {
                        listener.onBannersLoaded(list);
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
    }

    /* ---------------------------------module------------------------------ */

    public void cacheModules(List<DiscoveryModuleInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        CacheManager.getInstance().put(App.appContext, "discovery_module_list", list);

    }

    /**
     * Same pattern as loadBanners, but under the module key, and the result goes to
     * onModulesLoaded.
     */
    public void loadModules() {
        CacheManager.getInstance().get(App.appContext, "discovery_module_list",
                new CacheCallback<List<DiscoveryModuleInfo>>() {
                    @Override
                    public void onSuccess(List<DiscoveryModuleInfo> list) {
                        Logger.d("NeteaseLog", "onGetCacheSu : " + list.size());
                        listener.onModulesLoaded(list);
                    }

                    @Override
                    public void onError(String msg) {
                        // do nothing
                    }
                });
    }

    public interface CacheListener {

        void onBannersLoaded(List<DiscoveryBannerInfo> list);

        void onModulesLoaded(List<DiscoveryModuleInfo> list);
    }
}
