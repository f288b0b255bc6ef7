// Stand-in for React Native's com.facebook.react.bridge.Promise (runtime not served): the answer a
// module method gives to its JS caller.
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(String message);
}
