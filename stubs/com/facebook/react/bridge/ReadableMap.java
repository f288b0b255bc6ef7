// Stand-in for React Native's com.facebook.react.bridge.ReadableMap (runtime not served).
package com.facebook.react.bridge;

public interface ReadableMap {

    String getString(String name);
}
