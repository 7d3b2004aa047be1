/*
 * Produces the extension and local-extras maps of a MessageImpl with certain keys left out. Each
 * method first scans its fixed key array; if no listed key is present, it returns the message's
 * own map. Otherwise it copies that map with MapUtils.copyConcurrentHashMap and removes the keys
 * from the copy, leaving the message's map untouched.
 */
package com.alibaba.wukong.im.message;

import com.alibaba.wukong.im.utils.MapUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.ConcurrentHashMap;

public class MessageExtensionFilterUtil {

    private static transient IpChange $ipChange;

    /**
     * Keys removed by filterExtension; adding one here removes it from every filtered extension
     * map.
     */
    private static final String[] extensionKeysToFilter = {
            "sender_name",
            "reaction_like_count",
            "reaction_comment_count",
            "reaction_read_count",
            "reaction_card",
            "authCode",
            "picAuthCode"
    };

    /**
     * Keys removed by filterLocalExtension from mLocalExtras.
     */
    private static final String[] localExtensionKeysToFilter = {
            "local_extra_chat_scene_read"
    };


    /**
     * 过滤掉扩展字段中的指定键，无需过滤时返回原 map
     */
    public static ConcurrentHashMap<String, String> filterExtension(MessageImpl messageImpl) {
        if (AndroidInstantRuntime.support($ipChange, "40248")) {
            //noinspection unchecked
            return (ConcurrentHashMap<String, String>) $ipChange.ipc$dispatch("40248", new Object[]{messageImpl});
        }
        // A null message or a null map yields null, not an empty map.
        if (messageImpl == null || messageImpl.mExtension == null) {
            return null;
        }

        boolean dataToFilter = false;
        for (String key : extensionKeysToFilter) {
            if (messageImpl.mExtension.containsKey(key)) {
                dataToFilter = true;
                break;
            }
        }
        // For example, {foo=1} holds no listed key, so the same map object comes back and writes
        // to the result reach the message. {sender_name=a, foo=1} yields a new map {foo=1}.
        if (!dataToFilter) {
            return messageImpl.mExtension;
        }
        ConcurrentHashMap<String, String> extensionCopy;
        try {
            extensionCopy = MapUtils.copyConcurrentHashMap(messageImpl.mExtension);
        } catch (Exception e) {
            e.printStackTrace();
            // If copying throws, the original map is returned with the listed keys still present,
            // so callers cannot count on them being gone.
            return messageImpl.mExtension;
        }
        for (String key : extensionKeysToFilter) {
            if (extensionCopy.containsKey(key)) {
                extensionCopy.remove(key);
            }
        }
        return extensionCopy;
    }

    /**
     * 过滤掉本地扩展字段中的指定键，无需过滤时返回原 map
     */
    public static ConcurrentHashMap<String, String> filterLocalExtension(MessageImpl messageImpl) {
        if (AndroidInstantRuntime.support($ipChange, "40270")) {
            //noinspection unchecked
            return (ConcurrentHashMap<String, String>) $ipChange.ipc$dispatch("40270", new Object[]{messageImpl});
        }
        if (messageImpl == null || messageImpl.mLocalExtras == null) {
            return null;
        }

        boolean dataToFilter = false;
        for (String key : localExtensionKeysToFilter) {
            if (messageImpl.mLocalExtras.containsKey(key)) {
                dataToFilter = true;
                break;
            }
        }
        // Same pass-through rule as filterExtension: with no listed key present, the message's own
        // mLocalExtras is returned.
        if (!dataToFilter) {
            return messageImpl.mLocalExtras;
        }
        ConcurrentHashMap<String, String> extensionCopy;
        try {
            extensionCopy = MapUtils.copyConcurrentHashMap(messageImpl.mLocalExtras);
        } catch (Exception e) {
            e.printStackTrace();
            return messageImpl.mLocalExtras;
        }
        for (String key : localExtensionKeysToFilter) {
            if (extensionCopy.containsKey(key)) {
                extensionCopy.remove(key);
            }
        }
        return extensionCopy;
    }
}
