/*
 * Stores page metadata in two places and reads it back: a nested "seer" Bundle inside an
 * Activity's Intent, and String maps attached to a View with setTag. The Activity overloads of
 * putPageArgs and getPageArgs work on the bundle. The View setters all go through putSeerEntry,
 * which attaches a HashMap on the first write, and getSeerMap returns a read-only view of that
 * map. Keys such as biz_page, page_type, biz_type, page_url, page_priority and page_unique_id go
 * under tag key 1027182801, while View page args go under 1027182802, so the two sets never share
 * a map.
 */
package com.calteno.open.pagedetector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PagerHelper {

    /**
     * Same forwarding hook as in PageWatcherUtils: when the hook supports a method's key, that
     * method's body is skipped and ipc$dispatch's result is used.
     */
    private static transient IpChange $ipChange;

    /**
     * 存放到{@link Activity}，初始化时取
     */
    public static void putPageArgs(Activity activity, String key, String value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7489")) {
            change.ipc$dispatch("7489", new Object[]{activity, key, value});
            return;
        }
        // An existing "seer" bundle is written into directly; otherwise a new one is attached with
        // putExtra before putString runs, so the value goes into the Bundle object that the Intent
        // now holds.
        Bundle extras = activity.getIntent().getExtras();
        Bundle seer = extras != null ? extras.getBundle("seer") : null;
        if (seer == null) {
            seer = new Bundle();
            activity.getIntent().putExtra("seer", seer);
        }
        seer.putString(key, value);
    }

    /**
     * @return 获取页面参数 {@link #getPageArgs(Activity, String, String)}
     */
    public static String getPageArgs(Activity activity, String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7116")) {
            return (String) change.ipc$dispatch("7116", new Object[]{activity, key});
        }
        // Passes a null default, so a missing bundle or key yields null.
        return getPageArgs(activity, key, null);
    }

    /**
     * 获取页面参数。
     *
     * @param defaultValue `key`对应`value`的默认值，取不到时返回
     * @return `key`对应`value`
     */
    public static String getPageArgs(Activity activity, String key, String defaultValue) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7122")) {
            return (String) change.ipc$dispatch("7122", new Object[]{activity, key, defaultValue});
        }
        Bundle extras = activity.getIntent().getExtras();
        Bundle seer = extras != null ? extras.getBundle("seer") : null;
        // A missing extras bundle or a missing "seer" bundle returns defaultValue, and
        // getString(key, defaultValue) also returns it for an absent key. Example: after
        // putPageArgs(a, "page_priority", "3"), getPageArgs(a, "page_priority", "1") gives "3";
        // with no earlier put it gives "1".
        return seer == null ? defaultValue : seer.getString(key, defaultValue);
    }

    /**
     * {@link View#setTag(int, Object)} tag 获取seer键值对
     */
    private static Map<String, String> getTagMap(@NonNull View view, int key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7207")) {
            return (Map) change.ipc$dispatch("7207", new Object[]{view, Integer.valueOf(key)});
        }
        // Any tag that is not a Map, including no tag at all, yields the immutable
        // Collections.emptyMap, so callers must not write into the result without replacing it
        // first.
        Object tag = view.getTag(key);
        if (tag instanceof Map) {
            return (Map) tag;
        }
        return Collections.emptyMap();
    }

    /**
     * {@link View#setTag(int, Object)} tag 设置seer键值对
     */
    private static void putSeerEntry(int tagKey, @NonNull View view, @NonNull String key, String value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7852")) {
            change.ipc$dispatch("7852", new Object[]{Integer.valueOf(tagKey), view, key, value});
            return;
        }
        Map<String, String> tagMap = getTagMap(view, tagKey);
        // The emptyMap fallback counts as empty, so a new HashMap with initial capacity 8 is
        // attached before put and the immutable map is never written to. An existing non-empty map
        // is written in place and shared with whoever attached it.
        if (CollectionUtil.isEmpty(tagMap)) {
            tagMap = new HashMap<>(8);
            view.setTag(tagKey, tagMap);
        }
        tagMap.put(key, value);
    }

    /**
     * 获取{@link View}设置的key-value键值对（对`XML` Seer标识生效）
     *
     * @param view   目标view
     * @param tagKey 区分不同key value的键值对:使用1027182801 或1027182802
     * @return 不可修改的Map
     */
    @NonNull
    public static Map<String, String> getSeerMap(@NonNull View view, int tagKey) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7191")) {
            return (Map) change.ipc$dispatch("7191", new Object[]{view, Integer.valueOf(tagKey)});
        }
        // The unmodifiable wrapper follows later writes into the same underlying map. A wrapper
        // taken while no tag was set wraps emptyMap, so it stays empty even after a later put
        // attaches a new map.
        return Collections.unmodifiableMap(getTagMap(view, tagKey));
    }

    /**
     * 设置`XML`对应的页面业务和页面类型（“biz_page”和“page_type”）
     *
     * @param view        目标页面
     * @param bizTypeName 业务类型
     * @param pageType    页面类型
     */
    public static void putBizPage(View view, String bizTypeName, String pageType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7334")) {
            change.ipc$dispatch("7334", new Object[]{view, bizTypeName, pageType});
            return;
        }
        // Both entries go into the 1027182801 map; a null pageType is stored as a null value, and
        // getPageType then returns null.
        putSeerEntry(1027182801, view, "biz_page", bizTypeName);
        putSeerEntry(1027182801, view, "page_type", pageType);
    }

    public static void putBizType(@NonNull View view, @NonNull String bizType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7441")) {
            change.ipc$dispatch("7441", new Object[]{view, bizType});
            return;
        }
        // Uses the key biz_type, which is separate from the biz_page key written by putBizPage.
        putSeerEntry(1027182801, view, "biz_type", bizType);
    }

    /**
     * 存放到{@link View}的tag（1027182802）
     *
     * @param view  目标view
     * @param key   存入参数的key
     * @param value 存入参数的值
     */
    public static void putPageArgs(@NonNull View view, @NonNull String key, String value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7589")) {
            change.ipc$dispatch("7589", new Object[]{view, key, value});
            return;
        }
        // These args go into the 1027182802 map, which none of the PageWatcherUtils getters read,
        // so a "page_priority" stored here does not affect getViewPriority.
        putSeerEntry(1027182802, view, key, value);
    }

    /**
     * 页面类型默认为“native”
     *
     * @see #putBizPage(View, String, String)
     */
    public static void putBizPage(@NonNull View view, @NonNull String bizTypeName) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7314")) {
            change.ipc$dispatch("7314", new Object[]{view, bizTypeName});
            return;
        }
        putBizPage(view, bizTypeName, "native");
    }

    /**
     * @param url 页面url
     */
    public static void putPageUrl(@NonNull View view, @NonNull String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7755")) {
            change.ipc$dispatch("7755", new Object[]{view, url});
            return;
        }
        putSeerEntry(1027182801, view, "page_url", url);
    }

    /**
     * Stores the int as a decimal string, for example 3 as "3", which
     * PageWatcherUtils.parsePriority later parses back.
     */
    @Deprecated
    public static void putPagePriority(@NonNull View view, int pagePriority) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7663")) {
            change.ipc$dispatch("7663", new Object[]{view, Integer.valueOf(pagePriority)});
            return;
        }
        putSeerEntry(1027182801, view, "page_priority", String.valueOf(pagePriority));
    }

    /**
     * 页面唯一标识
     */
    public static void putPageUniqueId(@NonNull View view, @NonNull String pageUniqueId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7717")) {
            change.ipc$dispatch("7717", new Object[]{view, pageUniqueId});
            return;
        }
        // PageWatcherUtils.getPageUniqueId prefers this value; an empty string stored here still
        // makes it fall back to the class-plus-hash identity.
        putSeerEntry(1027182801, view, "page_unique_id", pageUniqueId);
    }
}
