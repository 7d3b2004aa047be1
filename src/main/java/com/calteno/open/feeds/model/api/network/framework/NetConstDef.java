/*
 * String keys and fixed values for feed request parameters and HTTP handling, plus enums whose
 * constants each hold a string code in a public field. Nothing here keeps state or runs logic. The
 * enum codes are set in constructors rather than derived from ordinal(), so they stay fixed if
 * constants move.
 */
package com.calteno.open.feeds.model.api.network.framework;

public class NetConstDef {

    public static final String TAG_DEFAULT = "Infoflow";

    public static final String MAP_ARTICLES = "articles";

    public static final String MAP_MODULES = "modules";

    //日志id
    public static final String DN = "dn";

    // cp返回的tab请求透传参数
    public static final String TRANSFER_INFO = "transfer_info";

    // ae返回的reco透传参数
    public static final String RECO_TRANSFER_INFO = "reco_transfer_info";

    public static final String TAB_TRANSFER_INFO = "tab_transfer_info";

    /**
     * Same string as KEY_IFLOW_TRANSFER_INFO below, so both names address one key; editing one
     * value alone would split them.
     */
    public static final String IFLOW_TRANSFER_INFO = "iflow_transfer_info_map";

    public static final String KEY_IFLOW_TRANSFER_INFO = "iflow_transfer_info_map";

    //统计便于排查问题的设备相关信息，为了排查问题方法
    public static final String DATA_SOURCE_ID = "data_source_id";

    public static final String DATA_SOURCE_TYPE = "data_source_type";

    public static final String REQ_SCENE = "req_scene";

    public static final String SCENE_TYPE = "scene_type";

    public static final String MEDIA_TYPES = "media_types";

    public static final String RECO_TYPE = "reco_type";

    /**
     * Unlike its neighbours this is a value, the string "2", not a key name.
     */
    public static final String RECO_TYPE_TOPIC = "2";

    public static final String PAGE_SIZE = "page_size";

    public static final String VERSION = "version";

    public static final String METHOD = "method";

    public static final String ITIME = "itime";

    public static final String ORG_IDS = "org_ids";

    public static final String CACHE_COUNT = "cache_count";

    /**
     * The one int in the class: -1, not a parameter key.
     */
    public static final int PLATFORM_INVALID = -1;

    public static final String LATITUDE = "latitude";

    public static final String LONGITUDE = "longitude";

    public static final String LOCAL_ADCODE = "local_adcode";

    public static final String ADCODE = "adcode";

    public static final String SELECTOR_RULES = "selector_rules";

    public static final String PLATFORM = "platform";

    // 表示短视频列表长视频流
    public static final String LISTEN_VIDEO_SUBSET_SCENE = "subset_scene";
    // 表示是否需要息屏功能
    public static final String REQUEST_SCREEN_STATUS = "screen_status";
    // 统计用，统计是下拉刷新还是autoRefresh
    public static final String STAT_AUTO_REFRESH = "auto";

    public static final String TAB = "tab";

    public static final String COUNT = "count";
    // 简单布局的 style_type ： 0单列卡片，1双列卡片
    public static final String STYLE_TYPE = "style_type";

    public static final String CONTAINER_ID = "container_id";
    // 负反馈类型
    public static final String REALTIME_REQ_TYPE = "realtime_req_type";
    // 负反馈对应的数据卡片id
    public static final String REALTIME_REQ_ITEM_ID = "realtime_req_item_id";

    public static final String REALTIME_REQ_PARENT_ITEM_ID = "realtime_req_parent_item_id";

    /**
     * Same string as SCENE_TYPE, so if both are put into one map, only the value written last
     * remains.
     */
    public static final String REALTIME_SCENE_TYPE = "scene_type";

    public static final String WM_ID = "wm_id";

    public static final String WM_TYPE = "wm_type";

    public static final String EXPOSE = "expose";

    public static final String RECOID = "recoid";

    public static final String SELECT_TIME = "select_time";

    /**
     * These three are HTTP strings rather than parameter keys: a media type, a header name and
     * that header's gzip value.
     */
    public static final String CONTENT_TYPE = "application/json";
    static public final String CONTENT_ENCODING = "Content-Encoding";
    static public final String GZIP_ENCODING = "gzip";

