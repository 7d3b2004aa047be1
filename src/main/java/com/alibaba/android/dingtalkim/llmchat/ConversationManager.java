/*
 * Keeps each user's conversation list and active conversation id in the private
 * "llm_chat_conversations" SharedPreferences file, the list as a JSON array string under
 * "conversations_" plus userId and the id under "active_conv_" plus userId. Each change reads the
 * whole list through getAllConversations, edits it in memory and writes it all back through
 * persistConversations; no list is cached between calls. Writes use apply, which returns before
 * the disk write ends, while later reads through the same SharedPreferences already see the new
 * values.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 对话会话管理器
 * 负责本地存储/加载对话列表，管理 Conversation ID
 */
public class ConversationManager {

    private static transient IpChange $ipChange;
    private final SharedPreferences prefs;
    private final String userId;

    /**
     * All users share one preferences file. The key suffix userId keeps each
     * user's list and active id separate.
     */
    public ConversationManager(Context context, String userId) {
        this.prefs = context.getSharedPreferences("llm_chat_conversations", Context.MODE_PRIVATE);
        this.userId = userId;
    }

    /**
     * Passes b before a, so a larger createdAt comes first: with a at 200 and b at 100,
     * Long.compare(100, 200) is -1 and a sorts ahead of b.
     */
    private static int compareByCreatedAtDesc(ConversationInfo a, ConversationInfo b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78002")) {
            return ((Integer) ipChange.ipc$dispatch("78002", new Object[]{a, b})).intValue();
        }
        return Long.compare(b.getCreatedAt(), a.getCreatedAt());
    }

    /**
     * Replaces the stored string with the whole list in the given order; readers re-sort it
     * anyway.
     */
    private void persistConversations(List<ConversationInfo> conversations) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78005")) {
            ipChange.ipc$dispatch("78005", new Object[]{this, conversations});
            return;
        }
        JSONArray arr = new JSONArray();
        for (ConversationInfo info : conversations) {
            arr.put(info.toJson());
        }
        this.prefs.edit().putString("conversations_" + this.userId, arr.toString()).apply();
    }

    /**
     * Clears the active id and returns an entry with null id and title that is not stored; it
     * reaches the list only when passed to saveConversation.
     */
    public ConversationInfo createNewConversation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77996")) {
            return (ConversationInfo) ipChange.ipc$dispatch("77996", new Object[]{this});
        }
        setActiveConversationId(null);
        return new ConversationInfo(null, null, System.currentTimeMillis());
    }

    /**
     * A null id returns without touching storage. Every entry with an equal id is removed,
     * duplicates included; the list is rewritten even when nothing matched, and the active id is
     * cleared only when it equals the deleted id.
     */
    public void deleteConversation(String conversationId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77998")) {
            ipChange.ipc$dispatch("77998", new Object[]{this, conversationId});
            return;
        }
        if (conversationId == null) {
            return;
        }
        List<ConversationInfo> all = getAllConversations();
        Iterator<ConversationInfo> it = all.iterator();
        while (it.hasNext()) {
            if (conversationId.equals(it.next().getConversationId())) {
                it.remove();
            }
        }
        persistConversations(all);
        if (conversationId.equals(getActiveConversationId())) {
            setActiveConversationId(null);
        }
    }

    public String getActiveConversationId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78000")) {
            return (String) ipChange.ipc$dispatch("78000", new Object[]{this});
        }
        return this.prefs.getString("active_conv_" + this.userId, null);
    }

    /**
     * A missing key reads as "[]", giving an empty list. If parsing fails partway, the entries
     * parsed before the failure are kept and the rest are dropped without any signal; the result
     * is newest first, and because the sort is stable, entries with equal createdAt keep their
     * stored order.
     */
    public List<ConversationInfo> getAllConversations() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78001")) {
            return (List) ipChange.ipc$dispatch("78001", new Object[]{this});
        }
        String json = this.prefs.getString("conversations_" + this.userId, "[]");
        List<ConversationInfo> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                list.add(ConversationInfo.fromJson(arr.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
        // 按创建时间倒序
        Collections.sort(list, (a, b) -> compareByCreatedAtDesc(a, b));
        return list;
    }

    /**
     * Replaces the first stored entry whose non-null id equals info's id, otherwise appends.
     * Stored entries with a null id never match and a null id on info matches nothing, so saving a
     * null-id info twice stores two entries.
     */
    public void saveConversation(ConversationInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78003")) {
            ipChange.ipc$dispatch("78003", new Object[]{this, info});
            return;
        }
        List<ConversationInfo> all = getAllConversations();
        boolean found = false;
        int i = 0;
        while (true) {
            if (i < all.size()) {
                ConversationInfo existing = all.get(i);
                if (existing.getConversationId() == null || !existing.getConversationId().equals(info.getConversationId())) {
                    i++;
                } else {
                    all.set(i, info);
                    found = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (!found) {
            all.add(info);
        }
        persistConversations(all);
    }

    /**
     * Passing null to putString removes the key, so getActiveConversationId then returns its null
     * default.
     */
    public void setActiveConversationId(String id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78008")) {
            ipChange.ipc$dispatch("78008", new Object[]{this, id});
        } else {
            this.prefs.edit().putString("active_conv_" + this.userId, id).apply();
        }
    }

    /**
     * Only the first matching entry gets the title, on the freshly parsed copy, which is then
     * written back; an unknown id rewrites the list unchanged, and a null id returns early without
     * touching storage.
     */
    public void updateConversationTitle(String conversationId, String title) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78009")) {
            ipChange.ipc$dispatch("78009", new Object[]{this, conversationId, title});
            return;
        }
        if (conversationId == null) {
            return;
        }
        List<ConversationInfo> all = getAllConversations();
        Iterator<ConversationInfo> it = all.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ConversationInfo info = it.next();
            if (conversationId.equals(info.getConversationId())) {
                info.setTitle(title);
                break;
            }
        }
        persistConversations(all);
    }
}
