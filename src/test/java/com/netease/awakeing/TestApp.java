package com.netease.awakeing;

import com.facebook.react.ReactPackage;
import com.netease.awakeing.base.BaseApplication;

import java.util.Collections;
import java.util.List;

/**
 * The app's base Application as the tests start it. App itself adds its services on top; under
 * the test host its MusicPlayerManager.init fails (MediaBrowser gets no service binder).
 */
public class TestApp extends BaseApplication {
    @Override
    protected List<ReactPackage> createPackages() {
        return Collections.emptyList();
    }
}
