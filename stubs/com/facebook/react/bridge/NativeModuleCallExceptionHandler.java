// Stand-in for React Native's com.facebook.react.bridge.NativeModuleCallExceptionHandler (runtime
// not served).
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {

    void handleException(Exception e);
}
