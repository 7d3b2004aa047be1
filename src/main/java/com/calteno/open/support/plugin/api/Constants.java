/*
 * Shared string constants for the plugin layer: route paths, the route group, hub method names,
 * request parameter keys and channel names. Callers compare or send these values as-is, so
 * changing one changes the wire name.
 */
package com.calteno.open.support.plugin.api;

public interface Constants {

    String SEER = "/internal/seer";
    String FLUTTER = "/local/flutter";
    String LWP = "/internal/request";
    String SERVICE_SHARE = "/internal/share";
    String ROUTE = "/internal/route";

    String GROUP = "plugin";

    /**
     * Method names passed to the service hub or plugins.
     */
    interface Method {

        String HUD_ANIMATION = "HUDAnimation";
        String SHOW_SELECTION_BOX = "showSelectionBox";
        String SET_STATUS_BAR_STYLE = "setStatusBarStyle";

        /**
         * 懿码设置
         */
        String SEER_CONFIG = "page_init";

        /**
         * 懿码点击
         */
        String SEER_ClICK = "click_event";

        String SEER_STATE = "state_event";

        String REQUEST_LWP = "lwpRequest";
    }

    /**
     * Keys read from request parameter maps.
     */
    interface Params {

        String URL = "url";
        String ELEMENT = "element";
        String ELEMENT_POS = "element_pos";
        String MODULE = "module";
        String MODULE_POS = "module_pos";

        String CONTENT = "content";

        String POSITIVE = "positive";
        String NEGATIVE = "negative";
        String TITLE = "title";
        String REQUEST_PARAMS = "request_params";
        String BIZ_ARGS = "biz_args";

    }

    /**
     * Channel names for page-level and UI-level plugins.
     */
    interface Channel {
        String FLUTTER_PAGE_PLUGIN = "flutter_page_plugin";
        String FLUTTER_UI_PLUGIN = "flutter_ui_plugin";
    }

    String CONTAINER_ID = "container_id";

    String PARAM = "param";
    String URL = "url";
    String COOKIE = "cookie";

    //for lwp
    String METHOD_LWP = "lwp";

    String METHOD_CALL = "call";

    String SEER_GENERATOR = "paramGenerator";

    String SEER_PAGE_UPDATE = "pageUpdate";

    String SEER_TRACK = "track";

    String METHOD_SHARE = "contentShare";

}
