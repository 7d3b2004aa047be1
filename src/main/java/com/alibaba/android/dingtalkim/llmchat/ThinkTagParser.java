/*
 * Splits a streamed model reply into visible markdown and tool step events hidden inside
 * <think>...</think> blocks. Each process call prepends the tail carried over from the previous
 * chunk, and parseChunk walks the text: outside a block it returns text, inside it buffers text
 * and turns JSON objects with a named tool_step into TOOL_STEP_NAME MessageData entries. The block
 * flag, buffer and carry persist between calls, so the chunks of one stream must go through the
 * same instance in arrival order. A tag split across chunks is held back as carry until the next
 * chunk completes it.
 */
package com.alibaba.android.dingtalkim.llmchat;

import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThinkTagParser {
    private static final String TAG_OPEN = "<think>";
    private static final String TAG_CLOSE = "</think>";

    /**
     * State kept across process calls: whether the stream is inside a think block, block text not
     * yet parsed, and a trailing fragment that may start a tag.
     */
    private boolean inThinkBlock = false;
    private final StringBuilder thinkBuffer = new StringBuilder();
    private String carry = "";

    public ParseResult process(String raw) {
        List<MessageData> toolStepMessages = new ArrayList<>();
        String text = raw;
        // Example: "Hi <thi" returns "Hi " and carries "<thi"; the next chunk "nk>{..}</think>ok"
        // becomes "<think>{..}</think>ok", which enters and leaves the block and returns "ok". A
        // null chunk with a carry reprocesses the carry alone.
        if (!carry.isEmpty()) {
            text = raw == null ? carry : carry + raw;
            carry = "";
        }
        String cleanContent = parseChunk(text, toolStepMessages);
        return new ParseResult(cleanContent, toolStepMessages);
    }

    private String parseChunk(String text, List<MessageData> out) {
        if (text == null || text.isEmpty()) return "";

        if (inThinkBlock) {
            int closeIdx = text.indexOf(TAG_CLOSE);
            if (closeIdx == -1) {
                // Text inside a block is never returned. It is buffered until it parses as one JSON
                // object or the block closes.
                int keep = partialTagLength(text, TAG_CLOSE);
                carry = text.substring(text.length() - keep);
                thinkBuffer.append(text, 0, text.length() - keep);
                tryExtractBuffered(out);
                return "";
            } else {
                // On close, everything before the tag completes the block and is parsed as one
                // tool step; the buffer is cleared and the rest is parsed outside the block, where
                // it may open another block.
                thinkBuffer.append(text, 0, closeIdx);
                extractToolStep(thinkBuffer.toString(), out);
                thinkBuffer.setLength(0);
                inThinkBlock = false;
                String remaining = text.substring(closeIdx + TAG_CLOSE.length());
                return !remaining.isEmpty() ? parseChunk(remaining, out) : "";
            }
        } else {
            int openIdx = text.indexOf(TAG_OPEN);
            if (openIdx == -1) {
                // Text outside a block is returned except a tail that could start "<think>", which
                // waits for the next call.
                int keep = partialTagLength(text, TAG_OPEN);
                carry = text.substring(text.length() - keep);
                return text.substring(0, text.length() - keep);
            }
            String before = text.substring(0, openIdx);
            String after = text.substring(openIdx + TAG_OPEN.length());
            inThinkBlock = true;
            // Text before the tag is returned; text after it is parsed recursively inside the
            // block.
            return !after.isEmpty() ? before + parseChunk(after, out) : before;
        }
    }

    /**
     * Returns the length of the longest proper prefix of tag that text ends with, e.g. "abc</th"
     * against "</think>" tries lengths 7 down to 1 and matches "</th" at 4; the full tag is not
     * tried because indexOf has already ruled it out.
     */
    private static int partialTagLength(String text, String tag) {
        for (int len = Math.min(text.length(), tag.length() - 1); len > 0; len--) {
            if (text.endsWith(tag.substring(0, len))) return len;
        }
        return 0;
    }

    /**
     * Lets a tool step be emitted before its block closes: if the trimmed buffer already parses as
     * a JSON object it is extracted and the buffer cleared, otherwise the text waits for more
     * input.
     */
    private void tryExtractBuffered(List<MessageData> out) {
        String buffered = thinkBuffer.toString().trim();
        if (buffered.isEmpty()) return;
        try {
            new JSONObject(buffered);
        } catch (Exception e) {
            return;
        }
        extractToolStep(buffered, out);
        thinkBuffer.setLength(0);
    }

    /**
     * Adds an entry only when the JSON has a tool_step object with a non-empty name; the top-level
     * id and tool_step.can_click default to null and false, and parse errors are logged and the
     * fragment dropped.
     */
    private void extractToolStep(String jsonFragment, List<MessageData> out) {
        if (jsonFragment == null || jsonFragment.trim().isEmpty()) return;
        try {
            JSONObject json = new JSONObject(jsonFragment.trim());
            if (json.has("tool_step")) {
                JSONObject toolStep = json.getJSONObject("tool_step");
                String name = toolStep.optString("name", "");
                if (!name.isEmpty()) {
                    String messageId = json.optString("id",null);
                    boolean canClick = toolStep.optBoolean("can_click", false);
                    out.add(new MessageData(MessageData.MessageDataType.TOOL_STEP_NAME,name,messageId, null, canClick));
                    LLMChatLogger.i("ThinkTagParser", "Extracted toolStepName: " + name);
                }
            }
        } catch (Exception e) {
            LLMChatLogger.i("ThinkTagParser", "JSON parse skip: " + e.getMessage());
        }
    }

    /**
     * Result of one process call: the visible text of this chunk and the tool steps found in it,
     * possibly none.
     */
    public static class ParseResult {
        public final String markdownContent;
        public final List<MessageData> toolStepMessages;

        public ParseResult(String markdownContent, List<MessageData> toolStepMessages) {
            this.markdownContent = markdownContent;
            this.toolStepMessages = toolStepMessages;
        }
    }
}
