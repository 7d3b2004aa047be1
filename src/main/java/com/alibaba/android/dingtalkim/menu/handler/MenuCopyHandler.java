/*
 * Copies a message's text to the clipboard, and a success toast string is passed along with it. A
 * translation, when present, wins for every message type. Otherwise the text is chosen by content
 * type: plain text with at-mentions rendered, recognised voice text, announcement text, or
 * markdown reply text with a fallback from the menu context.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ClipboardWrapper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.reply.MarkdownReplyUtils;
import com.alibaba.android.dingtalkim.menu.ChatMenuHandler;
import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

/**
 * 复制
 */
public class MenuCopyHandler implements ChatMenuHandler {
    /**
     * Static hook read on every call. When the runtime accepts it, the call is handed off and the
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    public void handle(Context context, Conversation conversation, Message message, long seed, ChatMsgMenuContext chatMsgMenuContext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75952")) {
            change.ipc$dispatch("75952", new Object[]{this, context, conversation, message, seed, chatMsgMenuContext});
            return;
        }
        // Both are needed: the message supplies the content, and the context is used by the
        // clipboard call.
        if (message == null || context == null) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        // The statistic is logged before any content is checked, so it counts even when nothing
        // ends up copied.
        DoraemonTools.getStatistics().ctrlClicked("chat_copy_success", map);

        // 获取消息内容（优先翻译文案）
        String copyStr = MessageUtils.getTranslation(message);
        // Stays -1 when the message has no content, so none of the typed branches below match.
        int type = -1;
        if (null != message.messageContent()) {
            type = message.messageContent().type();
        }
        // For a text message (type 1) the translation still gets its at-mentions turned into
        // display names before copying.
        if (!TextUtils.isEmpty(copyStr)) {
            if (1 == type) {
                copyStr = StringUtils.getAtDisplayString(copyStr, message.atOpenIds());
            }
            ClipboardWrapper.copyContentToClipBoard(context, copyStr, DingtalkBase.getInstance().getApplication().getString(R.string.chat_copy_is_success));
            return;
        }
        if (1 == type) {
            // 如果是文字消息
            MessageContent.TextContent textContent = (MessageContent.TextContent) message.messageContent();
            // Each at-mention is replaced by its display name. If the message text is empty, the
            // empty translation value is kept instead.
            Map<Long, String> atField = message.atOpenIds();
            String text = copyStr;
            if (!TextUtils.isEmpty(textContent.text())) {
                text = StringUtils.getAtDisplayString(textContent.text(), atField);
            }
            ClipboardWrapper.copyContentToClipBoard(context, text, DingtalkBase.getInstance().getApplication().getString(R.string.chat_copy_is_success));
            return;
        } else if (3 == type || 252 == type) {
            // 如果是音频消息，读取语音识别的文字
            if (message.localExtras() != null) {
                // For voice types 3 and 252, the recognised speech text is read from the message's
                // local extras.
                copyStr = message.localExtras().get("voice_translate_content");
            }
            // Without recognised text nothing is copied and no toast is shown.
            if (TextUtils.isEmpty(copyStr)) {
                return;
            }
        } else if (700 == type) {
            // 公告消息
            Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(message);
            // Type 700 copies the announcement's text, taken only when the attached object is an
            // AnnounceMessageDo.
            if (thirdPartyDo != null && thirdPartyDo instanceof AnnounceMessageDo) {
                AnnounceMessageDo da = (AnnounceMessageDo) thirdPartyDo;
                copyStr = da.text;
            }
            if (TextUtils.isEmpty(copyStr)) {
                return;
            }
        } else if (1200 == type) {
            // Type 1200 first tries the markdown reply text. If that is empty, it tries the normal
            // markdown text held by the menu context, which may be null.
            copyStr = MarkdownReplyUtils.getCopiedMarkdownReplyText(message);
            if (TextUtils.isEmpty(copyStr) && chatMsgMenuContext != null && !TextUtils.isEmpty(chatMsgMenuContext.getNormalMarkdownText())) {
                copyStr = chatMsgMenuContext.getNormalMarkdownText();
            }
            if (TextUtils.isEmpty(copyStr)) {
                return;
            }
        }
        // This line is reached by types 3, 252, 700 and 1200 once they have non-empty text. It is
        // also reached by any other type, with copyStr still holding the empty translation value.
        ClipboardWrapper.copyContentToClipBoard(context, copyStr, DingtalkBase.getInstance().getApplication().getString(R.string.chat_copy_is_success));
    }
}
