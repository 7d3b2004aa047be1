/*
 * Shared string keys for the plugin services: route paths (values beginning with a slash), method
 * names bound through @Method, and keys read from request and response maps. The plugins here use
 * GROUP with CLOUD_SETTING, CARE_MODE or FONT_SCALE in their @Route annotations. They use
 * GET_CLOUDSETTING_STRING and UPDATE_CLOUDSETTING as method names, and KEY and Params.MODULE as
 * map keys. Interface fields are implicitly public static final, so each value is a compile-time
 * constant that annotations can use.
 */
package cn.alrebex.android.support.plugin.extension.api;

public interface Constants {

    String GROUP = "pluginExtension";

    /**
     * Channel names; only FLUTTER_UI_PLUGIN carries a leading slash, so the two values are not
     * built the same way.
     */
    interface Channel {
        String FLUTTER_UI_PLUGIN = "/flutter_ui_plugin";
        /**
         * flutter页面
         */
        String FLUTTER_PAGE_PLUGIN = "flutter_page_plugin";
    }


    String FLUTTER = "/local/flutter";

    interface Method {
        String SHOW_SELECTION_BOX = "showSelectionBox";
        String SET_STATUS_BAR_STYLE = "setStatusBarStyle";
        String HUD_ANIMATION = "HUDAnimation";
        String SEER_CONFIG = "page_init";
        String SEER_STATE = "state_event";
        String SEER_ClICK = "click_event";
        String REQUEST_LWP = "lwpRequest";
    }

    /**
     * Keys expected inside parameter maps; Params.URL and the outer URL both hold "url", so either
     * constant reads the same map entry.
     */
    interface Params {
        String MODULE = "module";
        String MODULE_POS = "module_pos";
        String ELEMENT = "element";
        String ELEMENT_POS = "element_pos";
        String REQUEST_PARAMS = "request_params";
        String POSITIVE = "positive";
        String NEGATIVE = "negative";
        String URL = "url";
        String TITLE = "title";
        String CONTENT = "content";
        String BIZ_ARGS = "biz_args";
    }

    String SERVICE_SHARE = "/internal/share";
    /**
     * 分享业务
     */
    String METHOD_SHARE = "contentShare";

    String SERVICE_SECURITY = "/internal/securityguard";

    String METHOD_CALL = "call";


    /**
     * Plain map keys; KEY is the setting key that CloudSettingPlugin reads from its request
     * parameters.
     */
    String ALGORITHM = "algorithm";
    String COOKIE = "cookie";
    String KEY = "key";
    String DATA = "data";
    String URL = "url";
    String PARAM = "param";
    String CONTAINER_ID = "container_id";
    String STATIC_SAFE_DECRYPT = "staticSafeDecrypt";

    /**
     * 系统字体大小调整plugin
     */
    String FONT_SCALE = "/internal/fontscale";

    /**
     * 云设置plugin
     */
    String CLOUD_SETTING = "/internal/cloudsetting";

    /**
     * Method names on the CLOUD_SETTING service, bound to getString and update in
     * CloudSettingPlugin.
     */
    String GET_CLOUDSETTING_STRING = "getString";
    String UPDATE_CLOUDSETTING = "update";

    String METHOD_LWP="lwp";

    String LWP = "/internal/request";
    String METHOD_LWP_MOCK = "lwpMock";
    String LWP_MOCK = "/lwp/mock";

    String CARE_MODE = "/internal/caremode";
    String ROUTE="/internal/route";
    String METHOD_IS_ONLINE = "isOnline";

    /**
     * DELETE_LIST and IM_DELETE_LIST hold the same value "deleteList" but are separate constants,
     * so editing one leaves the other unchanged.
     */
    String DELETE_LIST="deleteList";
    String SAVE_LIST="saveList";

    String IM_FAV="/im/favorite";
    String IM_DELETE_LIST="deleteList";



    String ARTICLE_FAV="/internal/articleFavorite";;

    /**
     * 获取IM图片
     */
    String GET_IM_IMAGE = "getImage";

    String SEER="/internal/seer";
    String SEER_TRACK="track";
    String SEER_PAGE_UPDATE="pageUpdate";
    String SEER_GENERATOR="paramGenerator";

    String SPORT="/internal/sport";
    /**
     * 查询是否支持计步
     */
    String IS_SUPPORT_SPORT = "isSupportSport";
    /**
     * 查询计步信息
     */
    String GET_SPORT_STATUS = "getSportStatus";
    /**
     * 读取计步信息
     */
    String GET_CURRENT_STEP = "getCurrentStep";
    /**
     * 同步计步信息
     */
    String START_STEP = "startStep";
    /**
     * 权限申请
     */
    String REQUEST_PERMISSION = "requestPermission";
    /**
     * 是否具有健康权限
     */
    String HAS_HEALTH_PERMISSION = "hasHealthPermission";

    String ENVIRONMENT="/internal/environment";
    /**
     * 环境类型
     */
    String GET_ENVIRONMENT_TYPE="getEnvironmentType";

    String GET_EMOJI_STRING ="getEmojiString";
    /**
     * 用户信息
     */
    String GET_USERINFO = "getUserInfo";

    /**
     * 群聊相关同IM进行交互
     */
    String GET_GROUP_INFO ="getGroupInfo";
}