    public static final String PAGE_STYLE_TYPE = "page_style_type";

    /* 订阅任意二级页面定位参数 start*/
    public static final String CHANNEL_ID = "channelId";
    public static final String CHANNEL_DATA_TYPE = "channel_data_type";
    // 分组的时间戳，目前请求中只使用一个分组
    public static final String BEGIN_TIME = "begin_time";
    // 分组的时间戳，目前请求中直接置0
    public static final String END_TIME = "end_time";
    //详情页播放的时候请求订阅列表的入口场景，0，1，2
    public static final String LISTEN_DATA_REQ_FROM = "listen_data_req_from";
    //组队入口的浮窗入口gid
    public static final String REQUEST_SUBSET_START = "subset_start";
    //组队入口的浮窗入口num，最多3个，目前没用上
    public static final String REQUEST_SUBSET_NUM = "subset_num";
    /* 订阅任意二级页面定位参数 end */

    //长视频独有
    public enum ListenDataReqFrom {
        /**
         * Codes run "0" to "3" in declaration order, but each is fixed by its constructor
         * argument, so reordering constants keeps the codes.
         */
        LISTEN_VIDEO_FROM_IMMERSIVE("0"),
        LISTEN_VIDEO_FROM_RECOMMEND_LIST("1"),
        LISTEN_VIDEO_FROM_FLOATING("2"),
        LISTEN_VIDEO_FROM_BACKGROUND("3"); //长视频播放的入口，目前在有声这边，沉浸式点，推荐列表点，浮窗和背播去记录长视频一些的一些动态数据

        /**
         * Callers read the code straight from this field; there is no getter.
         */
        public String type;

        ListenDataReqFrom(String type) {
            this.type = type;
        }
    }

    /**
     * Codes are not contiguous (-1, 4, 15, 16, 17, 20), so none can be worked out from ordinal();
     * read type instead.
     */
    public enum RequestSceneType {
        ORDINARY_PLAYER("-1"),
        AUDIO_EPISODE_INTRODUCTION("4"),
        EPISODE_PLAYER("15"),
        EPISODE_LOCAL_REPLACE("16"),
        SUBSCRIBE_VIDEO_LIST("17"),
        AUDIO_ALBUM_LIST("20");

        public String type;

        RequestSceneType(String type) {
            this.type = type;
        }
    }

    /**
     * Method strings are short forms, e.g. HISTORY holds "his" and UP holds "up".
     */
    public enum ChannelMethodType {
        NEW("new"),
        HISTORY("his"),
        UP("up"),
        LOCAL("");

        public String method;

        ChannelMethodType(String method) {
            this.method = method;
        }
    }

    /**
     * Codes equal each constant's ordinal, "0" through "10", yet are passed explicitly, so
     * inserting a constant mid-list would not shift the others.
     */
    public enum RealTimeReqType {
        FIRSTIN("0"),
        NEGATIVEFEEDBACK("1"),
        POSITIVEFEEDBACK("2"),
        DOLIKE("3"),
        SHARE("4"),
        SCREEN_CHANGE("5"),
        EPISODE_REFRESH("6"),
        LISTEN_VIDEO_FROM_LIST("7"),
        LISTEN_VIDEO_FROM_IMMERSIVE("8"),
        PORTRAIT_LIVE_ROOM_FROM_IMMERSIVE("9"), // 竖屏直播流入口——沉浸进直播间
        PORTRAIT_LIVE_ROOM_FROM_IMMERSIVE_BAILING("10"); // 竖屏直播流入口——沉浸进直播间，指定CP
        public String type;

        RealTimeReqType(String type) {
            this.type = type;
        }
    }

    /**
     * Four status codes, "0" to "3", read from the public status field.
     */
    public enum ScreenStatus {
        PORTRAIT("0"),
        PORTRAIT_LANDSCAPE("1"),
        LANDSCAPE("2"),
        LANDSCAPE_PORTRAIT("3");

        public String status;

        ScreenStatus(String status) {
            this.status = status;
        }
    }
}
