/*
 * Immutable value for one piece of chat message output: a type tag, text content, optional ids for
 * the message, its conversation and a parent card, and a clickable flag. Each getter first asks
 * AndroidInstantRuntime whether the shared static $ipChange supports that getter's key. If it
 * does, the call and its result go through ipc$dispatch; otherwise the final field is returned.
 * The shorter constructors chain to the six-argument one and fill the values they lack with null
 * and false.
 */
package com.alibaba.android.dingtalkim.llmchat;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MessageData {

    /**
     * Static hook read at the start of every method; when AndroidInstantRuntime.support accepts it
     * for a method's key, that method's work is handed to ipc$dispatch instead of running its own
     * body.
     */
    private static transient IpChange $ipChange;
    private final String content;
    private final String conversationId;
    private final boolean canClick;
    private final String id;
    private final MessageDataType type;
    /**
     * Only the six-argument constructor can set this; both shorter constructors pass null.
     */
    @Nullable
    private final String parentCardId;

    /**
     * Content-only form: id, conversationId and parentCardId all become null and canClick becomes
     * false.
     */
    public MessageData(MessageDataType type, String content) {
        this(type, content, null, null, false, null);
    }

    public String getContent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78029")) {
            return (String) change.ipc$dispatch("78029", new Object[]{this});
        }
        return this.content;
    }

    public String getConversationId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78032")) {
            return (String) change.ipc$dispatch("78032", new Object[]{this});
        }
        return this.conversationId;
    }

    public String getId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78034")) {
            return (String) change.ipc$dispatch("78034", new Object[]{this});
        }
        return this.id;
    }

    @Nullable
    public String getParentCardId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78037")) {
            return (String) change.ipc$dispatch("78037", new Object[]{this});
        }
        return this.parentCardId;
    }

    public MessageDataType getType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78039")) {
            return (MessageDataType) change.ipc$dispatch("78039", new Object[]{this});
        }
        return this.type;
    }

    public boolean isCanClick() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78042")) {
            return (Boolean) change.ipc$dispatch("78042", new Object[]{this});
        }
        return this.canClick;
    }

    public MessageData(MessageDataType type, String content, String id, String conversationId, boolean canClick) {
        this(type, content, id, conversationId, canClick, null);
    }

    public MessageData(MessageDataType type, String content, String id, String conversationId, boolean canClick, @Nullable String parentCardId) {
        this.type = type;
        this.content = content;
        this.id = id;
        this.conversationId = conversationId;
        this.canClick = canClick;
        this.parentCardId = parentCardId;
    }

    /**
     * Kind tag held in type; the code here only stores and returns it and gives the constants no
     * further meaning.
     */
    public enum MessageDataType {
        MARKDOWN,
        MARKDOWN_REPLACE,
        TOOL_STEP_NAME
    }
}
