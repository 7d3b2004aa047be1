/*
 * Builds the text lines of a message notification asynchronously. buildTextAsync validates its
 * input, resolves the sender's display name through NameInterface and then calls
 * buildNotificationText, falling back to a default user name when lookup fails or finds no one.
 * buildNotificationText turns the message content type into preview text and delivers the result
 * through the callback. That result is a two-element array of body and title when detail display
 * is enabled, or a single generic body otherwise. The builder holds no per-call state; a single
 * instance is shared via getInstance.
 */
package com.alibaba.android.rimet.biz.im.notification;

import android.content.Context;
import android.text.TextUtils;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public class MessageNotificationTextBuilder {
    private static MessageNotificationTextBuilder instance;

    private MessageNotificationTextBuilder() {

    }

    /**
     * Assumes message and its conversation are non-null, which buildTextAsync checks before
     * calling. The callback always receives exactly one onSuccess call, never onException.
     */
    private void buildNotificationText(final Context context, final String userName, final Message message, final boolean isEncryptMessage,
                                       final int messageCount, final Callback<String[]> callback) {
        if (callback == null) {
            return;
        }
        Conversation conversation = message.conversation();
        MessageContent content = message.messageContent();
        // Conversation type 1 is treated as a single chat; every other type is formatted as a
        // group, with the sender name prefixed and the conversation title as the second element.
        boolean isSingleChat = conversation.type() == 1;
        //如果打开来通知内容详情提醒
        if (ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getNotificationDetailSetting()) {
            // showContent stays null for any content type not handled below, which leads to the
            // generic wording. Despite its name, hasPrefix set to true means the sender prefix is
            // left out.
            String showContent = null;
            boolean hasPrefix = false;
            switch (content.type()) {
                case 1:
                    MessageContent.TextContent textContent = (MessageContent.TextContent) content;
                    Map<Long, String> atOpenIds = message.atOpenIds();
                    if (!TextUtils.isEmpty(textContent.text())) {
                        // Text messages with empty text keep showContent null. Otherwise the text
                        // is passed with the message's at-id map to build the displayed string.
                        showContent = StringUtils.getAtDisplayString(textContent.text(), atOpenIds);
                    }
                    break;
                case 2:
                case 251:
                    // Prefers an image tip supplied by IMInterface and uses the generic picture
                    // tip only when that is empty.
                    showContent = IMInterface.getInterfaceImpl().getNormalImageContentTips(content);
                    if (TextUtils.isEmpty(showContent)) {
                        showContent = context.getString(R.string.lst_msg_tip_pic);
                    }
                    break;
                case 103:
                case 253:
                    showContent = context.getString(R.string.lst_msg_tip_video);
                    break;
                case 3:
                case 252:
                    showContent = context.getString(R.string.lst_msg_tip_voice);
                    break;
                case 4:
                case 500:
                case 501:
                case 502:
                    showContent = context.getString(R.string.lst_msg_tip_file);
                    break;
                case 102:
                    MessageContent.LinkedContent linkedContent = null;
                    // The default share tip is replaced by the link text only for hidden link tips
                    // whose content really is LinkedContent.
                    showContent = context.getString(R.string.lst_msg_tip_share);
                    // 如果是隐藏的分享消息，则展示文本内容
                    if (MessageUtils.isHiddenLinkTip(message) && message.messageContent() instanceof MessageContent.LinkedContent) {
                        linkedContent = (MessageContent.LinkedContent) message.messageContent();
                        showContent = linkedContent.text();
                    }

                    break;
                case 1300:
                    if (content instanceof MessageContent.MultiMessageContent) {
                        MessageContent.MultiMessageContent multiMessageContent = (MessageContent.MultiMessageContent) content;
                        // Only the first item of a multi-message is examined, and only its title
                        // is used when it is a link; otherwise showContent stays null.
                        if (multiMessageContent.size() > 0) {
                            MessageContent.LinkedContent linkedContent1 = null;
                            if (multiMessageContent.contents().get(0) instanceof MessageContent.LinkedContent) {
                                linkedContent1 = (MessageContent.LinkedContent) multiMessageContent.contents().get(0);
                            }
                            if (linkedContent1 != null) {
                                showContent = linkedContent1.title();
                            }
                        }
                    }
                    break;
                case 104:
                    showContent = context.getString(R.string.lst_msg_tip_gis);
                    break;
                case 600:
                    showContent = context.getString(R.string.lst_msg_tip_namecard);
                    break;
                case 700:
                    // Only announcement payloads with non-empty text give a preview; other
                    // third-party payloads leave showContent null.
                    Object thirdPartDO = DingtalkMessageUtils.getThirdPartyDo(message);
                    if (thirdPartDO instanceof AnnounceMessageDo) {
                        AnnounceMessageDo announceMessageDo = (AnnounceMessageDo) thirdPartDO;
                        if (!TextUtils.isEmpty(announceMessageDo.text)) {
                            showContent = announceMessageDo.text;
                        }
                    }
                    break;

                case 1400:
                case 1200:
                case 1201:

                    // The break inside this block is the only way to keep a robot markdown title.
                    // Any other content class, an empty title or unsupported markdown falls
                    // through to the line that nulls showContent.
                    if (content instanceof MessageContent.RobotMarkdownContent) {
                        MessageContent.RobotMarkdownContent robotContent = (MessageContent.RobotMarkdownContent) content;
                        if (!TextUtils.isEmpty(robotContent.title())) {
                            showContent = StringUtils.getAtDisplayString(robotContent.title(), message.atOpenIds());
                        }
                        boolean isSupport = MsgDisplayType.isSupportedMarkdown(message);
                        if (!TextUtils.isEmpty(showContent) && isSupport) {
                            MsgDisplayType displayType = DingtalkMessageUtils.getDisplayType(message);
                            //特殊处理，提示文案处只展示文本信息，不加发送者前缀
                            if (displayType == MsgDisplayType.RobotMarkdownNoAvatarExText) {
                                // The RobotMarkdownNoAvatarExText display type shows only the
                                // text, so the group branch later skips the sender prefix.
                                hasPrefix = true;
                            }
                            break;
                        }
                    }


                    showContent = null;

                    break;
                case 202:
                case 254:
                    showContent = context.getString(R.string.dt_im_lst_msg_tip_common_video);
                    break;
            }

            // Single chats use the sender name as the second element, while groups use the
            // conversation title.
            if (isSingleChat) {
                if (TextUtils.isEmpty(showContent)) {
                    // Even with detail display on, missing preview text falls back to the generic
                    // count-based wording.
                    callback.onSuccess(new String[]{context.getString(R.string.notification_content_not_detail, messageCount), userName});
                } else {
                    if (messageCount > 1) {
                        // With more than one message the preview is wrapped in a count string,
                        // e.g. count 3 and text hi give the detail_count resource formatted with 3
                        // and hi.
                        callback.onSuccess(new String[]{context.getString(R.string.and_notification_content_detail_count, String.valueOf(messageCount), "" + showContent), userName});
                    } else {
                        callback.onSuccess(new String[]{"" + showContent, userName});
                    }
                }
            } else {
                // In groups without preview text, the default group wording includes the sender
                // name, and is wrapped in the count string when more than one message is pending.
                if (TextUtils.isEmpty(showContent)) {
                    if (messageCount > 1) {
                        callback.onSuccess(new String[]{context.getString(R.string.and_notification_content_detail_count, String.valueOf(messageCount),
                                context.getString(R.string.msg_notification_group_default, userName)), conversation.title()});
                    } else {
                        callback.onSuccess(new String[]{context.getString(R.string.msg_notification_group_default, userName), conversation.title()});
                    }
                } else {
                    if (messageCount > 1) {
                        callback.onSuccess(new String[]{context.getString(R.string.and_notification_content_detail_count, String.valueOf(messageCount),
                                "" + (hasPrefix ? "" : userName + ":") + showContent), conversation.title()});
                    } else {
                        callback.onSuccess(new String[]{"" + (hasPrefix ? "" : userName + ":") + showContent, conversation.title()});
                    }
                }
            }
        } else {
            // With detail display off, only one element is delivered and neither the sender nor
            // the content is revealed; encrypted messages get their own wording.
            if (isEncryptMessage) {
                callback.onSuccess(new String[]{context.getString(R.string.notification_encrypt_content_not_detail, messageCount)});
            } else {
                callback.onSuccess(new String[]{context.getString(R.string.notification_content_not_detail, messageCount)});
            }
        }
    }

    /**
     * Double-checked creation: the outer check avoids locking once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static MessageNotificationTextBuilder getInstance() {
        if (instance == null) {
            synchronized (MessageNotificationTextBuilder.class) {
                if (instance == null) {
                    instance = new MessageNotificationTextBuilder();
                }
            }
        }
        return instance;
    }

    public void buildTextAsync(final Context context, final Message message, final boolean isEncryptMessage,
                               final int messageCount, final Callback<String[]> callback) {
        // Invalid input still completes the callback, with null, so callers waiting on it are not
        // left hanging.
        if (context == null || message == null || message.conversation() == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        Conversation conversation = message.conversation();
        // The naming scheme is looked up for the notification category of this conversation and
        // passed to the name lookup below.
        DingtalkBaseConsts.NAME_SCHEME nameScheme = IMInterface.getInterfaceImpl().getNameScheme(conversation,
                DingtalkBaseConsts.NAME_SCHEME_CATEGORY.NOTIFICATION);
        NameInterface.getInterfaceImpl().getNameToShow(conversation.conversationId(), ConversationUtils.getConversationOid(conversation), message.senderId(),
                nameScheme, new Callback<NameWrapper>() {
                    @Override
                    public void onException(String code, String reason) {
                        // 兜底文案
                        buildNotificationText(context, context.getString(R.string.msg_notification_default_user), message, isEncryptMessage, messageCount, callback);
                    }

                    @Override
                    public void onProgress(NameWrapper data, int progress) {
                    }

                    @Override
                    public void onSuccess(NameWrapper data) {
                        // A missing or non-existent name gets the same default user text as a
                        // lookup error, so a notification is still built in every case.
                        if (data == null || !data.exist()) {
                            buildNotificationText(context, context.getString(R.string.msg_notification_default_user), message, isEncryptMessage, messageCount, callback);
                        } else {
                            buildNotificationText(context, data.getName(), message, isEncryptMessage, messageCount, callback);
                        }
                    }
                });
    }
}
