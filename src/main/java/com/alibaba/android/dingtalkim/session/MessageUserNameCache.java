/*
 * Process-wide singleton mapping message ids to name strings, created lazily with double-checked
 * locking on a volatile field. putNameCache ignores ids of zero or below and empty names, so
 * getNameByMessageId returns null both for unknown ids and for rejected entries. clear empties the
 * whole map.
 */
package com.alibaba.android.dingtalkim.session;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MessageUserNameCache {
    private MessageUserNameCache() {
    }

    private static volatile MessageUserNameCache instance;
    private Map<Long/*msgId*/, String/*name*/> nameCache = new HashMap<>();

    public static MessageUserNameCache getInstance() {
        if (null == instance) {
            synchronized (MessageUserNameCache.class) {
                if (null == instance) {
                    instance = new MessageUserNameCache();
                }
            }
        }
        return instance;
    }

    public void clear() {
        nameCache.clear();
    }

    public String getNameByMessageId(long messageId) {
        if (nameCache.containsKey(messageId)) {
            return nameCache.get(messageId);
        }
        return null;
    }


    public void putNameCache(long messageId, String name) {
        if (messageId <= 0 || TextUtils.isEmpty(name)) {
            return;
        }
        nameCache.put(messageId, name);
    }
}
