/*
 * Gathers the layout, view id and string resource ids these screens use into three nested holder
 * classes, sorted by resource kind. Each field copies the matching R constant when its holder
 * class is first loaded. The fields are public and not final, so any code can assign them a new
 * value at runtime.
 */
package com.netease.awakeing;

/**
 * Resource ids the awakeing screens look up, each the R value of the same name.
 */
public final class AppResources {

    /**
     * Layout ids, passed where an inflater or setContentView takes a layout resource.
     */
    public static final class LayoutRes {
        public static int activity_single_fragment = R.layout.activity_single_fragment;
        public static int web_browser_main = R.layout.web_browser_main;
        public static int web_base_frag = R.layout.web_base_frag;
        public static int layout_dialog = R.layout.layout_dialog;
        public static int layout_loading = R.layout.layout_loading;
    }

    /**
     * View ids, used to look up views inside the layouts above, including ViewStub ids that are
     * inflated only when needed.
     */
    public static final class IdRes {
        public static int id_fragment_container = R.id.id_fragment_container;
        public static int web_frag = R.id.web_frag;
        public static int web_fragprogress = R.id.web_fragprogress;
        public static int web_net_err_layout = R.id.web_net_err_layout;
        public static int web_view = R.id.web_view;
        public static int web_nonVideoLayout = R.id.web_nonVideoLayout;
        public static int web_videoLayout = R.id.web_videoLayout;
        public static int title_tv = R.id.title_tv;
        public static int message_tv = R.id.message_tv;
        public static int margin_space = R.id.margin_space;
        public static int close_btn = R.id.close_btn;
        public static int positive_btn = R.id.positive_btn;
        public static int negative_btn = R.id.negative_btn;
        public static int loading_layout = R.id.loading_layout;
        public static int net_err_view_stub = R.id.net_err_view_stub;
        public static int no_data_view_stub = R.id.no_data_view_stub;
        public static int tv_no_data = R.id.tv_no_data;
        public static int tv_no_data_subtitle = R.id.tv_no_data_subtitle;
    }

    /**
     * String ids, resolved through a Context or Resources.
     */
    public static final class StringRes {
        public static int load_no_data = R.string.load_no_data;
    }
}
