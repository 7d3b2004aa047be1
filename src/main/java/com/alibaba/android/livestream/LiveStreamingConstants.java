/*
 * Shared string keys and values for the live-stream module: page paths joined to one scheme
 * prefix, local broadcast actions with their extra keys, intent extra keys, microphone state codes
 * and per-environment page addresses. genScheme builds a page address from a path and optional
 * query parameters. Its one-argument form calls the two-argument one with null parameters.
 */
package com.alibaba.android.livestream;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class LiveStreamingConstants {

    /**
     * Same dispatch hook as in the other classes: when it is supported for a key, genScheme
     * returns the dispatched result instead of building the string itself.
     */
    private static transient IpChange $ipChange;
    public static final String ACTIVITY_SCHEME = "https://qr.example";

    public static final String GROUP_LIVE_STREAMING_PATH = "/page/groupLive";
    /**
     * Built by plain concatenation, so it equals genScheme(GROUP_LIVE_STREAMING_PATH) with no
     * parameters.
     */
    public static final String ACTIVITY_SCHEME_GROUP_LIVE_STREAMING = ACTIVITY_SCHEME + GROUP_LIVE_STREAMING_PATH;

    //直播列表
    public static final String GROUP_LIVE_STREAMING_LIST_PATH = "/page/group_live_streaming_list";
    public static final String ACTIVITY_SCHEME_GROUP_LIVE_STREAMING_LIST = ACTIVITY_SCHEME + GROUP_LIVE_STREAMING_LIST_PATH;

    //观看直播
    public static final String WATCH_LIVE_STREAMING_PATH = "/page/watch_live_streaming";
    public static final String ACTIVITY_SCHEME_WATCH_LIVE_STREAMING = ACTIVITY_SCHEME + WATCH_LIVE_STREAMING_PATH;

    public static final String TRACE_MODEL_GROUP_LIVE_STREAM = "group_live_stream";
    public static final String TRACE_MODEL_GROUP_TAG = "live_stream";
    public static final String TRACE_MODEL_WATCH_TAG = "watch_live_stream";


    public static final String KEY_PUSH_LIVE_STREAM_OBJECT = "key_push_live_stream_object";
    //音视频推流状态变更
    public static final String ACTION_PUSH_LIVE_STREAM_CHANGE = "action_push_live_stream_change";
    //麦位状态变更
    public static final String ACTION_PUSH_EVENT_WHEAT = "action_push_event_wheat";
    /**
     * Holds the same string as KEY_PUSH_LIVE_STREAM_OBJECT, so an extra stored under either name
     * is read back under the other.
     */
    public static final String KEY_PUSH_EVENT_WHEAT_OBJECT = "key_push_live_stream_object";
    //评论的推送
    public static final String ACTION_PUSH_LIVE_COMMENT = "action_push_live_comment";
    public static final String KEY_PUSH_LIVE_COMMENT_OBJECT = "key_push_live_comment_object";
    //主持人行为的通知
    public static final String ACTION_PUSH_LIVE_CONTROL_EVENT = "action_push_live_control_event";
    public static final String KEY_PUSH_LIVE_CONTROL_OBJECT = "key_push_live_control_object";
    //直播通播消息
    public static final String ACTION_PUSH_LIVE_NET_BROADCAST = "action_push_live_net_broadcast";
    public static final String KEY_PUSH_LIVE_NET_BROADCAST__OBJECT = "key_push_live_net_broadcast_object";


    public static final String KEY_LIVE_INFO_LIST = "key_live_info_list";
    public static final String ACTION_PUSH_LIVE_STREAM_MEMBER_CHANGE = "action_push_live_stream_member_change";
    /**
     * LiveInfoDataLoader sends this action with no extras after removeLiveInfoByCid,
     * updateLiveInfo and updateLiveInfoList. Receivers read the current list from the loader's
     * cache rather than from the intent.
     */
    public static final String ACTION_LIVE_INFO_UPDATE = "action_live_info_update";

    public static final String INTENT_KEY_CHANNEL_ID = "channelId";
    public static final String INTENT_KEY_GROUP_CONVERSATION_ID = "intent_key_group_cid";
    public static final String INTENT_KEY_GRAY_NEW_RTC = "intent_key_gray_new_rtc";
    public static final String INTENT_KEY_CID = "cid";
    public static final String INTENT_KEY_LIVING_STATUS = "intent_key_living_status";

    public static final String INTENT_KEY_LIVE_CHANNEL_INFO = "intent_key_live_channel_info";

    /**
     * Microphone state codes: 0 means open and 1 means closed.
     */
    public static final int MIC_STATUS_OPEN = 0;
    public static final int MIC_STATUS_CLOSE = 1;

    /**
     * The same page path for three environments, pre, online and daily, which differ only in host
     * and path prefix.
     */
    public static final String MANAGEMENT_REGULATIONS_URL_PRE = "https://im-pages-pre.staging.example/im-page-groups/pre/h5-live/index.html";
    public static final String MANAGEMENT_REGULATIONS_URL_ONLINE = "https://im-pages.app.example/im-page-groups/h5-live/index.html";
    public static final String MANAGEMENT_REGULATIONS_URL_DAILY = "https://im-pages-pre.staging.example/im-page-groups/test/h5-live/index.html";

    public static String genScheme(String uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1938")) {
            return (String) ipChange.ipc$dispatch("1938", new Object[]{uri});
        }

        return genScheme(uri, null);
    }

    /**
     * Appends each entry of params as key=value via toString(). For example, genScheme("/page/x",
     * {a: 1}) gives ACTIVITY_SCHEME + "/page/x?a=1"; a second entry b=2 would add "&b=2".
     */
    public static String genScheme(String uri, HashMap<String, Object> params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2071")) {
            return (String) ipChange.ipc$dispatch("2071", new Object[]{uri, params});
        }

        String scheme = ACTIVITY_SCHEME + uri;

        // With null params the result is only the prefix plus uri. An empty map gives the same
        // result.
        if (params != null) {
            for (Map.Entry<String, Object> kv : params.entrySet()) {
                Object key = kv.getKey();
                Object value = kv.getValue();
                // The first pair gets "?" and later pairs get "&". If uri already contains "?",
                // every pair gets "&". Pairs appear in HashMap iteration order, not insertion
                // order.
                scheme =
                        scheme.contains("?") ? scheme + "&" + key.toString() + "=" + value.toString()
                                : scheme + "?" + key.toString() + "=" + value.toString();
            }
        }

        return scheme;
    }
}
