/*
 * Keeps an in-memory map of whether the current user follows a given open id, shared process-wide
 * through a lazily created singleton. Keys join the logged-in uid and the open id with "_", so
 * entries written under one account are not seen after switching to another.
 */
package com.alibaba.android.user.contact.service;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.HashMap;
import java.util.Map;

public class ConcernCache {
    private static ConcernCache instance;
    private Map<String,Boolean> concernMap = new HashMap<>();

    private String buildKey(long openId) {
        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        ddStringBuilder.append(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()).append("_").append(openId);
        return ddStringBuilder.toString();
    }

    public static synchronized ConcernCache getInstance() {
        if (instance == null) {
            instance = new ConcernCache();
        }
        return instance;
    }


    public boolean isConcerned(long openId) {
        // An id never stored gives a null lookup, and convertBoolean turns that null into the
        // returned boolean.
        return ConvertVoUtil.convertBoolean(concernMap.get(buildKey(openId)));
    }

    public void updateConcernMap(long openId, boolean isConcerned) {
        concernMap.put(buildKey(openId), isConcerned);
    }
}
