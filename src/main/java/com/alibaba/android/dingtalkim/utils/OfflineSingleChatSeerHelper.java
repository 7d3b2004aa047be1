/*
 * Builds Seer tracking events from a per-instance buffer holding an element id, business args and
 * event args, then sends them as click, exposure or state events. Callers fill the buffer through
 * element, bizArgus and eventArgus, each of which returns this for chaining, and then call click,
 * exposure or state. Each send reads the buffer and then calls clear, so the buffer must be filled
 * again before the next event. ShareUtil builds fresh maps for share and forward outcomes and
 * sends them as state events through a new helper, so no leftover buffer from another caller is
 * reused.
 */
package com.alibaba.android.dingtalkim.utils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class OfflineSingleChatSeerHelper {

    /**
     * Sent by click and exposure; state never reads it, but still resets it.
     */
    private String elementId;

    /**
     * Stored by reference and handed to the event as is; it is not copied.
     */
    private Map<String, String> bizArgs;

    /**
     * click may add an "element" entry to this map, so the caller's own map is changed.
     */
    private Map<String, String> eventArgs;

    public static final String MODULE_CONVERSATION = "im_conversation_mdl";
    public static final String ELEMENT_CLICK_RECENT_CELL = "im_group_selectlast_btn";
    public static final String ELEMENT_CLICK_FRIENDS = "im_select_friends_btn";
    public static final String ELEMENT_CLICK_SELECT_GROUP = "im_shareto_group_btn";
    public static final String ELEMENT_CLICK_CREATE_GROUP = "im_create_group_btn";
    public static final String ELEMENT_CLICK_MULTI_SELECT = "im_conversation_muti_btn";
    public static final String ELEMENT_CLICK_CANCEL = "im_send_cancel_btn";
    public static final String ELEMENT_CLICK_SEND = "im_send_confirm_btn";
    public static final String ELEMENT_OPEN_TOP = "im_service_topopen_btn";
    public static final String ELEMENT_CLOSE_TOP = "im_service_topclose_btn";
    public static final String ELEMENT_OPEN_NO_DISTURB = "im_service_open_btn";
    public static final String ELEMENT_CLOSE_NO_DISTURB = "im_service_close_btn";

    public static final String CODE_SUCCESS = "1";
    public static final String CODE_FAIL = "0";
    public static final String KEY_MODULE = "moduel";
    public static final String KEY_STATE_NAME = "state_name";
    public static final String KEY_STATE_RESULT = "state_result";
    public static final String SHARE_IM = "share_toim_state";


    public static final String BIZ_ARGUS_ACCOUNT_ID = "account_id";
    public static final String BIZ_ARGUS_ACCOUNT_NAME = "account_name";
    public static final String BIZ_ARGUS_GROUP = "im_group";
    public static final String BIZ_ARGUS_FRIEND = "friend";

    public static final String TYPE_SHARE = "share";
    public static final String TYPE_FORWARD = "forward";
    public static final String TYPE_COMBINE_FORWARD = "combine_forward";
    public static final String TYPE_SOLO = "friend_answer_battle";


    public static final String KEY_BIZ_TYPE = "biz_type";
    public static final String KEY_SHARE_TYPE = "share_type";
    public static final String KEY_SHARE_URL = "share_url";
    public static final String KEY_CONVERSATION_ID = "conversation_id";

    public static class ShareUtil {

        /**
         * Sends one state event named SHARE_IM with the given result. The business args carry the
         * conversation id, share type and biz type.
         */
        public static void forwardCommonMsg(String cid, String shareType, String bizType, String result){
            OfflineSingleChatSeerHelper seerHelper = new OfflineSingleChatSeerHelper();
            Map<String, String> biz = new HashMap<>();
            biz.put(OfflineSingleChatSeerHelper.KEY_CONVERSATION_ID, cid);
            biz.put(OfflineSingleChatSeerHelper.KEY_SHARE_TYPE, shareType);
            biz.put(OfflineSingleChatSeerHelper.KEY_BIZ_TYPE, bizType);

            Map<String, String> event = new HashMap<>();

            event.put(OfflineSingleChatSeerHelper.KEY_STATE_NAME, OfflineSingleChatSeerHelper.SHARE_IM);
            event.put(OfflineSingleChatSeerHelper.KEY_STATE_RESULT, result);

            seerHelper.bizArgus(biz)
                    .eventArgus(event)
                    .state();
        }

        public static void forwardFeedMsg(String cid, String shareType, String bizType, String url, String result){
            OfflineSingleChatSeerHelper seerHelper = new OfflineSingleChatSeerHelper();
            Map<String, String> biz = new HashMap<>();
            biz.put(OfflineSingleChatSeerHelper.KEY_CONVERSATION_ID, cid);
            biz.put(OfflineSingleChatSeerHelper.KEY_SHARE_TYPE, shareType);
            // URL-encodes the link before it goes into the business args, for example "a b/c"
            // becomes "a+b%2Fc". If encoding throws, for example on a null url, the unencoded
            // value is logged and kept.
            try {
                url = URLEncoder.encode(url, "utf-8");
            } catch (Throwable e) {
                e.printStackTrace();
                TraceUtils.trace("im", "OfflineSingleChatSeerHelper", "throwable=" + e.toString());
            }
            biz.put(OfflineSingleChatSeerHelper.KEY_SHARE_URL, url);
            biz.put(OfflineSingleChatSeerHelper.KEY_BIZ_TYPE, bizType);

            Map<String, String> event = new HashMap<>();

            event.put(OfflineSingleChatSeerHelper.KEY_STATE_NAME, OfflineSingleChatSeerHelper.SHARE_IM);
            event.put(OfflineSingleChatSeerHelper.KEY_STATE_RESULT, result);

            seerHelper.bizArgus(biz)
                    .eventArgus(event)
                    .state();
        }
    }

    public OfflineSingleChatSeerHelper bizArgus(Map<String, String> bizArgs) {
        this.bizArgs = bizArgs;
        return this;
    }

    /**
     * Called after every send, so one instance can be reused for a new event only after it has
     * been filled again.
     */
    public void clear() {
        this.elementId = null;
        this.bizArgs = null;
        this.eventArgs = null;
    }

    public void click() {
        ClickEvent event = new ClickEvent();
        event.setBizArgs(bizArgs);
        // The element travels in one of two places. With no event args it is set on the event
        // itself. Otherwise it is added to the event args under the key "element", and setElement
        // is not called.
        if (eventArgs == null) {
            event.setElement(elementId);
        } else {
            eventArgs.put("element", elementId);
        }
        event.setEventArgs(eventArgs);
        Seer.getTracker().click(event);
        clear();
    }

    public OfflineSingleChatSeerHelper element(String elementId) {
        this.elementId = elementId;
        return this;
    }

    public OfflineSingleChatSeerHelper eventArgus(Map<String, String> eventArgs) {
        this.eventArgs = eventArgs;
        return this;
    }

    /**
     * The stored element and args are attached to this event, then cleared.
     */
    public void exposure() {
        ExposureEvent event = new ExposureEvent();
        event.setBizArgs(bizArgs);
        // Unlike click, the element is always set on the event, and the event args map is left
        // unchanged.
        event.setElement(elementId);
        event.setEventArgs(eventArgs);
        Seer.getTracker().exposure(event);
        clear();
    }

    /**
     * Sends only the business and event args; any element id that was set is dropped when the
     * buffer is cleared.
     */
    public void state() {
        StateEvent event = new StateEvent();
        event.setBizArgs(bizArgs);
        event.setEventArgs(eventArgs);
        Seer.getTracker().state(event);
        clear();
    }
}
