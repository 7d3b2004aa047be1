/*
 * Builds the list of actions offered for one chat message, in the order they are added.
 * generateMenuList runs a chain of checks on display type, recall and shield state, content type,
 * session readability, send status and feature switches. Several early returns cut the list short.
 * Menus holds the shared ids and entries, and the ids are what ChatMenuHandlerFactory dispatches
 * on.
 */
package com.alibaba.android.dingtalkim.menu;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.MenuObject;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.chat.AutoTranslateUtil;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.reply.MarkdownReplyUtils;
import com.alibaba.android.dingtalkim.models.VoiceTranslateManager;
import com.alibaba.android.dingtalkim.session.SessionUtil;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMenusGenerator {

    /**
     * Ids are the dispatch keys, and each entry pairs an id with a label resource. TRANSLATE_SHOW
     * and TRANSLATE_HIDDEN share id 11 and differ only in label. FORWARD and FORWARD_SPACE share a
     * label but not an id. MENU_ID_DING has no entry here.
     */
    public final static class Menus {
        public final static int MENU_ID_COPY = 1;
        public final static int MENU_ID_DELETE = 2;
        public final static int MENU_ID_FORWARD = 3;
        public final static int MENU_ID_RESEND = 4;
        public final static int MENU_ID_DING = 5;
        public final static int MENU_ID_MORE = 6;
        public final static int MENU_ID_SAVE_SPACE = 7;
        public final static int MENU_ID_RECALL = 8;
        public static final int MENU_ID_FAVORITE = 9;
        public static final int MENU_ID_TRANSLATE = 11;
        public static final int MENU_ID_VOICE_TRANSLATE_SHOW = 12;
        public static final int MENU_ID_VOICE_TRANSLATE_HIDE = 13;
        public static final int MENU_ID_SHIELD = 16;
        public static final int MENU_ID_REPLY = 17;
        public static final int MENU_ID_COPY_LINK = 22;
        public static final int MENU_ID_EDIT_PIC = 24;

        public static final int MENU_ID_COPY_TEXT = 21;
        public static final int MENU_ID_FORWARD_SPACE = 26;

        public static final MenuObject COPY = new MenuObject(MENU_ID_COPY, R.string.chat_menu_copy);
        public static final MenuObject COPY_TEXT = new MenuObject(MENU_ID_COPY_TEXT, R.string.dt_im_menu_copy_text);
        public static final MenuObject DELETE = new MenuObject(MENU_ID_DELETE, R.string.chat_menu_delete);
        public static final MenuObject FORWARD = new MenuObject(MENU_ID_FORWARD, R.string.chat_menu_forward);
        public static final MenuObject FORWARD_SPACE = new MenuObject(MENU_ID_FORWARD_SPACE, R.string.chat_menu_forward);
        public static final MenuObject RESEND = new MenuObject(MENU_ID_RESEND, R.string.chat_menu_resend);
        public static final MenuObject MORE = new MenuObject(MENU_ID_MORE, R.string.message_multiple_choice);
        public static final MenuObject SAVE_SPACE = new MenuObject(MENU_ID_SAVE_SPACE, R.string.space_save);
        public static final MenuObject RECALL = new MenuObject(MENU_ID_RECALL, R.string.chat_menu_recall);
        public static final MenuObject FAVORITE = new MenuObject(MENU_ID_FAVORITE, R.string.chat_menu_favorite);
        public static final MenuObject TRANSLATE_SHOW = new MenuObject(MENU_ID_TRANSLATE, R.string.chat_menu_translate_show);
        public static final MenuObject TRANSLATE_HIDDEN = new MenuObject(MENU_ID_TRANSLATE, R.string.chat_menu_translate_hidden);
        public static final MenuObject VOICE_TRANSLATE_SHOW = new MenuObject(MENU_ID_VOICE_TRANSLATE_SHOW,
                R.string.message_more_voice_translate_show);
        public static final MenuObject VOICE_TRANSLATE_HIDE = new MenuObject(MENU_ID_VOICE_TRANSLATE_HIDE,
                R.string.message_more_voice_translate_hide);
        public static final MenuObject SHIELD = new MenuObject(MENU_ID_SHIELD, R.string.dt_message_shield_tip);
        public static final MenuObject REPLY = new MenuObject(MENU_ID_REPLY, R.string.dt_im_message_quote);
        public static final MenuObject COPY_LINK = new MenuObject(MENU_ID_COPY_LINK, R.string.dt_im_copy_link);
        public static final MenuObject EDIT_PIC = new MenuObject(MENU_ID_EDIT_PIC, R.string.dt_common_edit);
    }

    /**
     * Picks the translate entry's label, or returns null to offer none. Null and auto-translated
     * messages get null. A message whose local extras hold translate_status "1" and a non-empty
     * translate value gets the hide entry. For example, extras {translate_status="1",
     * translate=""}, or no extras at all, give the show entry.
     */
    private static MenuObject getTranslateMenu(Message message) {
        if (message == null){
            return null;
        }
        if (AutoTranslateUtil.isAutoTranslateMessage(message)) {
            return null;
        }
        Map<String,String> payLoad = message.localExtras();
        if (payLoad != null && !payLoad.isEmpty()) {
            String translate_status = payLoad.get("translate_status");
            String translateResult = payLoad.get("translate");

            if ("1".equals(translate_status) && !TextUtils.isEmpty(translateResult)) {
                return ChatMenusGenerator.Menus.TRANSLATE_HIDDEN;
            }
        }

        return ChatMenusGenerator.Menus.TRANSLATE_SHOW;
    }

    /**
     * Entries are appended in the order of the checks below. An early return keeps everything
     * added so far and skips all later checks. message must be non-null, while activity and
     * context may be null.
     */
    public static List<MenuObject> generateMenuList(ChatMsgBaseActivity activity, Conversation conversation, boolean ownMessage,
                                                          final Message message, ChatMsgMenuContext context) {
        List<MenuObject> menuList = new ArrayList<>();
        // No content means no actions at all, not even delete.
        if (message.messageContent() == null) {
            return menuList;
        }

        MsgDisplayType displayType = DingtalkMessageUtils.getDisplayType(message);
        // Link messages of the two no-menu display types offer delete and nothing else.
        if (displayType != null && (
                displayType == MsgDisplayType.FromNoMenuLink
                        || displayType == MsgDisplayType.ToNoMenuLink)) {
            menuList.clear();
            menuList.add(Menus.DELETE);
            return menuList;
        } else if (displayType != null && displayType == MsgDisplayType.FromLink) {
            MessageContent content = message.messageContent();
            if (content instanceof MessageContent.LinkedContent
                    && MessageUtils.hasDisableMenuQueryParamEnabled(((MessageContent.LinkedContent) content).url())) {
                menuList.clear();
                menuList.add(Menus.DELETE);
                return menuList;
            }
        }

        //已撤回或已屏蔽的消息，没有任何菜单
        if (message.recallStatus() == 1 || message.shieldStatus() == 1) {
            return menuList;
        }

        // 机器人Markdown消息，不能复制
        if (SessionUtil.isSystemSession(conversation) && MessageUtils.isRobotMarkdownExMsg(message)) {
            menuList.add(Menus.DELETE);
            return menuList;
        } else if (MessageUtils.checkIsRobotMarkdownExMsgAndHideAvatar(message)) {
            menuList.add(Menus.DELETE);
        }

        //1101类型消息，仅在已发送时可删除
        if (message.messageContent().type() == 1101) {
            if (message.status().typeValue() == Message.MessageStatus.SENT.typeValue()) {
                menuList.add(Menus.DELETE);
            }
            return menuList;
        }

        int messageType = message.messageContent().type();
        // Types 1 and 700 always get copy and may get translate. Any other type gets copy only if
        // it has markdown reply text or the menu context carries normal markdown text.
        if (1 != messageType && 700 != messageType) {

            //有markdown回复文本或markdown文本时，支持复制菜单
            String markdownReplyText = MarkdownReplyUtils.getCopiedMarkdownReplyText(message);
            if (!TextUtils.isEmpty(markdownReplyText)) {
                menuList.add(Menus.COPY);
            } else if (context!=null && !TextUtils.isEmpty(context.getNormalMarkdownText())){
                menuList.add(Menus.COPY);
            }
        } else {
            menuList.add(ChatMenusGenerator.Menus.COPY);
            if (!AutoTranslateUtil.isTranslateDisable()) {
                MenuObject translateObject = getTranslateMenu(message);
                if (translateObject != null) {
                    menuList.add(translateObject);
                }
            }
        }
        // markdown引用消息支持翻译,与消息类型无关
        if (MarkdownReplyUtils.hasOriginalInfo(message) && !TextUtils.isEmpty(MarkdownReplyUtils.getMarkdownReplyTitle(message))){
            if (!AutoTranslateUtil.isTranslateDisable()) {
                MenuObject translateObject = getTranslateMenu(message);
                if (translateObject != null) {
                    menuList.add(translateObject);
                }
            }
        }
        // Type 102 offers copy link, and MenuCopyLinkHandler checks the same type again before
        // copying.
        if (102 == messageType) {
            menuList.add(Menus.COPY_LINK);
        }

        // Computed once and reused by the forward, delete, save, favorite and multi-select checks.
        boolean isInSession = MessageUtils.canRead(conversation, message);

        //判断是否支持转发
        if (MessageUtils.canForward(message) && isInSession) {
            // Space messages use a separate id, though the label and handler match a plain
            // forward.
            if (MessageUtils.isSpaceMessageExcludeSpaceLink(message)) {
                menuList.add(Menus.FORWARD_SPACE);
            } else {
                menuList.add(Menus.FORWARD);
            }
        }
        if (MarkdownReplyUtils.isSupportReply(message, null)){
            menuList.add(Menus.REPLY);
        }

        // Set when recall is offered, so that shield is left out further down.
        boolean hasRecall = false;
        if (message.canRecall() && MessageUtils.canRecall(message)) {
            menuList.add(Menus.RECALL);
            hasRecall = true;
        }

        // This check and the next are skipped when activity is null or the voice translate switch
        // is off, because the per-message translate state is read from the activity's manager.
        if (activity != null && !VoiceTranslateManager.isVoiceTranslateWordDisable() && MessageUtils.canVoiceTranslate(
                message,
                activity.getVoiceTranslateManager().getVoiceTranslateMessageExt(message))) {
            menuList.add(Menus.VOICE_TRANSLATE_SHOW);
        }

        // The hide entry is paired with copy text, which reaches the same handler as plain copy.
        if (activity != null && !VoiceTranslateManager.isVoiceTranslateWordDisable() && MessageUtils.canHideVoiceTranslate(
                message,
                activity.getVoiceTranslateManager().getVoiceTranslateMessageExt(message))) {
            menuList.add(Menus.COPY_TEXT);
            menuList.add(Menus.VOICE_TRANSLATE_HIDE);
        }

        // Types 10001 and 10002 stop here with delete added, skipping resend, multi-select and the
        // rest. Entries added above are kept.
        if (messageType == 10001 || messageType == 10002) {
            menuList.add(Menus.DELETE);
            return menuList;
        }

        //判断是否可以删除
        //201、101类型消息，以及无法读取的消息，可删除
        if (message.messageContent().type() == 201 || message.messageContent().type() == 101 || !isInSession) {
            menuList.add(Menus.DELETE);
        }

        // Only messages in OFFLINE status get resend.
        if (Message.MessageStatus.OFFLINE == message.status()) {
            menuList.add(Menus.RESEND);
        }
        //判断是否是合并消息，若是，无其他菜单
        if (MessageUtils.isForwardCombineMessage(message)) {
            // Multi-select is still offered before returning, so a combined forward message never
            // gets save, edit, favorite or shield.
            menuList.add(Menus.MORE);
            return menuList;
        }
        //判断是否支持转存到个人空间
        if (MessageUtils.canSaveToSpace(message) && isInSession && SpaceInterface.getInterfaceImpl().hasSpaceEntrance()) {
            menuList.add(Menus.SAVE_SPACE);
        }
        if (MessageUtils.canMessageEdit(message)) {
            menuList.add(Menus.EDIT_PIC);
        }

        //判断是否支持加入收藏
        if (MessageUtils.canFavorite(message) && isInSession) {
            menuList.add(Menus.FAVORITE);
        }
        //判断是否支持屏蔽
        if (MessageUtils.canShield(message) && !hasRecall) {
            menuList.add(Menus.SHIELD);
        }

        //判断是否支持更多
        if (message.messageContent().type() != 201
                && message.messageContent().type() != 101
                && message.messageContent().type() != 10001
                && message.messageContent().type() != 10002
                && message.messageContent().type() != 503
                && !MessageUtils.checkIsRobotMarkdownExMsgAndHideAvatar(message)
                && isInSession) {
            menuList.add(Menus.MORE);
        }
        return menuList;
    }
}
