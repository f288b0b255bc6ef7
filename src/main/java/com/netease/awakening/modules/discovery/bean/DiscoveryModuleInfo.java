/*
 * Holds one section of the discovery page, whose items arrive as an untyped object. getItemList
 * turns them into a list of the bean that matches moduleType. It does this by writing the items
 * back to JSON and parsing them again with a type token.
 */
package com.netease.awakening.modules.discovery.bean;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.vopen.net.json.GsonHolder;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryModuleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_RANK = 1;
    public static final int TYPE_TOPIC = 2;
    public static final int TYPE_CATEGORY = 3;
    public static final int TYPE_MY_SUBSCRIBE = 4;
    public static final int TYPE_PAY = 5;
    public static final int TYPE_AUDIO = 6;

    public int moduleType;
    public String moduleName;
    public int hasMore;
    /**
     * Untyped payload, read only through getItemList, which replaces a null value with an empty
     * list.
     */
    public Object items;
    public int categoryId;

    public DiscoveryModuleInfo(int moduleType, String moduleName, int hasMore) {
        this.moduleType = moduleType;
        this.moduleName = moduleName;
        this.hasMore = hasMore;
    }

    /**
     * Only the value 1 means more; 0, 2 or any other number gives false.
     */
    public boolean hasMore() {
        return hasMore == 1;
    }

    /**
     * The caller chooses T, so it must match moduleType. Rank and category give
     * MusicCollectionInfo, topic gives TopicListInfo, pay gives ColumnDetailBean, and audio gives
     * MusicInfo. My-subscribe or any unknown type returns null.
     */
    public <T> List<T> getItemList() {
        Type type = null;
        switch (moduleType) {
            case TYPE_RANK:
            case TYPE_CATEGORY:
                type = new TypeToken<List<MusicCollectionInfo>>() {
                }.getType();
                break;
            case TYPE_TOPIC:
                type = new TypeToken<List<TopicListInfo>>() {
                }.getType();
                break;
            case TYPE_PAY:
                type = new TypeToken<List<ColumnDetailBean>>() {
                }.getType();
                break;
            case TYPE_AUDIO:
                type = new TypeToken<List<MusicInfo>>() {
                }.getType();
                break;
            default:
                return null;
        }
        List<T> items = null;
        try {
            if (null == this.items) { // no items: parse an empty array
                this.items = new ArrayList<Object>();
            }
            // The JSON round trip turns whatever generic structure items holds into typed beans.
            // For example, moduleType 2 with a list of maps yields a list of TopicListInfo. On a
            // JsonSyntaxException the trace is printed and null is returned.
            items = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(this.items), type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return items;
    }
}
