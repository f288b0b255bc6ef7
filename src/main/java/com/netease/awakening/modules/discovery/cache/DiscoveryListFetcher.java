/*
 * Requests banners and home modules from the API and passes the parsed lists to a FetchListener.
 * Each request is sent with this object as its callback and a numeric action id. onResult uses
 * that id to choose which list type to parse from the response. A list is parsed only when the
 * response code is 200.
 */
package com.netease.awakening.modules.discovery.cache;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.awakeing.base.net.BaseNetCallback;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.discovery.bean.DiscoveryBannerInfo;
import com.netease.awakening.modules.discovery.bean.DiscoveryModuleInfo;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryListFetcher extends BaseNetCallback {

    private FetchListener listener;

    public DiscoveryListFetcher(FetchListener listener) {
        this.listener = listener;
    }

    public void fetchBanners() {
        Map<String, String> map = new HashMap<>();
        map.put("position", "1");
        // request code 1: banners
        ApiClient.getInstance().get(this, 1, null,
                ApiUrls.BANNER_LIST_URL, map);
    }

    public void fetchModules() {
        // request code 2: modules
        ApiClient.getInstance().get(this, 2, null,
                ApiUrls.HOME_MODULE_URL);
    }

    @Override
    public void onResult(int actionId, Bundle param, ApiResponse response) {
        // Action ids 1 and 2 must match those used in fetchBanners and fetchModules. Any other id
        // is ignored.
        switch (actionId) {

            case 1:
                // A banner response that is not 200 is dropped without telling the listener. A
                // module response that is not 200 reports response.message through onError.
                if (response.code == 200) {
                    List<DiscoveryBannerInfo> list = response.parseList(
                            new TypeToken<List<DiscoveryBannerInfo>>() {
                            }.getType());
                    listener.onBannersFetched(list);
                }
                break;
            case 2:
                if (response.code == 200) {
                    List<DiscoveryModuleInfo> list = response.parseList(
                            new TypeToken<List<DiscoveryModuleInfo>>() {
                            }.getType());
                    listener.onModulesFetched(list);
                } else {
                    listener.onError(response.message);
                }
                break;
        }
    }

    public interface FetchListener {

        void onBannersFetched(List<DiscoveryBannerInfo> list);

        void onModulesFetched(List<DiscoveryModuleInfo> list);

        void onError(String errorMsg);
    }
}
