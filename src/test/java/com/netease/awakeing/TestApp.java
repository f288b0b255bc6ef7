package com.netease.awakeing;

import com.facebook.react.ReactPackage;
import com.netease.awakeing.base.BaseApplication;

import java.util.Collections;
import java.util.List;

/** The app's base Application, for tests that need none of the services App adds on top. */
public class TestApp extends BaseApplication {
    @Override
    protected List<ReactPackage> createPackages() {
        return Collections.emptyList();
    }
}
