/*
 * Plain data holder for mixed configuration: update intervals, an app limit, common bundle URL,
 * version, MD5 and URL scheme.
 */
package com.netease.awakeing.react.beans;

public class MixConfigBean {
    public double configUpdateInterval;
    public double packageUpdateInterval;
    public double maxApps;
    public String commonBundleUrl;
    public String commonBundleVersion;
    public String commonBundleMd5;
    public String urlScheme;
}
