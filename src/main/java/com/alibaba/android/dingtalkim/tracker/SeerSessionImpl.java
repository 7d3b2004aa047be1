/*
 * Builds click and state events for the Seer tracker from conversations and messages, and sends
 * them through Seer.getTracker(). Each static method fills a ClickEvent or StateEvent with a
 * module, an element, positions and a biz-args map, then sends it with click, track or state. The
 * shorter trackConvMsgClick overloads pass null for the missing subType and extra map, so every
 * message click ends in the five-argument version. Two methods also print their biz args to the
 * error log outside release running mode.
 */
package com.alibaba.android.dingtalkim.tracker;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.session.SessionUtil;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.HashMap;
import java.util.Map;

public class SeerSessionImpl implements ISeerSessionConst {

    /**
     * 精简卡片的点击埋点
     */
    public static void onTrackerSubMsgClick(String element, String templateId, String resId, String resType) {
        ClickEvent event = new ClickEvent();
        event.setModule(IMConstant.MODULE_CARD_MINI_IN_TOOLS_MDL);
        event.setElement(element);

        // Sized for the four fixed entries. origin_scene is always "im" here; the other three are
        // stored as given, null included.
        Map<String, String> bizArgs = new HashMap<>(4);
        bizArgs.put(KEY_ORIGIN_SCENEE, "im");
        bizArgs.put(KEY_TEMPLATE_ID, templateId);
        bizArgs.put(KEY_RESOURCE_ID, resId);
        bizArgs.put(KEY_RESOURCE_TYPE, resType);
        event.setBizArgs(bizArgs);

        // Positions are fixed at "0". This is the only method that sends through click rather than
        // track.
        event.setElementPosition("0");
        event.setModulePosition("0");
        Seer.getTracker().click(event);
    }

    public static void trackConvMsgClick(String url, String contentTitle, Message msg) {
        // Passes a null subType, and that overload in turn passes a null extra map.
        trackConvMsgClick(url, contentTitle, msg, null);
    }


