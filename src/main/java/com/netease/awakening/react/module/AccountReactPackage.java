/*
 * Gives React exactly one native module, a new AccountModule for each React context it is asked
 * about.
 */
package com.netease.awakening.react.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Hands the "AccountManager" module to React.
 */
public class AccountReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The returned list cannot be modified.
        return Collections.<NativeModule>singletonList(new AccountModule(reactContext));
    }
}
