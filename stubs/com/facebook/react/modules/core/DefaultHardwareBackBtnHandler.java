// Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler (runtime
// not served).
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
