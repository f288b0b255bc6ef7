/*
 * Holds the server endpoint addresses as static strings built by appending paths to the inherited
 * baseUrl, plus the CLIENT_INFO cookie value that App gives to ApiClient. All values are computed
 * once, when the class loads. Strings with %-placeholders are templates to fill with String.format
 * before a request; the rest are used as they are.
 */
package com.netease.awakening.constant;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.config.ServerConfig;
import com.netease.awakeing.utils.AppInfo;
import com.netease.vopen.utils.display.DensityUtils;

/**
 * Desc: 接口地址
 **/
public class ApiUrls extends ServerConfig {

    /**
     * Fields are joined by '#': platform, 1.2.0, channel name, v2_pay and the density tag. It
     * calls BaseApplication.getInstance() when the class loads, so ApiUrls must not be touched
     * before the application object exists.
     */
    public static final String CLIENT_INFO = "ntes_awakening_client_i="
            + "android" + "#1.2.0#" + AppInfo.getChannelName(BaseApplication.getInstance())
            + "#v2_pay#" + DensityUtils.getDensityTag();

    /**
     * Concatenated when the class loads; a later change to baseUrl does not reach these strings.
     */
    public static final String BANNER_LIST_URL       = baseUrl + "/awakening/mob/banner/list.do";
    public static final String HOME_MODULE_URL       = baseUrl + "/awakening/mob/module/home.do";
    public static final String HOT_ITEMS_URL         = baseUrl + "/awakening/mob/module/hot/items.do";
    public static final String CATEGORY_ITEMS_URL    = baseUrl + "/awakening/mob/module/category/items.do";
    public static final String STORE_PLAY_LIST_URL   = baseUrl + "/awakening/mob/store/play/list.do";
    public static final String RECORD_LIST_URL       = baseUrl + "/awakening/mob/record/list.do";
    /**
     * App hands this to SyncPlayRecordUtil at startup.
     */
    public static final String RECORD_SYNC_URL       = baseUrl + "/awakening/mob/record/sync.do";
    /**
     * One %s for the id, e.g. String.format(AUDIOS_URL, "42") ends in /audio/42/getAudios.do.
     */
    public static final String AUDIOS_URL            = baseUrl + "/awakening/mob/audio/%s/getAudios.do";
    public static final String PLAY_SUB_URL          = baseUrl + "/awakening/mob/store/play/sub.do";
    /**
     * Set as the store sync address on each login in App.
     */
    public static final String MOVIE_LIKE_URL        = baseUrl + "/awakening/mob/store/movie/like.do";

    /**
     * Positional arguments: pagesize, commentId and cursor format as strings; sort must be an
     * integer for %4$d, or format throws IllegalFormatConversionException.
     */
    public static final String REPLIES_URL           = baseUrl + "/awakening/mob/comment/replies.do?pagesize=%1$s&commentId=%2$s&cursor=%3$s&sort=%4$d";
    public static final String THOUGHT_DETAIL_URL    = baseUrl + "/awakening/mob/thought/detail.do?commentId=%1$s";
    public static final String REPLY_VOTE_URL        = baseUrl + "/awakening/mob/comment/reply/vote.do";
    public static final String REPLY_URL             = baseUrl + "/awakening/mob/comment/reply.do";
    public static final String REPLY_DEL_URL         = baseUrl + "/awakening/mob/comment/reply/del.do";

    public static final String USER_INFO_URL         = baseUrl + "/awakening/mob/user/userInfo.do";
    public static final String USER_MODIFY_URL       = baseUrl + "/awakening/mob/user/modify.do";
    public static final String CITIES_URL            = baseUrl + "/awakening/mob/city/getCitiesInfo.do";
    public static final String MESSAGE_NEW_URL       = baseUrl + "/awakening/mob/message/new.do";
    public static final String MESSAGE_LIST_URL      = baseUrl + "/awakening/mob/message/list.do";
    public static final String MOVIE_LIST_URL        = baseUrl + "/awakening/mob/store/movie/list.do";
    /**
     * sortType, the third argument, must be an integer.
     */
    public static final String STORE_PLAY_LIST_PAGED_URL = baseUrl + "/awakening/mob/store/play/list.do?pagesize=%1$s&cursor=%2$s&sortType=%3$d";
    public static final String MOVIE_LIKE_SIMPLE_URL = baseUrl + "/awakening/mob/store/movie/like.do";

    public static final String THOUGHT_VOTE_URL      = baseUrl + "/awakening/mob/thought/vote.do";
    public static final String THOUGHT_ADD_URL       = baseUrl + "/awakening/mob/thought/add.do";
    public static final String UPLOAD_URL            = baseUrl + "/awakening/mob/upload.do";


    public static final String SEARCH_POST_URL       = baseUrl + "/awakening/mob/search/post.do";
    public static final String SEARCH_CORRELATIVE_URL = baseUrl + "/awakening/mob/search/correlative.do";
    public static final String USER_FOLLOW_URL       = baseUrl + "/awakening/mob/user/follow.do";
    public static final String USER_MY_FOLLOW_URL   = baseUrl + "/awakening/mob/user/myFollow.do";
    /**
     * Base address for statistics requests, set in App at startup.
     */
    public static final String DATA_SYNC_URL    = baseUrl + "/awakening/mob/data/rsync.do";

    public static final String APP_VERSION_CHECK_URL = baseUrl + "/awakening/mob/appversion/checkVersion.do";
    //获取内容推荐列表
    public static final String CONTENT_RECOMMEND_URL  = baseUrl + "/awakening/mob/module/contentRecommend/items.do";

    //专栏相关
    public static final String COLUMN_AUDIOS_URL    = baseUrl + "/awakening/mob/column/%1$s/getAudios.do";
    public static final String COLUMN_ITEMS_URL     = baseUrl + "/awakening/mob/column/items.do";
    public static final String COLUMN_PAY_ITEMS_URL = baseUrl + "/awakening/mob/column/pay/items.do";
}
