// Stand-in for React Native's com.facebook.react.bridge.NativeModule (runtime not served).
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
