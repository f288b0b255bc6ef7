/*
 * Saves the search keyword list as one JSON string in the "search" preferences file under
 * "search_history", and reads it back. Both methods go through a single SearchPrefs created when
 * the class is first loaded.
 */
package com.netease.awakening.modules.search;

import com.google.gson.reflect.TypeToken;
import com.netease.awakeing.base.BaseApplication;
import com.netease.vopen.net.json.GsonHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    private static SearchPrefs store;
    //存储数据
    static {
        // Runs on class load, so BaseApplication.getInstance() must already be set by the first
        // call.
        store = new SearchPrefs(BaseApplication.getInstance());
    }

    //保存历史搜索数据
    static public void saveHistory(List<String> items) {
        // A null list is ignored and the stored history stays as it was.
        if (null != items) {
            store.putString("search", "search_history", GsonHolder.getGson().toJson(items));
        }
    }

    //加载历史搜索数据
    static public List<String> loadHistory() {
        List<String> items = null;
        String data = store.getString("search", "search_history");
        items = GsonHolder.getGson().fromJson(data, new TypeToken<List<String>>() {
        }.getType());
        // Callers always receive a non-null list, even when parsing yields null.
        if (null == items) {
            items = new ArrayList<>();
        }
        return items;
    }
}
