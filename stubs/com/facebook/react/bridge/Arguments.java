// Stand-in for React Native's com.facebook.react.bridge.Arguments (runtime not served).
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
