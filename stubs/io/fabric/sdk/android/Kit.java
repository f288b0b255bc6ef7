// Stand-in for Fabric's io.fabric.sdk.android.Kit (crash reporting service, not served).
package io.fabric.sdk.android;

public abstract class Kit {
}
