/*
 * Turns server history records into finished ChatMessage items. convert maps one record, marking
 * it complete, not streaming and from history. convertAndSort orders a batch oldest first and then
 * maps it. A null record maps to null and is left out of the batch result.
 */
package com.alibaba.android.dingtalkim.llmchat.history;

import com.alibaba.android.dingtalkim.llmchat.ChatMessage;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HistoryMessageConverter - HistoryMessage 与 ChatMessage 转换器
 */
public class HistoryMessageConverter {

    private static transient IpChange $ipChange;

    /**
     * 将 HistoryMessage 转换为 ChatMessage
     */
    public static ChatMessage convert(HistoryMessage historyMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80073")) {
            return (ChatMessage) ipChange.ipc$dispatch("80073", new Object[]{historyMessage});
        }
        if (historyMessage == null) {
            return null;
        }

        // The pair is built with an empty answer, and the stored answer is set as content just
        // below.
        ChatMessage chatMessage = ChatMessage.createQAPair(
                historyMessage.query,  // 用户问题
                "",                    // 初始答案为空
                false
        );

        chatMessage.setMessageId(historyMessage.id);
        chatMessage.setConversationId(historyMessage.conversation_id);
        chatMessage.setContent(historyMessage.answer);
        chatMessage.setStreaming(false);
        chatMessage.setThinkingComplete(true);

        // created_at is scaled by 1000, so it is read as seconds and stored as milliseconds; for
        // example 5 becomes 5000.
        chatMessage.setTimestamp(historyMessage.created_at * 1000L);

        chatMessage.setHistoryMessage(true);

        // Only rating 1 sets a like state. Any other rating keeps whatever createQAPair set.
        if (historyMessage.rating == 1) {
            chatMessage.setLikeState(1);
        }

        return chatMessage;
    }

    /**
     * 将 HistoryMessage 列表转换为 ChatMessage 列表，并按 created_at 正序排列
     */
    public static List<ChatMessage> convertAndSort(List<HistoryMessage> historyMessages) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "80074")) {
            return (List<ChatMessage>) ipChange.ipc$dispatch("80074", new Object[]{historyMessages});
        }

        // A new list is always returned: empty for null or empty input, never null.
        List<ChatMessage> result = new ArrayList<>();
        if (historyMessages == null || historyMessages.isEmpty()) {
            return result;
        }

        // Sorts the caller's list in place, oldest first. Collections.sort is stable, so records
        // with equal created_at keep their input order.
        Collections.sort(historyMessages, (msg1, msg2) -> {
            IpChange ipChange1 = $ipChange;
            return AndroidInstantRuntime.support(ipChange1, "80075")
                    ? (Integer) ipChange1.ipc$dispatch("80075", new Object[]{msg1, msg2})
                    : Long.compare(msg1.created_at, msg2.created_at);
        });

        for (HistoryMessage historyMessage : historyMessages) {
            ChatMessage chatMessage = convert(historyMessage);
            if (chatMessage != null) {
                result.add(chatMessage);
            }
        }

        return result;
    }
}
