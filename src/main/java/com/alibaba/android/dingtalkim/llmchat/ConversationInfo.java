/*
 * Holds a conversation's id, title and creation time, and converts them to and from a JSONObject
 * under the keys conversationId, title and createdAt, which is the format ConversationManager
 * writes into and reads back from its stored JSON array.
 */
package com.alibaba.android.dingtalkim.llmchat;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话会话信息
 */
public class ConversationInfo {

    private static transient IpChange $ipChange;
    private String conversationId;
    private long createdAt;
    private String title;

    /**
     * No checks are made; ConversationManager.createNewConversation passes a null id and null
     * title.
     */
    public ConversationInfo(String conversationId, String title, long createdAt) {
        this.conversationId = conversationId;
        this.title = title;
        this.createdAt = createdAt;
    }

    /**
     * Missing keys fall back to null for id and title and to 0 for createdAt, so such an entry
     * sorts last in ConversationManager's newest-first order; json itself must not be null.
     */
    public static ConversationInfo fromJson(JSONObject json) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77984")) {
            return (ConversationInfo) ipChange.ipc$dispatch("77984", new Object[]{json});
        }
        return new ConversationInfo(json.optString("conversationId", null), json.optString("title", null),
            json.optLong("createdAt", 0));
    }

    public String getConversationId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77987") ? (String) ipChange.ipc$dispatch("77987", new Object[]{this}) : this.conversationId;
    }

    public long getCreatedAt() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77989")) {
            return ((Long) ipChange.ipc$dispatch("77989", new Object[]{this})).longValue();
        }
        return this.createdAt;
    }

    public String getTitle() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "77990") ? (String) ipChange.ipc$dispatch("77990", new Object[]{this}) : this.title;
    }

    public void setConversationId(String conversationId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77991")) {
            ipChange.ipc$dispatch("77991", new Object[]{this, conversationId});
        } else {
            this.conversationId = conversationId;
        }
    }

    public void setCreatedAt(long createdAt) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77992")) {
            ipChange.ipc$dispatch("77992", new Object[]{this, Long.valueOf(createdAt)});
        } else {
            this.createdAt = createdAt;
        }
    }

    public void setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77993")) {
            ipChange.ipc$dispatch("77993", new Object[]{this, title});
        } else {
            this.title = title;
        }
    }

    /**
     * JSONObject.put with a null value leaves that key out, so a null id or title is absent from
     * the output and fromJson reads it back as null. If a put throws JSONException, the object is
     * returned holding only the keys added before the failure.
     */
    public JSONObject toJson() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77995")) {
            return (JSONObject) ipChange.ipc$dispatch("77995", new Object[]{this});
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("conversationId", this.conversationId);
            obj.put("title", this.title);
            obj.put("createdAt", this.createdAt);
            return obj;
        } catch (JSONException e) {
            return obj;
        }
    }
}
