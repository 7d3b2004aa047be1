/*
 * Holds the deep-link host and route paths used to address pages and actions, and builds full urls
 * from them. genScheme joins ACTIVITY_SCHEME to a path and can append query parameters from a map.
 * The single-argument overload calls the two-argument one with no map. Several ACTIVITY_SCHEME_*
 * constants are exactly ACTIVITY_SCHEME plus one of the path constants below. Some of these paths
 * also appear as literals in NavGrep, which blocks or checks them in release mode.
 */
package com.alibaba.android.rimet.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class IntentSchemeConsts {
    /**
     * Base that genScheme puts before every path; it ends without a slash, so paths must supply
     * their own leading "/".
     */
    public static final String ACTIVITY_SCHEME = "https://qr.dingtalk.com";
    /**
     * Each full-url constant from here through ACTIVITY_SCHEME_USER_MANAGE_EXTERNAL, except
     * ACTIVITY_SCHEME_SEND_FRIEND_REQUEST, equals ACTIVITY_SCHEME plus a path constant below; this
     * one is genScheme(IM_ALBUM_PATH).
     */
    public static final String ACTIVITY_SCHEME_ALBUM = "https://qr.dingtalk.com/im/album.html";
    public static final String ACTIVITY_SCHEME_ALBUM_PREVIEW = "https://qr.dingtalk.com/im/album_preview.html";
    public static final String ACTIVITY_SCHEME_COMMON_FILE_PICKER = "https://qr.dingtalk.com/common/filepicker.html";
    public static final String ACTIVITY_SCHEME_COMMON_WEBVIEW = "https://qr.dingtalk.com/common_webview.html";
    public static final String ACTIVITY_SCHEME_COMMON_WEBVIEW_SETTINGS = "https://qr.dingtalk.com/common_webview_settings.html";
    public static final String ACTIVITY_SCHEME_CONFERENCE = "https://qr.dingtalk.com/conference.html";
    /**
     * Built from HOME_CONTACT_PATH, not from any constant named after contacts.
     */
    public static final String ACTIVITY_SCHEME_CONTACT = "https://qr.dingtalk.com/page/studycontact";
    public static final String ACTIVITY_SCHEME_FILE_DOWNLOAD = "https://qr.dingtalk.com/file/download.html";
    public static final String ACTIVITY_SCHEME_GALLERY = "https://qr.dingtalk.com/gallery.html";
    public static final String ACTIVITY_SCHEME_HOME = "https://qr.dingtalk.com/ding/home.html";
    public static final String ACTIVITY_SCHEME_OA_WEBVIEW = "https://qr.dingtalk.com/oa_common_webview.html";
    public static final String ACTIVITY_SCHEME_PIC_LIST = "https://qr.dingtalk.com/pic_list.html";
    public static final String ACTIVITY_SCHEME_REMOVABLE_PIC_VIEW = "https://qr.dingtalk.com/im/removable_pic_view.html";
    /**
     * Holds only a path with no host, unlike the constants around it, so it becomes a full url
     * only after passing through genScheme.
     */
    public static final String ACTIVITY_SCHEME_SEND_FRIEND_REQUEST = "/page/sendfriendrequest";
    public static final String ACTIVITY_SCHEME_SLIDE_VIDEO_FULL = "https://qr.dingtalk.com/guide/slide_video_full";
    public static final String ACTIVITY_SCHEME_SLIDE_VIDEO_SLIM = "https://qr.dingtalk.com/guide/slide_video_slim";
    /**
     * Built from UPGRADE_INNER_PATH_INTERNAL, not from UPGRADE_INNER_PATH.
     */
    public static final String ACTIVITY_SCHEME_UPGRADE_INNER_GROUP = "https://qr.dingtalk.com/action/upgrade_inner_group_internal";
    public static final String ACTIVITY_SCHEME_USER_MANAGE_EXTERNAL = "https://qr.dingtalk.com/external/manage_external.html";
    /**
     * Most constants from here on are bare paths starting with "/", so genScheme(path) can join
     * them directly onto ACTIVITY_SCHEME.
     */
    public static final String ACTION_JOIN = "/action/joingroup";
    public static final String ACTION_OPEN_THIRD_PARTY = "/action/open_third_party_uri";
    /**
     * Listed in NavGrep's defaultBlockedPaths, so NavGrep.isUriAllowed rejects it while NavGrep is
     * enabled in release mode.
     */
    public static final String ACTION_OPERATION_RECORD_DOWNLOAD = "/action/operation_record_download";
    public static final String ADD_CONTACT = "/page/addContact";
    public static final String ADD_FRIEND = "/page/add_friend";
    public static final String ADD_MEMBERS_UNDER_CREATE_ORG_V4 = "/page/createorg_v4_add_member";
    public static final String ANCHOR_LIVE_STREAMING_PATH = "/page/groupLive";
    public static final String BOKUI_TRANSFER_PATH = "/bokui_transfer.html";
    public static final String CHAT_PATH = "/page/conversation";
    public static final String COMMENT_OBJECT_DETAIL_PATH = "/action/messagejump";
    public static final String COMMON_FILE_PICKER = "/common/filepicker.html";
    public static final String COMMON_WEBVIEW_PATH = "/common_webview.html";
    public static final String COMMON_WEBVIEW_PATH_SETTINGS = "/common_webview_settings.html";
    public static final String CONFERENCE_PATH = "/conference.html";
    public static final String CONFERENCE_RECORD_PATH = "/page/confenencelist";
    public static final String CREATE_CALL_FROM_CONVERSATION_PATH = "/page/create_call_from_conversation";
    public static final String CREATE_ORG = "/page/createorg";
    public static final String CREATE_ORG_FROM_CONV = "/page/createorg_from_conversation";
    public static final String CREATE_ORG_V1 = "/page/createorg_v1";
    public static final String CREATE_ORG_V1_LEGACY = "/page/createorg_v1_legacy";
    public static final String CREATE_ORG_V2 = "/page/createorg_v2";
    public static final String CREATE_ORG_V4 = "/page/createorg_v4";
    public static final String DING_WORD_PATH = "/action/dingword";
    public static final String EDIT_EMPLOYEE = "/page/edit_employee";
    /**
     * This path and H5_P_WEB_PATH are NavGrep's default grepWebRouters, whose "url" query
     * parameter is checked against the white hosts and WebSafeCenter.
     */
    public static final String FEED_WEB_PAGE = "/page/study_feeds";
    public static final String FILE_DOWNLOAD_PATH = "/file/download.html";
    public static final String FRIEND_REQUEST = "/page/friendrequest";
    public static final String GALLERY_PATH = "/gallery.html";
    public static final String GROUP_CHAT = "/page/groupchat";
    /**
     * Has no leading slash and no "/page/" or "/action/" prefix, unlike the route paths around it.
     */
    public static final String GROUP_FEEDS = "Feeds";
    public static final String GROUP_INVITE_QRCODE = "/page/group_invite_qrcode";
    public static final String H5_P_WEB_PATH = "/p/link";
    public static final String H5_WEB_PATH = "/page/link";
    public static final String HOME_CONTACT_PATH = "/page/studycontact";
    public static final String HOME_PATH = "/ding/home.html";
    /**
     * Differs from HOME_PATH, which is the path inside ACTIVITY_SCHEME_HOME.
     */
    public static final String HOME_PATH_DING = "/page/dinglist";
    public static final String IM_ALBUM_PATH = "/im/album.html";
    public static final String IM_ALBUM_PREVIEW_PATH = "/im/album_preview.html";
    public static final String IM_REMOVABLE_PIC_VIEW_PATH = "/im/removable_pic_view.html";
    public static final String IM_SINGLE_CONVERSATION = "/page/singleconversation";
    public static final String LIVE_SELECT_CONVERSATION_AND_OPEN = "/page/live_select_conversation_and_open";
    public static final String LOGIN_PATH = "/action/login";
    public static final String MANAGER_ORG_MAIN = "/page/orginfo";
    public static final String MSG_FORWARD = "/im/forward.html";
    public static final String MSG_SEND_AUTH = "/im/send_auth.html";
    public static final String MY_PROFILE_PATH = "/page/myProfile";
    public static final String OALOGIN_PATH = "/action/oa_login";
    public static final String OA_WEBVIEW_PATH = "/oa_common_webview.html";
    public static final String ORG_APPLY_LIST_PATH = "/page/orgapplylist";
    public static final String ORG_CUSTOMIZE_MANAGE = "/page/orgCustomizeManage";
    public static final String ORG_INVITE = "/page/orginvite";
    public static final String ORG_ROOT_PATH = "/page/orgroot";
    public static final String PAGE_AUDIO_ALBUM_PATH = "/page/audio_album";
    public static final String PAGE_AUDIO_DETAIL_PATH = "/page/audio_detail";
    public static final String PAGE_AUDIO_PLAY_DETAIL_PATH = "/page/audio_play_detail";
    public static final String PAGE_BAILING_IMMERSIVE = "/page/bailing_immersive";
    public static final String PAGE_BAILING_IMMERSIVE_EPISODE = "/page/episode_play";
    public static final String PAGE_BAILING_IMMERSIVE_PLAY = "/page/immersive_play";
    public static final String PAGE_BAILING_IMMERSIVE_PLAY_264 = "/page/immersive_play_264";
    public static final String PAGE_BAILING_IMMERSIVE_PLAY_V2 = "/page/immersive_play_v2";
    public static final String PAGE_BAND = "/page/template_native_page";
    public static final String PAGE_BROADCAST_ROOM = "/page/broadcast_room";
    public static final String PAGE_BROADCAST_ROOM_V2 = "/page/broadcast_room_v2";
    public static final String PAGE_COMMON_SETTING_PATH = "/page/common_setting";
    public static final String PAGE_CONF_CODE = "/page/codeConference";
    public static final String PAGE_CONF_JOIN = "/page/joinConference";
    public static final String PAGE_CONF_LAUNCH = "/page/launchConference";
    public static final String PAGE_CONF_LIST = "/page/videoConfList";
    public static final String PAGE_DEBUG_TRACKER = "/page/seer_management";
    /**
     * This path and PAGE_POPLAYER_DEBUG_PATH are in NavGrep's default blocked list;
     * PAGE_DEBUG_TRACKER above is not.
     */
    public static final String PAGE_FEED_DEBUG_PATH = "/page/feeds_debug";
    public static final String PAGE_FILTER = "/page/secondary_selector_page";
    public static final String PAGE_FLUINRE = "/page/fluinre";
    public static final String PAGE_HALF_WEB = "/page/half_web";
    public static final String PAGE_LIVE_PREVIEW = "/page/live_preview";
    public static final String PAGE_MOKEY_PATH = "/page/mokey";
    public static final String PAGE_MY_CIRCLES = "/page/my_circles";
    public static final String PAGE_MY_FAVORITE = "/page/my_favorite";
    public static final String PAGE_MY_HISTORY = "/page/my_history";
    public static final String PAGE_MY_SUBSCRIPTION = "/page/my_subscription";
    public static final String PAGE_OPEN_THIRD = "/page/openThirdLink";
    public static final String PAGE_PHOTO_BROWSER_PATH = "/page/photo_browser";
    public static final String PAGE_PLAY_LIST_PATH = "/page/play_list";
    public static final String PAGE_POPLAYER_DEBUG_PATH = "/page/poplayer_debug";
    public static final String PAGE_PORTRAIT_BROADCAST_ROOM = "/page/portrait_live_room";
    public static final String PAGE_SCHOOL_CIRCLE_HOME = "/page/circles_home";
    public static final String PAGE_SEARCH = "/page/search";
    public static final String PAGE_SEARCH_PAGE = "/page/search_page";
    public static final String PAGE_SINGLE_CHANNEL = "/page/single_channel";
    public static final String PAGE_SPORT = "/page/qg_sport";
    public static final String PAGE_SUBSCRIBER_VIDEO = "/page/subscribe_video_page";
    public static final String PAGE_TEMPLATE = "/page/templatePage";
    public static final String PAGE_TOPIC = "/page/topic_page";
    public static final String PAGE_UGC_VIDEO_PUB = "/page/ugc_video_pub";
    public static final String PAGE_VR_LIVE_PREVIEW = "/page/vr_live_preview";
    public static final String PAGE_WE_MEDIA_PATH = "/page/wemedia_author";
    public static final String PARAMS_URI_PATH = "params_uri_path";
    /**
     * Together with PATH_PAGE, the common prefix of the "/action/..." and "/page/..." routes, so a
     * path's kind can be told with startsWith.
     */
    public static final String PATH_ACTION = "/action/";
    public static final String PATH_PAGE = "/page/";
    public static final String PIC_LIST_PATH = "/pic_list.html";
    public static final String PROFILE_PATH = "/page/profile";
    public static final String REAL_NAME_CERTIFY_H5 = "/page/realNameCertify";
    public static final String SAFE_CENTER_PATH = "/page/safecenter";
    /**
     * A bare scheme name; genScheme never uses it, since it always builds on the https host.
     */
    public static final String SCHEME_DINGTALK = "dingtalk";
    public static final String SEARCH_ENTERPRISE_PAGE = "/page/search_enterprise_page";
    public static final String SEND_MSG_PATH = "/action/sendmsg";
    public static final String SHARE_FOLDER = "/page/sharespace";
    public static final String SLIDE_VIDEO_FULL = "/guide/slide_video_full";
    public static final String SLIDE_VIDEO_SLIM = "/guide/slide_video_slim";
    public static final String SWITCHTAB_PATH = "/action/switchtab";
    public static final String TELE_VIDEO_CONF_NOTIFICAITON_ROUTE = "/page/videoConferenceNotificationRoute";
    public static final String UPGRADE_INNER_PATH = "/action/upgrade_inner_group";
    /**
     * Extends UPGRADE_INNER_PATH with "_internal", so a startsWith test against UPGRADE_INNER_PATH
     * matches both.
     */
    public static final String UPGRADE_INNER_PATH_INTERNAL = "/action/upgrade_inner_group_internal";
    public static final String URL_WAKEUP = "/market/selrovel/dingding.php";
    public static final String USER_MANAGE_EXTERNAL = "/external/manage_external.html";
    public static final String USER_ORG_CANCEL_DISBAND = "/page/org_cancel_disband";
    public static final String VPN_RESULT_PATH = "/action/vpn_result";
    public static final String WATCH_LIVE_STREAMING_PATH = "/page/watch_live_streaming";
    /**
     * In NavGrep's default blocked list, so it is refused in release mode.
     */
    public static final String WEBVIEW_DEBUG_LOGIN_PATH = "/action/debug_login";
    public static final String YUNPAN_PATH = "/page/yunpan";
    /**
     * Patch hook shared by both methods; when set and supporting a method's id, that method's body
     * is skipped.
     */
    private static transient IpChange $ipChange;

    public static String genScheme(String path) {
        IpChange ipChange2 = $ipChange;
        // If the hook supports this id, the call and its arguments go to ipc$dispatch and that
        // result is returned instead.
        if (AndroidInstantRuntime.support(ipChange2, "26004")) {
            return (String) ipChange2.ipc$dispatch("26004", new Object[]{path});
        }
        return genScheme(path, null);
    }

    public static String genScheme(String path, HashMap<String, Object> hashMap) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "26024")) {
            return (String) ipChange2.ipc$dispatch("26024", new Object[]{path, hashMap});
        }
        // The path is joined as given, with no check or encoding; a null path becomes the text
        // "null" through string concatenation.
        String ret = "https://qr.dingtalk.com" + path;
        if (hashMap != null) {
            // Parameters follow HashMap iteration order, not insertion order, so two keys may come
            // out in either order.
            for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (!ret.contains("?")) {
                    // Keys and values go in through toString without url encoding; a null key or
                    // value throws NullPointerException here.
                    ret = ret + "?" + key.toString() + "=" + value.toString();
                } else {
                    ret = ret + "&" + key.toString() + "=" + value.toString();
                }
            }
        }
        return ret;
    }
}
