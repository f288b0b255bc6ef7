// Stand-in for React Native's com.facebook.react.common.LifecycleState (runtime not served).
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
