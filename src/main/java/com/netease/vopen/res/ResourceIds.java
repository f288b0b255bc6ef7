package com.netease.vopen.res;

/**
 * Resource ids of the vopen views, grouped by type.
 */
public class ResourceIds {

    public static class Layouts {
        public static final int tab_view_pager_layout = R.layout.tab_view_pager_layout;
    }

    public static class Ids {
        public static final int top_view = R.id.top_view;
        public static final int stay_view = R.id.stay_view;
        public static final int view_pager = R.id.view_pager;
    }
}
