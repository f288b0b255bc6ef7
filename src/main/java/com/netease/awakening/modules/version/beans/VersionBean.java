package com.netease.awakening.modules.version.beans;

/**
 * The app version check's answer: the newest version, the highest installed version that is still
 * prompted (alertVersion), the lowest version that may keep running (min), the dialog's texts and
 * the apk url.
 */
public class VersionBean {
    private String version;
    private String alertVersion;
    private String min;
    private String title;
    private String content;
    private String appurl;

    public String getVersion() {
        return version;
    }

    public String getAlertVersion() {
        return alertVersion;
    }

    public String getMin() {
        return min;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAppurl() {
        return appurl;
    }
}
