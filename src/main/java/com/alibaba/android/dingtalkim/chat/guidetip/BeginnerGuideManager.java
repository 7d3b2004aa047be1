/*
 * Builds one-off system tip messages and places them in a conversation with sendToLocal, marking
 * each as system-created. For clickable tips it attaches a SystemLinkDo whose single link element
 * gives the span (loc, len) of the link text inside the message text. The auto-translate and voice
 * tips are gated by boolean preferences that are set before the message is built, so each shows at
 * most once per flag even if building fails. The group-chat and call tips have no such gate and
 * are sent on every call.
 */
package com.alibaba.android.dingtalkim.chat.guidetip;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.model.SystemLinkDo;
import com.alibaba.android.dingtalkim.base.model.SystemLinkElementDo;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.chat.AutoTranslateUtil;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class BeginnerGuideManager {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * volatile, so a thread that skips the lock in getInstance sees a fully constructed object.
     */
    private static volatile BeginnerGuideManager instance;
    private MessageListener messageListener;

    private BeginnerGuideManager() {
    }

    /**
     * Builds the tip text as guide text followed by link text, and the link span starts at the
     * guide text's length. For example, 12- and 8-character strings give loc 12 and len 8, so
     * changing how the two are joined means changing loc too. Logs a statistics click event before
     * building. It is reached from trySendAutoTranslateTip once that method's flag is set.
     */
    private void sendAutoTranslateGuide(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63601")) {
            ipChange.ipc$dispatch("63601", new Object[]{this, conversation});
        } else if (conversation != null) {
            DoraemonTools.getStatistics().ctrlClicked("chat_auto_trans_cn_tip");
            String string = DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_autotranslate_setting_guide_text);
            String string2 = DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_autotranslate_setting_guide_link);
            Message buildTextMessage = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(StringUtils.getAppendString(string, string2));
            if (buildTextMessage != null) {
                IMEngine.getIMService(MessageBuilder.class).appendAttributes(buildTextMessage, Message.CreatorType.SYSTEM);
                SystemLinkDo systemLinkDo = new SystemLinkDo();
                systemLinkDo.links = new SystemLinkElementDo[1];
                systemLinkDo.type = 0;
                systemLinkDo.links[0] = new SystemLinkElementDo();
                systemLinkDo.links[0].loc = string.length();
                systemLinkDo.links[0].len = string2.length();
                SystemLinkElementDo[] systemLinkElementDoArr = systemLinkDo.links;
                systemLinkElementDoArr[0].color = "#1fa3ff";
                systemLinkElementDoArr[0].action = 10011;
                systemLinkElementDoArr[0].url = "";
                DingtalkMessageUtils.setDisplayType(buildTextMessage, MsgDisplayType.System);
                DingtalkMessageUtils.setThirdPartyDo(buildTextMessage, systemLinkDo);
                // The same link descriptor goes both into the message object and, flattened to a
                // string map, into its attributes.
                IMEngine.getIMService(MessageBuilder.class).appendAttributes(buildTextMessage, 0L, DoUtils.Do2StringMap(systemLinkDo));
                buildTextMessage.sendToLocal(conversation, ChatUtil.needUpdateLastMsg(), null);
            }
        }
    }

    /**
     * Double-checked locking: the unlocked check avoids synchronizing once the instance exists,
     * and the locked check keeps two racing threads from each creating one.
     */
    public static BeginnerGuideManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63591")) {
            return (BeginnerGuideManager) ipChange.ipc$dispatch("63591", new Object[0]);
        }
        if (instance == null) {
            synchronized (BeginnerGuideManager.class) {
                if (instance == null) {
                    instance = new BeginnerGuideManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the listener on the singleton, replacing any earlier one; null is accepted.
     */
    public void setMessageListener(MessageListener messageListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63606")) {
            ipChange.ipc$dispatch("63606", new Object[]{this, messageListener2});
            return;
        }
        this.messageListener = messageListener2;
    }

    /**
     * Acts only on messages with a non-empty msg_trans_original extension. The per-user flag is
     * set before the message is built, so the tip is tried once per user even when building
     * returns null.
     */
    public void trySendAutoTranslateFirstMsgTip(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63610")) {
            ipChange.ipc$dispatch("63610", new Object[]{this, message});
        } else if (message != null && message.conversation() != null && message.extension() != null && !TextUtils.isEmpty(message.extension("msg_trans_original"))) {
            if (PreferenceUtils.getUserBoolean("pref_key_auto_first_tip", false)) {
                return;
            }
            PreferenceUtils.setUserBoolean("pref_key_auto_first_tip", true);
            Message buildTextMessage = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_autotranslate_guide_tips));
            if (buildTextMessage != null) {
                IMEngine.getIMService(MessageBuilder.class).appendAttributes(buildTextMessage, Message.CreatorType.SYSTEM);
                buildTextMessage.sendToLocal(message.conversation(), ChatUtil.needUpdateLastMsg(), null);
            }
        }
    }

    /**
     * Acts only when conversation.type() is 1 and auto-translate is off for it. The peer's locale
     * must be non-empty and not a substring of the device language: with "zh_CN", locale "en"
     * sends the guide while "zh" does not. The per-user flag is set first, so the guide goes out
     * at most once.
     */
    public void trySendAutoTranslateTip(Conversation conversation, UserProfileObject userProfileObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63614")) {
            ipChange.ipc$dispatch("63614", new Object[]{this, conversation, userProfileObject});
        } else if (conversation != null && conversation.type() == 1 && userProfileObject != null && userProfileObject.extensionMap != null) {
            if (!AutoTranslateUtil.isAutoTranslateOpen(conversation)) {
                String str = null;
                if (userProfileObject.extensionMap != null) {
                    str = userProfileObject.extensionMap.get("locale");
                }
                String currentLanguage = AndTools.getCurrentLanguage();
                if (!TextUtils.isEmpty(currentLanguage) && !TextUtils.isEmpty(str) && !currentLanguage.contains(str)) {
                    if (!PreferenceUtils.getUserBoolean("pref_key_auto_translate", false)) {
                        PreferenceUtils.setUserBoolean("pref_key_auto_translate", true);
                        sendAutoTranslateGuide(conversation);
                    }
                }
            }
        }
    }

    /**
     * Uses PreferenceUtils.getBoolean on the application, not the getUserBoolean used by the
     * translate tips, and sets the flag before sending. The tip is stamped at time j + 1, for
     * example 1001 when j is 1000.
     */
    public void trySendFullScreenVoiceGuide(Conversation conversation, long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63617")) {
            ipChange.ipc$dispatch("63617", new Object[]{this, conversation, new Long(j)});
        } else if (conversation != null && !PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "sended_audio_message")) {
            PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), "sended_audio_message", true);
            DingtalkBase.getInstance().getApplication().getString(R.string.guide_more);
            Message buildTextMessage = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(DingtalkBase.getInstance().getApplication().getString(R.string.message_voice_globalswitch_remind));
            IMEngine.getIMService(MessageBuilder.class).appendAttributes(buildTextMessage, Message.CreatorType.SYSTEM);
            buildTextMessage.sendToLocalAtTime(conversation, 1 + j, ChatUtil.needUpdateLastMsg(), null);
        }
    }

    /**
     * str becomes the cid query parameter of the conversation page URI, which forms the link
     * target. There is no preference gate: each call with a non-null conversation and a non-empty
     * str sends a tip.
     */
    public void trySendSingle2GroupChatGuide(Conversation conversation, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63619")) {
            ipChange.ipc$dispatch("63619", new Object[]{this, conversation, str});
        } else if (conversation != null && !TextUtils.isEmpty(str)) {
            String string = DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_forward_chat_record_tips);
            String string2 = DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_forward_chat_record_links);
            // The middle argument is empty, so the link span starts at the length of the tips
            // text.
            Message buildTextMessage = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(StringUtils.getAppendString(string, "", string2));
            IMEngine.getIMService(MessageBuilder.class).appendAttributes(buildTextMessage, Message.CreatorType.SYSTEM);
            SystemLinkDo systemLinkDo = new SystemLinkDo();
            systemLinkDo.links = new SystemLinkElementDo[1];
            systemLinkDo.type = 102;
            systemLinkDo.links[0] = new SystemLinkElementDo();
            systemLinkDo.links[0].loc = string.length();
            systemLinkDo.links[0].len = string2.length();
            systemLinkDo.links[0].color = "#1fa3ff";
            Uri parse = Uri.parse(IMInterface.getInterfaceImpl().getConversationPageUri());
            systemLinkDo.links[0].url = parse.buildUpon().appendQueryParameter("cid", str).build().toString();
            DingtalkMessageUtils.setDisplayType(buildTextMessage, MsgDisplayType.System);
            DingtalkMessageUtils.setThirdPartyDo(buildTextMessage, systemLinkDo);
            // Unlike the other tips, the flattened link map is written entry by entry as local
            // extensions. A null map skips that step, but the message is still sent.
            Map<String, String> Do2StringMap = DoUtils.Do2StringMap(systemLinkDo);
            if (Do2StringMap != null) {
                for (Map.Entry<String, String> entry : Do2StringMap.entrySet()) {
                    buildTextMessage.updateLocalExtension(entry.getKey(), entry.getValue());
                }
            }
            buildTextMessage.sendToLocal(conversation, ChatUtil.needUpdateLastMsg(), null);
        }
    }

    /**
     * The leading text is the tip plus a comma, and loc is the length of that combined string, so
     * the link begins right after the comma. For example, a 20-character tip and a 1-character
     * comma give loc 21. Sent on every call; the message is dropped only if building returns null.
     */
    public void trySendVoIPCallNotConnectedGuide(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63624")) {
            ipChange.ipc$dispatch("63624", new Object[]{this, conversation});
        } else if (conversation != null) {
            String appendString = StringUtils.getAppendString(DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_chat_conf_call_missed_setting_tip), DingtalkBase.getInstance().getApplication().getString(R.string.dt_common_comma));
            String string = DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_chat_conf_call_missed_setting_link);
            Message buildTextMessage = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(StringUtils.getAppendString(appendString, string));
            if (buildTextMessage != null) {
                IMEngine.getIMService(MessageBuilder.class).appendAttributes(buildTextMessage, Message.CreatorType.SYSTEM);
                SystemLinkDo systemLinkDo = new SystemLinkDo();
                systemLinkDo.links = new SystemLinkElementDo[1];
                systemLinkDo.type = 104;
                systemLinkDo.style = 5;
                systemLinkDo.links[0] = new SystemLinkElementDo();
                systemLinkDo.links[0].loc = appendString.length();
                systemLinkDo.links[0].len = string.length();
                SystemLinkElementDo[] systemLinkElementDoArr = systemLinkDo.links;
                systemLinkElementDoArr[0].color = "#1fa3ff";
                systemLinkElementDoArr[0].action = 1;
                DingtalkMessageUtils.setDisplayType(buildTextMessage, MsgDisplayType.System);
                DingtalkMessageUtils.setThirdPartyDo(buildTextMessage, systemLinkDo);
                IMEngine.getIMService(MessageBuilder.class).appendAttributes(buildTextMessage, 0L, DoUtils.Do2StringMap(systemLinkDo));
                buildTextMessage.sendToLocal(conversation, ChatUtil.needUpdateLastMsg(), null);
            }
        }
    }
}
