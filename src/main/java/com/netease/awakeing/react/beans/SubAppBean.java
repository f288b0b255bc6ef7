/*
 * Describes one sub app and builds the zip URL to download for it, either a full package or one
 * keyed by both the current and the target build.
 */
package com.netease.awakeing.react.beans;

public class SubAppBean {
    public String name;

    public double type;
    public double buildVersion;
    public String version;
    public String updateUrl;
    public String mappingRegex;
    public double updatedTime;
    public int updateState;

    /**
     * Both versions are truncated to int. With updateUrl "u/", name "app" and buildVersion 12:
     * current 10 gives "u/app-10-12.zip"; current 0, current 12 or current 5 (a gap of more than
     * 5) gives "u/app-12.zip".
     */
    public String getDownloadUrl(double curNATVersion) {
        String url = null;
        if (curNATVersion <= 0 || curNATVersion == buildVersion || buildVersion - curNATVersion > 5) {
            url = updateUrl + name + "-" + (int) buildVersion + ".zip";
        } else {
            url = updateUrl + name + "-" + (int) curNATVersion + "-" + (int) buildVersion + ".zip";
        }
        return url;
    }
}
