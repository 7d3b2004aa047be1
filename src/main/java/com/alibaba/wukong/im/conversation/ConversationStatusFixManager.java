/*
 * Keeps a per-user set of conversation ids and persists it to preferences as one string, each id
 * followed by ';'. The singleton loads the set once, on construction. saveConversations adds ids
 * and restore removes one; both then rewrite the whole stored string. The write methods are
 * synchronized on the instance, and the set itself is a synchronized set.
 */
package com.alibaba.wukong.im.conversation;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.utils.PrefsTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConversationStatusFixManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ConversationStatusFixManager instance;
    private Set<String> conversationKeys = Collections.synchronizedSet(new HashSet<String>());
    private static transient IpChange $ipChange;
    
    private ConversationStatusFixManager() {
        loadKeys();
    }
    
    private String getPrefsKey() {
        if (AndroidInstantRuntime.support($ipChange, "20769")) {
            return (String) $ipChange.ipc$dispatch("20769", new Object[]{this});
        }
        
        // One key per user: uid 42 gives sp_key_conv_status_fix42.
        return "sp_key_conv_status_fix" + String.valueOf(IMEngine.getUid());
    }
    
    private void loadKeys() {
        if (AndroidInstantRuntime.support($ipChange, "20840")) {
            $ipChange.ipc$dispatch("20840", new Object[]{this});
            return;
        }
        
        String values = PrefsTools.getInstance().getString(getPrefsKey(), null);
        if (TextUtils.isEmpty(values)) {
            return;
        }

        // split drops trailing empty pieces, so "a;b;" yields [a, b]; empty pieces from ";;" are
        // filtered below.
        String[] array = values.split(";");
        if (array != null && array.length > 0) {
            for (String key : array) {
                if (!TextUtils.isEmpty(key)) {
                    conversationKeys.add(key);
                }
            }
        }
    }
    
    public static ConversationStatusFixManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "20694")) {
            return (ConversationStatusFixManager) $ipChange.ipc$dispatch("20694", new Object[0]);
        }
        
        if (instance == null) {
            synchronized (ConversationStatusFixManager.class) {
                if (instance == null) {
                    instance = new ConversationStatusFixManager();
                }
            }
        }
        return instance;
    }

    // 移除会话并持久化
    public synchronized void restore(String conversationId) {
        if (AndroidInstantRuntime.support($ipChange, "20853")) {
            $ipChange.ipc$dispatch("20853", new Object[]{this, conversationId});
            return;
        }
        
        // A null or empty id, or one not in the set, removes nothing, yet the set is still written
        // back; saveConversations relies on this by calling restore(null) to persist.
        if (!TextUtils.isEmpty(conversationId) && conversationKeys.contains(conversationId)) {
            conversationKeys.remove(conversationId);
        }

        // The stored string is rebuilt from scratch: {a, b} becomes "a;b;" in HashSet order, and
        // an empty set stores an empty string.
        StringBuilder sb = new StringBuilder();
        String[] conversations = conversationKeys.toArray(new String[conversationKeys.size()]);
        if (conversations != null && conversations.length > 0) {
            for (String item : conversations) {
                sb.append(item).append(";");
            }
        }

        PrefsTools.getInstance().setString(getPrefsKey(), sb.toString());
    }

    // 保存缓存
    public synchronized void saveConversations(List<String> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20862")) {
            $ipChange.ipc$dispatch("20862", new Object[]{this, conversations});
            return;
        }
        
        if (conversations == null || conversations.isEmpty()) {
            return;
        }

        TraceUtil.infoOnce("[TAG] ConversationStatusFixManager",
                "[ConversationStatusFixManager] saveConversations size :" + conversations.size());

        // Ids already present collapse into the set, so saving them again changes nothing.
        conversationKeys.addAll(conversations);
        restore(null);
    }

    // 校验状态
    public synchronized void statusNeedFix(String conversationId, Callback<Boolean> completion) {
        if (AndroidInstantRuntime.support($ipChange, "20867")) {
            $ipChange.ipc$dispatch("20867", new Object[]{this, conversationId, completion});
            return;
        }
        
        // An empty id returns without calling completion at all.
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        if (completion != null) {
            completion.onException("404", "No Implement");
        }
    }
}
