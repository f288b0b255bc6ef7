package com.netease.neliveplayer.misc;

/**
 * One entry of an .idx play list: a definition type and its url.
 */
public class PlayInfo {
    private final int definitionType;
    private final String url;

    public PlayInfo(int definitionType, String url) {
        this.definitionType = definitionType;
        this.url = url;
    }

    public int getDefinitionType() {
        return definitionType;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "PlayInfo{definitionType=" + definitionType + ", url=" + url + "}";
    }
}
