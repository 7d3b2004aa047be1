/*
 * Caches a short title per pair of ids in two levels: an in-memory LRU of 500 entries backed by a
 * private SharedPreferences file named MiniProfile, so titles outlast the process. Reads check
 * memory first, then the preferences file, and copy non-empty hits back into memory. Writes reduce
 * the raw title before storing it. The public methods are synchronized on the instance.
 */
package com.alibaba.android.dingtalkim.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MiniProfileCache {
    private static transient IpChange $ipChange;

    /**
     * When a new key would exceed the 500-entry limit, LruCache drops the least recently used one.
     */
    private LruCache<String, String> cache = new LruCache<>(500);  // 内存缓存
    private SharedPreferences preferences =
            DingtalkBase.getInstance().getApplication().getSharedPreferences("MiniProfile", Context.MODE_PRIVATE);

    /**
     * Keeps the text between the first '(' and the last ')', then the part after the last '-'; for
     * example, "Sales (East-Team Lead)" gives "Team Lead". Input without a proper bracket pair, or
     * with empty brackets, comes back unchanged.
     */
    private static String trimTitle(String titleRaw) {
        if (AndroidInstantRuntime.support($ipChange, "77434")) {
            return (String) $ipChange.ipc$dispatch("77434", new Object[]{titleRaw});
        }

        if (TextUtils.isEmpty(titleRaw)) {
            return titleRaw;
        }

        int first = titleRaw.indexOf('(');
        int last = titleRaw.lastIndexOf(')');
        if (first == -1 || last ==-1 || last <= first) {
            return titleRaw;
        }

        String trimmedTitle = titleRaw.substring(first + 1, last);
        if (TextUtils.isEmpty(trimmedTitle)) {
            return titleRaw;
        }

        String seperator = "-";
        String []splited = trimmedTitle.split(seperator);
        // When the bracket text is only dashes, as in "(-)", split drops the trailing empty
        // strings and returns an empty array, so the raw title is kept.
        return splited.length == 0 ? titleRaw : splited[splited.length - 1];
    }

    /**
     * Joins the two ids with an underscore, so 12 and 34 give "12_34"; both storage levels use
     * this key.
     */
    private static String buildCacheKey(long roleId, long groupId) {
        if (AndroidInstantRuntime.support($ipChange, "77439")) {
            return (String) $ipChange.ipc$dispatch("77439", new Object[]{Long.valueOf(roleId), Long.valueOf(groupId)});
        }
        return DDStringBuilderProxy.getDDStringBuilder().append(roleId).append("_").append(groupId).toString();
    }

    /**
     * Empties only the memory level; preferences entries remain and are loaded again on the next
     * getMiniTitle.
     */
    public synchronized void clear() {
        if (AndroidInstantRuntime.support($ipChange, "77432")) {
            $ipChange.ipc$dispatch("77432", new Object[]{this});
            return;
        }
        cache.evictAll();
    }

    /**
     * 获取群成员代表身份，长期缓存，kv存储
     * @return maybe null
     */
    public synchronized String getMiniTitle(long currentUid, long previousUid) {
        if (AndroidInstantRuntime.support($ipChange, "77436")) {
            return (String) $ipChange.ipc$dispatch("77436", new Object[]{this, Long.valueOf(currentUid), Long.valueOf(previousUid)});
        }

        // 参数不合法
        if (currentUid <= 0 || previousUid <= 0) {
            return null;
        }

        String key = buildCacheKey(currentUid, previousUid);
        String title = cache.get(key);
        if (title != null) {
            return title;
        }

        // On a memory miss the preferences value is read. An empty string is still returned but is
        // not put into memory.
        title = preferences.getString(key, null);
        if (!TextUtils.isEmpty(title)) {
            cache.put(key, title);
        }
        return title;
    }

    /**
     * 保存群成员代表身份
     */
    public synchronized void saveMiniTitle(long currentUid, long previousUid, String title) {
        if (AndroidInstantRuntime.support($ipChange, "77444")) {
            $ipChange.ipc$dispatch("77444", new Object[]{this, Long.valueOf(currentUid), Long.valueOf(previousUid), title});
            return;
        }

        // 参数不合法
        if (currentUid <= 0 || previousUid <= 0 || TextUtils.isEmpty(title)) {
            return;
        }

        String key = buildCacheKey(currentUid, previousUid);
        // Only the trimmed form is stored, in both levels.
        title = trimTitle(title);

        if (!TextUtils.isEmpty(title)) {
            cache.put(key, title);
        }
        // apply() queues the preferences write without blocking the caller.
        preferences.edit().putString(key, title).apply();
    }
}
