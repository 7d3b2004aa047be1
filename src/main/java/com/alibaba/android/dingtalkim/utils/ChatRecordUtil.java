/*
 * Builds and renders the plain map data for a forwarded chat record. genChatRecordTitleInfo,
 * genChatRecordContentInfo and genChatRecordMessageInfo turn a conversation and its messages into
 * maps of simple values, and getChatRecordTitle and getChatRecordContent turn those maps back into
 * display strings. The write side and the read side share the KEY_ constants and the title type
 * values, so a change on one side must be matched on the other. Sender names come from the
 * supplied nickname map first, then from the cached user profile. The readers catch
 * RuntimeException from their casts and fall back to an empty string or skip the entry.
 */
package com.alibaba.android.dingtalkim.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.chat.ChatUtil;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.session.SessionUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRecordUtil {

    /**
     * These values are stored under the "type" key of the title map and compared in
     * getChatRecordTitle; any value other than 0 or 2 is rendered as a group title.
     */
    public static final int EXTENSION_TITLE_MODEL_TYPE_NORMAL_SINGLE_CHAT = 0;
    public static final int EXTENSION_TITLE_MODEL_TYPE_GROUP_CHAT = 1;
    public static final int EXTENSION_TITLE_MODEL_TYPE_ME_TO_ME_CHAT = 2;
    /**
     * The title type key and the content type key are both "type", and the content sender-name key
     * and the message sender-name key are both "senderName"; they never clash because each is used
     * in a different map.
     */
    public static final String KEY_EXTENSION_TITLE_MODEL_TYPE = "type";
    public static final String KEY_EXTENSION_TITLE_MODEL_NAME_LIST = "nameList";
    public static final String KEY_EXTENSION_CONTENT_MODEL_SENDER_NAME = "senderName";
    public static final String KEY_EXTENSION_CONTENT_MODEL_TYPE = "type";
    public static final String KEY_EXTENSION_CONTENT_MODEL_CONTENT = "content";
    public static final String KEY_MESSAGE_ID = "msgId";
    public static final String KEY_MESSAGE_CONTENT = "msgContent";
    public static final String KEY_MESSAGE_SENDER_NAME = "senderName";

    // 文本消息直接返回内容，其他消息按消息类型转化为对应的提示文字
    private static String getMessageTip(int type, String content) {
        // Several type codes share one tip; for example, 2 and 251 both give
        // R.string.lst_msg_tip_pic. Only type 1 uses the content, with null turned into "". Any
        // unlisted type gives the generic none-info tip.
        switch (type) {
            case 1: {
                if (content == null) return "";
                return content;
            }
            case 2:
            case 251: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.lst_msg_tip_pic);
            }
            case 3:
            case 252: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.lst_msg_tip_voice);
            }
            case 4:
            case 500:
            case 501: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.lst_msg_tip_file);
            }
            case 103:
            case 253: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.lst_msg_tip_video);
            }
            case 102:
            case 300:
            case 301: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.lst_msg_tip_share);
            }
            case 202:
            case 254: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_lst_msg_tip_common_video);
            }
            case 600: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.lst_msg_tip_namecard);
            }
            case 700: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.lst_msg_tip_group_announce);
            }
            case 1200:
            case 1201: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.lst_msg_tip_pub);
            }
            case 1400: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.dt_comment_session_title);
            }
            case 104: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.lst_msg_tip_gis);
            }
            default: {
                return DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_trans_to_multiple_none_info_tip);
            }
        }
    }

    private static String getSenderNick(long senderId, Map<Long, String> nicknames) {
        // A map entry wins only when it is present and non-empty; an empty nickname falls through
        // to the profile cache.
        if ((nicknames != null) && nicknames.containsKey(senderId) && !TextUtils.isEmpty(nicknames.get(senderId))) {
            return nicknames.get(senderId);

        }
        UserProfileObject userPofile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(senderId);
        if ((userPofile != null) && !TextUtils.isEmpty(userPofile.nick)) {
            return userPofile.nick;
        }
        // With no name found the result is "", and getChatRecordContent then prints the line
        // without a "name:" prefix.
        return "";
    }

    // 取会话最多4条消息内容
    public static List<Map<String, Object>> genChatRecordContentInfo(List<Message> messages, Map<Long, String> nicknames) {
        if ((messages == null) || messages.isEmpty()) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> contents = new ArrayList<>();
        // Only the first 4 list positions are examined. Skipped null entries still use up a slot,
        // so 4 positions with one null give 3 maps.
        for (int i = 0; (i < messages.size()) && (i < 4); ++i) {
            Message message = messages.get(i);
            if ((message == null) || (message.messageContent() == null)) {
                continue;
            }
            Map<String, Object> contentMap = new HashMap<>();
            contentMap.put(KEY_EXTENSION_CONTENT_MODEL_SENDER_NAME, getSenderNick(message.senderId(), nicknames));
            // The type is stored as a boxed int and read back with an (int) cast in
            // getChatRecordContent.
            contentMap.put(KEY_EXTENSION_CONTENT_MODEL_TYPE, message.messageContent().type());

            // Only text content gets a content entry, with @-mentions resolved against atOpenIds.
            // For other types the content is missing, and getMessageTip picks a tip from the type
            // alone.
            if ( message.messageContent() instanceof MessageContent.TextContent) {
                contentMap.put(KEY_EXTENSION_CONTENT_MODEL_CONTENT, StringUtils.getAtDisplayString(((MessageContent.TextContent)message.messageContent()).text(), message.atOpenIds()));
            }
            contents.add(contentMap);
        }

        return contents;
    }

    // 生成聊天记录
    public static List<Map<String, Object>> genChatRecordMessageInfo(List<Message> messages, Map<Long, String> nicknames, Map<String, ContentModel> contentModelMap) {
        if ((messages == null) || messages.isEmpty()) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> records = new ArrayList<>();
        // Capped at the first 100 positions; null messages are skipped but still count toward the
        // cap.
        for (int i = 0; (i < messages.size()) && (i < 100); ++i) {
            Message message = messages.get(i);
            if ((message == null)) {
                continue;
            }
            Map<String, Object> recordMap = new HashMap<>();
            recordMap.put(KEY_MESSAGE_SENDER_NAME, getSenderNick(message.senderId(), nicknames));
            recordMap.put(KEY_MESSAGE_ID, message.messageId());
            // Content models are looked up by the message id as a string. When no model is found,
            // KEY_MESSAGE_CONTENT is left out of that record rather than stored as null.
            if ((contentModelMap != null) && (contentModelMap.get(String.valueOf(message.messageId())) != null)) {
                recordMap.put(KEY_MESSAGE_CONTENT, contentModelMap.get(String.valueOf(message.messageId())));
            }
            records.add(recordMap);
        }

        return records;
    }

    public static Map<String, Object> genChatRecordTitleInfo(Conversation conversation, Map<Long, String> nicknames) {
        // A null conversation returns null, unlike the list builders, which return an empty list.
        if (conversation == null) {
            return null;
        }
        Map<String, Object> dataMap = new HashMap<>();
        List<String> nickList = new ArrayList<>();
        // 我和我的对话，用我的name
        if (ChatUtil.isMeToMeChat(conversation)) {
            dataMap.put(KEY_EXTENSION_TITLE_MODEL_TYPE, EXTENSION_TITLE_MODEL_TYPE_ME_TO_ME_CHAT);
            nickList.add(UserEngine.getInstance().getCurrentNick());
            // 单聊，群名由对方和我的名字组成
        } else if (SessionUtil.isSingleChat(conversation)) {
            dataMap.put(KEY_EXTENSION_TITLE_MODEL_TYPE, EXTENSION_TITLE_MODEL_TYPE_NORMAL_SINGLE_CHAT);
            // The peer's uid is derived from the conversation id, not from any message.
            long senderId = ConversationUtils.getUidFromCid(conversation.conversationId());
            String name1 = getSenderNick(senderId, nicknames);
            // 按uid从小到大排列名字
            if (senderId < UserEngine.getInstance().getCurrentUid()) {
                nickList.add(name1);
                nickList.add(UserEngine.getInstance().getCurrentNick());
            } else {
                nickList.add(UserEngine.getInstance().getCurrentNick());
                nickList.add(name1);
            }
        } else {//群组
            dataMap.put(KEY_EXTENSION_TITLE_MODEL_TYPE, EXTENSION_TITLE_MODEL_TYPE_GROUP_CHAT);
            // The group title may be null, in which case getChatRecordTitle later returns "".
            nickList.add(conversation.title());
        }
        dataMap.put(KEY_EXTENSION_TITLE_MODEL_NAME_LIST, nickList);
        return dataMap;
    }

    // 聊天历史记录内容
    public static String getChatRecordContent(List<Map> contents, int length) {
        if (contents == null) {
            return "";
        }
        DDStringBuilder sb = new DDStringBuilder();
        String name;
        int type;
        String content;
        // length caps how many entries are read; a length of 0 or less yields "".
        for (int i = 0; (i < contents.size() && i < length); ++i) {
            Map message = contents.get(i);
            if (message == null) {
                continue;
            }
            try {
                name = (String)message.get(KEY_EXTENSION_CONTENT_MODEL_SENDER_NAME);
                // A missing type throws NullPointerException and a value of the wrong type throws
                // ClassCastException. All three reads happen before any append, so a bad entry
                // adds nothing and the loop moves on.
                type = (int) message.get(KEY_EXTENSION_CONTENT_MODEL_TYPE);
                content = (String) message.get(KEY_EXTENSION_CONTENT_MODEL_CONTENT);
                if (!TextUtils.isEmpty(name)) {
                    sb.append(name);
                    sb.append(":");
                }
                sb.append(getMessageTip(type, content));
                // Every line, including the last, ends with a newline.
                sb.append("\n");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    // 聊天历史记录会话标题
    public static String getChatRecordTitle(Map extension) {
        if (extension == null) {
            return "";
        }
        try {
            // A missing type makes this unboxing throw, which the catch below turns into "".
            int type = (int) extension.get(KEY_EXTENSION_TITLE_MODEL_TYPE);
            List<String> nameList = (List<String>) extension.get(KEY_EXTENSION_TITLE_MODEL_NAME_LIST);
            if (nameList == null) {
                return "";
            }
            // 我和我的聊天
            if (type == EXTENSION_TITLE_MODEL_TYPE_ME_TO_ME_CHAT) {
                // Me-to-me needs one non-null name; otherwise the title is "".
                if (nameList.size() < 1 || (nameList.get(0) == null)) {
                    return "";
                }
                return DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_chat_record_list, nameList.get(0));
                // 单聊
            } else if (type == EXTENSION_TITLE_MODEL_TYPE_NORMAL_SINGLE_CHAT) {
                if (nameList.size() < 2 || (nameList.get(0) == null) || (nameList.get(1) == null)) {
                    return "";
                }
                // The single-chat title joins both names with R.string.dt_common_and and then puts
                // the result into the dt_im_chat_record_list format.
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append(nameList.get(0));
                sb.append(DingtalkBase.getInstance().getApplication().getString(R.string.dt_common_and));
                sb.append(nameList.get(1));
                return DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_chat_record_list, sb.toString());
                // 群聊
            } else {
                // 群名
                if (nameList.size() < 1 || (nameList.get(0) == null)) {
                    return "";
                }
                // Group titles use their own format string, dt_im_group_chat_record_list, with the
                // group name.
                return DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_group_chat_record_list, nameList.get(0));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return "";
    }
}
