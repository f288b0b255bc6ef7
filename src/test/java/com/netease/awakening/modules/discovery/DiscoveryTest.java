package com.netease.awakening.modules.discovery;

import com.netease.awakening.host.Host;
import com.netease.awakening.modules.discovery.bean.DiscoveryBannerInfo;
import com.netease.awakening.modules.discovery.bean.DiscoveryModuleInfo;
import com.netease.awakening.modules.discovery.presenter.DiscoveryPresenter;
import com.netease.awakening.modules.discovery.view.DiscoveryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    static class Recorder implements DiscoveryView {
        List<DiscoveryBannerInfo> banners;
        List<DiscoveryModuleInfo> modules;

        @Override
        public void showBanners(List<DiscoveryBannerInfo> bannerList) {
            banners = bannerList;
        }

        @Override
        public void showModules(List<DiscoveryModuleInfo> moduleList) {
            modules = moduleList;
        }

        @Override
        public void showError(String errorMsg) {
        }
    }

    /** Pull-to-refresh and retry go through refresh(), which must ask the server, not the cache. */
    @Test
    public void refreshLoadsFromServer() {
        final Recorder view = new Recorder();
        new DiscoveryPresenter(view).refresh();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.banners != null && view.modules != null;
            }
        });
        assertEquals("Night Rain", view.banners.get(0).title);
        assertEquals("Columns", view.modules.get(0).moduleName);
    }
}
