/*
 * Builds and sends a Markdown reply that quotes an earlier message, for handlers driven by a
 * MarkdownReplyInfo. handleReply checks the reply context, puts the quoted text, a rule line and
 * the user's text into one Markdown body, and enforces a length limit. It then merges the quoted
 * message's @ users, tags the message with the quoted conversation and message ids, and lets
 * subclasses add extensions. Finally it parses the body into a Markdown node cache keyed by the
 * new message id, before sending.
 */
package com.alibaba.android.dingtalkim.imtools.reply;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.mdrender.MdParserFactory;
import com.alibaba.android.dingtalkim.mdrender.cache.MdParseCacher;
import com.alibaba.android.dingtalkim.mdrender.util.MdErrorParseUtils;
import com.alibaba.android.dingtalkim.mdrender.util.MdStringUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.commonmark.node.Node;

/**
 * Markdown消息回复处理类
 */
public class MarkdownReplyHandler implements ReplyHandler{

    /**
     * Holds the quoted message, its original text, @ users and media parameters; null or
     * incomplete info stops any send.
     */
    private MarkdownReplyInfo replyInfo;

    public MarkdownReplyHandler(MarkdownReplyInfo replyInfo) {
        this.replyInfo = replyInfo;
    }

    /**
     * Returns true when the context is unusable (nothing is sent) or after a send, and false only
     * when the body is too long or the message cannot be built.
     */
    @Override
    public boolean handleReply(ChatMsgBaseActivity chatActivity, ChatMessageSender chatMessageSender, String text, HashMap<Long, String> atGroupMemberMap, HashMap<String,String> localExtension) {
        //检查引用消息是否可用
        if (replyInfo == null || !replyInfo.isValid()
                || replyInfo.getMessage() == null
                || replyInfo.getMessage().conversation() == null
                || chatActivity == null || chatMessageSender == null || TextUtils.isEmpty(text)) return true;

        // The @-resolved display text is both sent as the plain text and used for the Markdown
        // body.
        String displayString = StringUtils.getAtDisplayString(text, atGroupMemberMap);
        // The body is the quoted original, a blank line, a line of dashes, then the reply with
        // every line prefixed as a level-4 heading.
        DDStringBuilder mdBuilder = DDStringBuilderProxy.getDDStringBuilder();
        mdBuilder.append(replyInfo.originalText);
        mdBuilder.append("\n");
        mdBuilder.append("\n");
        mdBuilder.append("---------------");
        mdBuilder.append("\n");
        // Each run of CR/LF characters collapses into one break followed by the heading prefix, so
        // "hi\r\n\r\nyo" becomes two lines, each headed with "#### " once the first line gets its
        // own prefix below.
        String replaceStr = displayString.replaceAll("(\\r|\\n)*(\\r|\\n)", StringUtils.getAppendString("\n", "#### "));
        // If the reply itself began with a line break, the replacement already starts with the
        // prefix, so it is not added twice.
        if (!replaceStr.startsWith("\n")) {
            mdBuilder.append("#### ");
        }
        mdBuilder.append(replaceStr);
        String newText = mdBuilder.toString();
        // The limit is checked on the whole body, quoted text included, so a long quote can block
        // even a short reply.
        if (newText.length() >= MdStringUtils.getLongTextLimit()) {
            AndTools.showToast(R.string.dt_im_reply_text_too_long);
            return false;
        }

        // Unless the current @ map holds key 10, the quoted message's @ users are added; a
        // non-null caller map is changed in place.
        HashMap<Long, String> replyAtUserMap = atGroupMemberMap;
        if (atGroupMemberMap == null || atGroupMemberMap.isEmpty()
                || !atGroupMemberMap.containsKey(10L)) {
            if (replyInfo.atUserMap != null && !replyInfo.atUserMap.isEmpty()) {
                if (atGroupMemberMap == null) {
                    replyAtUserMap = new HashMap<Long, String>();
                }
                replyAtUserMap.putAll(replyInfo.atUserMap);
            }
        }

        // These keys link the reply to the quoted message: Markdown version 1, original
        // conversation id and original message id.
        HashMap<String, String> extension = new HashMap<String, String>();
        extension.put("md_ver", String.valueOf(1));
        extension.put("md_original_cid", replyInfo.getMessage().conversation().conversationId());
        extension.put("md_original_mid", String.valueOf(replyInfo.getMessage().messageId()));

        Message message = chatMessageSender.buildRobotMarkdownMessage(replyAtUserMap, displayString, newText, extension, replyInfo.authMediaParamMap);
        if (message == null) {
            TraceUtils.trace("im", null, "[MarkdownReplyHandler] buildRobotMarkdownMessage null");
            return false;
        }

        // Local extension entries with empty keys are skipped.
        if (localExtension != null) {
            Set<Entry<String, String>> set = localExtension.entrySet();
            for (Entry<String, String> object : set) {
                if (!TextUtils.isEmpty(object.getKey())) {
                    message.updateLocalExtension(object.getKey(), object.getValue());
                }
            }
        }
        // Subclass hook, called after local extensions and before caching and sending.
        addMessageExtensionUnchecked(message);
        // Parsing must happen before sending so the node is stored under the message's id at build
        // time.
        cacheParsedNode(chatActivity, message, newText);
        chatMessageSender.sendMessage(message, false, false);
        DoraemonTools.getStatistics().ctrlClicked("chat_quote_send");
        return true;
    }

    /**
     * 对消息设置扩展字段
     */
    protected void addMessageExtensionUnchecked(Message message){}


    /**
     * 发送前预解析并缓存消息的Markdown节点
     */
    private void cacheParsedNode(ChatMsgBaseActivity chatActivity, Message message, String parseText) {
        // Caching is optional: a missing activity, message, text or cacher just skips it.
        if(chatActivity == null || message == null || TextUtils.isEmpty(parseText)) {
            return;
        }
        final MdParseCacher cacher = chatActivity.getMdParseCacher();
        if (cacher == null) {
            return;
        }
        Node node;
        // The parsed text includes the message's @ open ids; any error falls back to a simpler
        // parse of the same text.
        try {
            node = MdParserFactory.makeParser(cacher).parse(MdStringUtils.getParseString(parseText, message.atOpenIds()));
        } catch (Throwable e){
            e.printStackTrace();
            TraceUtils.trace("Markdown-Parse", null, StringUtils.getAppendString("[MarkdownReplyHandler] onMessageGenerated error,text", String.valueOf(message.messageId()), ",error:", e.toString()));
            node = MdErrorParseUtils.parseMarkdownTextSimply(MdStringUtils.getParseString(parseText, message.atOpenIds()));
        }
        if (node != null) {
            // Only a non-null node is cached, under the current message id.
            cacher.getMessageCache().putNode(message.messageId(), node);
            MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
            HashMap<String, String> mdMessageIdChangedInfo = new HashMap<String, String>();
            mdMessageIdChangedInfo.put("message_id_before_send", String.valueOf(message.messageId()));
        }
    }

}