    public static void trackSeerClick(String cid, String index, com.alibaba.wukong.im.Conversation con) {
        // keys becomes the event args and carries the element name and module; bizArg carries the
        // conversation details.
        Map<String, String> keys = new HashMap<>();
        ClickEvent clickEvent = new ClickEvent();
        // A conference conversation gets the conference module and red-button element. A null con,
        // or any other conversation, gets the conversation-entrance module and element.
        if (con != null && TelConfInterface.getInterfaceImpl().isConfConversation(con.conversationId())) {
            clickEvent.setModule("feeds_conference_items_mdl");
            keys.put("element", "conference_red_btn");
        } else {
            clickEvent.setModule(MODULE_IM_CONVERSATION_MDL);
            keys.put("element", ELEMENT_IM_CONVERSATION_ENTRANCE_BAR);
        }
        // The same index string serves as both the module and the element position.
        clickEvent.setModulePosition(index);
        clickEvent.setElementPosition(index);
        Map<String, String> bizArg = new HashMap<>();
        bizArg.put(KEY_CONVERSATION_ID, cid);
        if (con != null) {
            // Title and scheme are added only for system sessions, and the scheme only when
            // non-empty. Type and tag are added for any non-null conversation.
            if (SessionUtil.isSystemSession(con)) {
                bizArg.put(KEY_TITLE, ConversationUtils.getConversationDisplayTitle(con));
                String scheme = con.extension("scheme");
                if (!TextUtils.isEmpty(scheme)) {
                    bizArg.put(KEY_URL, scheme);
                }
            }
            bizArg.put(KEY_CONVERSATION_TYPE, String.valueOf(con.type()));
            bizArg.put(KEY_CONVERSATION_TAG, String.valueOf(con.tag()));
        }
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            Log.e("===SeerSessionImpl===", bizArg.toString());
        }
        // The event args always carry moduel set to the conversation module, even when the event
        // module is the conference one.
        keys.put("moduel", MODULE_IM_CONVERSATION_MDL);
        clickEvent.setBizArgs(bizArg);
        clickEvent.setEventArgs(keys);
        Seer.getTracker().track(clickEvent);
    }


    public static void trackerNullDisplayTypeMsg(Message msg) {
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName("msg_displaytype_state");
        // Result is always "0". Without a message, the event is sent with no biz args.
        stateEvent.setResult("0");
        if (msg != null) {
            Map<String, String> map = new HashMap<>();
            // The message id is always recorded; the conversation id and title are recorded only
            // when the message has a conversation.
            map.put("mMid", String.valueOf(msg.messageId()));
            Conversation conversation = msg.conversation();
            if (conversation != null) {
                map.put("cid", conversation.conversationId());
                map.put("conversation_title", conversation.title());
            }
            stateEvent.setBizArgs(map);
        }
        Seer.getTracker().state(stateEvent);
    }

    /**
     * 可针对通用跳转链接，只能采集到部分url参数
     */
    public static void trackConvMsgClick(String url, String contentTitle, Message msg, String subType) {
        trackConvMsgClick(url, contentTitle, msg, subType, null);
    }

    public static void trackConvMsgClick(String url, String contentTitle, Message msg, String subType, Map<String, String> otherKv) {
        ClickEvent clickEvent = new ClickEvent();
        // Module, element and positions are fixed for every message click; only the biz args vary.
        clickEvent.setModule(IMConstant.MODULE_CARD_DEFAULT_MDL);
        clickEvent.setElement(IMConstant.IM_ELEMENT_DETAIL_CELL);
        clickEvent.setModulePosition("0");
        clickEvent.setElementPosition("0");

        Map<String, String> bizArgs = new HashMap<>();
        if (msg != null) {
            Conversation conversation = msg.conversation();
            boolean isSystemSession = SessionUtil.isSystemSession(conversation);
            if (conversation != null) {
                bizArgs.put(KEY_CONVERSATION_ID, conversation.conversationId());
                // Conversation title, content title and url are recorded only for system sessions,
                // and the latter two only when non-empty.
                if (isSystemSession) {
                    bizArgs.put(KEY_CONVERSATION_TITLE, ConversationUtils.getConversationDisplayTitle(conversation));
                    if (!TextUtils.isEmpty(contentTitle)) {
                        bizArgs.put(KEY_CONTENT_TITLE, contentTitle);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        bizArgs.put(KEY_URL, url);
                    }
                }
            }
            if (msg.messageContent() != null) {
                bizArgs.put(KEY_MSG_TYPE, String.valueOf(msg.messageContent().type()));
            }
        }
        if (!TextUtils.isEmpty(subType)) {
            bizArgs.put(KEY_SUB_TYPE, subType);
        }
        // Extra pairs go in after the built ones, so an otherKv key overrides the same key set
        // above. origin_scene, and any non-empty resource keys added later, override otherKv in
        // turn.
        if (otherKv != null) {
            bizArgs.putAll(otherKv);
        }
        // origin_scene tests single chat first, then group, then system session. For a system
        // session the value is the uid taken from the conversation id. Any other case, including a
        // null message, stores null under origin_scene.
        String originScene = null;
        if (msg != null && msg.conversation() != null) {
            if (SessionUtil.isSingleChat(msg.conversation())) {
                originScene = KEY_SINGLE_CHAT;
            } else if (SessionUtil.isGroupConversation(msg.conversation())) {
                originScene = KEY_GROUP_CHAT;
            } else if (SessionUtil.isSystemSession(msg.conversation())) {
                originScene = String.valueOf(ConversationUtils.getUidFromCid(msg.conversation().conversationId()));
            }
        }
        bizArgs.put(KEY_ORIGIN_SCENEE, originScene);
        try {
            // The url is decoded before parsing so an encoded link still yields its query
            // parameters. For example, ...?resource_id=12&resource_type=doc gives resource_id 12
            // and resource_type doc. Any exception here is logged and traced, and the event is
            // still sent without resource keys.
            Uri uri = Uri.parse(Uri.decode(url));
            String resourceId = uri.getQueryParameter("resource_id");
            String resourceType = uri.getQueryParameter("resource_type");
            if (!TextUtils.isEmpty(resourceId)) {
                bizArgs.put(KEY_RESOURCE_ID, resourceId);
            }
            if (!TextUtils.isEmpty(resourceType)) {
                bizArgs.put(KEY_RESOURCE_TYPE, resourceType);
            }
        } catch (Exception e) {
            Log.e("===SeerSessionImpl===", e.toString());
            TraceUtils.trace("im", "===SeerSessionImpl===", e.toString());
        }
        // Non-release running modes print the final biz args before the event is sent.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            Log.e("===SeerSessionImpl===", bizArgs.toString());
        }
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().track(clickEvent);
    }
}
