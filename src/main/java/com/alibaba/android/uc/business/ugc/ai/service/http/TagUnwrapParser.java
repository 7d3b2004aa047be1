/*
 * Strips a single outer text-group or image-group tag pair from an answer chunk and labels the
 * result. A wrapped chunk is returned as JSON_STR, and anything else is passed through unchanged
 * as MARKDOWN. It keeps no state between calls.
 */
package com.alibaba.android.uc.business.ugc.ai.service.http;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TagUnwrapParser {

    private static transient IpChange $ipChange;

    private static final String TEXT_GROUP_OPEN = "<text-group>";
    private static final String TEXT_GROUP_CLOSE = "</text-group>";
    private static final String IMAGE_GROUP_OPEN = "<image-group>";
    private static final String IMAGE_GROUP_CLOSE = "</image-group>";

    public static class ParseResult {
        public final String content;
        public final AiEditMessageData.MessageDataType type;

        public ParseResult(String content, AiEditMessageData.MessageDataType type) {
            this.content = content;
            this.type = type;
        }
    }

    @NonNull
    public ParseResult checkAndUnwrap(@NonNull String content) {
        if (AndroidInstantRuntime.support($ipChange, "94050")) {
            return (ParseResult) $ipChange.ipc$dispatch("94050", new Object[]{this, content});
        }

        if (content.startsWith(TEXT_GROUP_OPEN) && content.endsWith(TEXT_GROUP_CLOSE)) {
            String unwrapped = content.substring(TEXT_GROUP_OPEN.length(),
                    content.indexOf(TEXT_GROUP_CLOSE));
            return new ParseResult(unwrapped, AiEditMessageData.MessageDataType.JSON_STR);
        }

        // Both tag kinds give JSON_STR, so callers cannot tell text groups from image groups by
        // type.
        if (content.startsWith(IMAGE_GROUP_OPEN) && content.endsWith(IMAGE_GROUP_CLOSE)) {
            String unwrapped = content.substring(IMAGE_GROUP_OPEN.length(),
                    content.indexOf(IMAGE_GROUP_CLOSE));
            return new ParseResult(unwrapped, AiEditMessageData.MessageDataType.JSON_STR);
        }

        // 不是包装格式，原文输出
        return new ParseResult(content, AiEditMessageData.MessageDataType.MARKDOWN);
    }
}
