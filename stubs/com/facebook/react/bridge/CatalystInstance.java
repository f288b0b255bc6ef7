// Stand-in for React Native's com.facebook.react.bridge.CatalystInstance (runtime not served).
package com.facebook.react.bridge;

public interface CatalystInstance {
}
