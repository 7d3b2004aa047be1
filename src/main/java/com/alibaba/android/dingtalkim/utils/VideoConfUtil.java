/*
 * Process-wide singleton that remembers conference ids to filter per user, because each id is
 * stored with the current uid prefixed to it. Both methods lock the instance. An empty id is never
 * stored and is always reported as filtered.
 */
package com.alibaba.android.dingtalkim.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;

import java.util.HashSet;
import java.util.Set;

public class VideoConfUtil {
    private VideoConfUtil() {
    }

    public static VideoConfUtil getInstance() {
        return InstanceHolder.instance;
    }

    private Set<String> filteredConfIds = new HashSet<String>();
    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * without extra locking.
     */
    private static class InstanceHolder {
        private static VideoConfUtil instance = new VideoConfUtil();
    }

    public synchronized void filterConfId(String confId) {
        if (TextUtils.isEmpty(confId)) {
            return;
        }
        // For example, uid 42 and conference "abc" are stored as "42abc", so the same conference
        // is not filtered once another account is signed in.
        filteredConfIds.add(UserEngine.getInstance().getCurrentUid()+confId);
    }

    public synchronized boolean isConfFiltered(String confId) {
        if (TextUtils.isEmpty(confId)) {
            return true;
        }
        return filteredConfIds.contains(UserEngine.getInstance().getCurrentUid()+confId);
    }


}
