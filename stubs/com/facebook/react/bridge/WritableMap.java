// Stand-in for React Native's com.facebook.react.bridge.WritableMap (runtime not served).
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);
}
