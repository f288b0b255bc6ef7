// Stand-in for React Native's com.facebook.react.bridge.CatalystInstanceImpl (runtime not served,
// needs native libraries). No JS engine: it holds the context's native modules, and
// loadScriptFromFile(String, String, boolean) only records the source; the app reaches that method
// and the field mNativeModuleCallExceptionHandler through reflection.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class CatalystInstanceImpl implements CatalystInstance {

    private final List<NativeModule> mNativeModules;
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private String mSourceURL;

    public CatalystInstanceImpl(List<NativeModule> nativeModules) {
        mNativeModules = new ArrayList<>(nativeModules);
    }

    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        mSourceURL = sourceURL;
    }
}
