/*
 * Holds an ordered set of filters and asks them in turn whether a push payload should be dropped.
 * addFilter keeps insertion order and ignores a filter equal to one already present, meaning the
 * same class and topic. hitFilter stops at the first filter that reports a hit, records it through
 * LwpFilterVerifier and returns true.
 */
package com.alibaba.android.uc.service.push.filter;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.push.payload.NoticePayload;
import com.alibaba.android.uc.service.push.statistics.LwpFilterVerifier;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class FilterStrategy {
    private List<BaseFilter> filters;
    private static transient /* synthetic */ IpChange $ipChange;

    public void addFilter(@NonNull BaseFilter filter) {
        if (AndroidInstantRuntime.support($ipChange, "96891")) {
            $ipChange.ipc$dispatch("96891", new Object[]{this, filter});
            return;
        }

        if (filters == null) {
            // Created on the first add, so a strategy with no filters keeps a null list until
            // then.
            filters = new ArrayList<>(2);
        }
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    /**
     * pushTopic is used only for logging and the stat call; each filter checks against its own
     * topic's records.
     */
    public boolean hitFilter(String pushTopic, NoticePayload noticePayload) {
        if (AndroidInstantRuntime.support($ipChange, "96892")) {
            return (boolean) $ipChange.ipc$dispatch("96892", new Object[]{this, pushTopic, noticePayload});
        }

        if (CollectionUtil.isEmpty(filters)) {
            Logger.d("feeds_push_log", pushTopic + " filter list empty " +
                    noticePayload.msgId);
            return false;
        }
        for (BaseFilter filter : filters) {
            if (filter.doFilter(noticePayload)) {
                LwpFilterVerifier.stat(pushTopic, noticePayload.msgId);
                Logger.d("feeds_push_log", pushTopic + " filter hit " +
                        noticePayload.msgId);
                return true;
            }
        }
        Logger.d("feeds_push_log", pushTopic + " filter miss " +
                noticePayload.msgId);
        return false;
    }

}
