package com.netease.awakening.modules.search.beans;

import java.util.List;

/**
 * Search results (SEARCH_POST_URL); the tips (SEARCH_CORRELATIVE_URL) are a list of ItemsBean.
 */
public class SearchResultBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * type 1 is a collection (targetId = its id), type 2 a track (targetId = mid, in collection
     * pid); title and description may carry ##hl## highlight markers; longValue is the duration
     * in seconds.
     */
    public static class ItemsBean {
        private String title;
        private int type;
        private String targetId;
        private String pid;
        private String description;
        private long longValue;

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getPid() {
            return pid;
        }

        public String getDescription() {
            return description;
        }

        public long getLongValue() {
            return longValue;
        }
    }
}
