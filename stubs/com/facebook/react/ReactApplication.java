// Stand-in for React Native's com.facebook.react.ReactApplication (the React Native runtime is not
// served and needs native libraries): only the member the app calls.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
