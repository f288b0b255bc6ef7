/*
 * Screen contract for the presenter: show banners, show module sections, or show an error message.
 * Cache and network results go through the same methods.
 */
package com.netease.awakening.modules.discovery.view;

import com.netease.awakening.modules.discovery.bean.DiscoveryBannerInfo;
import com.netease.awakening.modules.discovery.bean.DiscoveryModuleInfo;

import java.util.List;

public interface DiscoveryView {
    void showBanners(List<DiscoveryBannerInfo> bannerList);

    void showModules(List<DiscoveryModuleInfo> moduleList);

    void showError(String errorMsg);
}
