/*
 * Keeps a process-wide set of OnConversationReceiveFilter callbacks keyed by filter id. add and
 * remove change the set, and excuteFilters asks the registered filters about a conversation and
 * reports true as soon as one of them returns true. Exceptions from the map or the filters are
 * caught and logged through TraceUtil instead of being thrown to the caller.
 */
package com.alibaba.wukong.im.conversation;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.OnConversationReceiveFilter;
import com.alibaba.wukong.im.base.TraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationFilterManager {
    private static transient IpChange $ipChange;

    private static final String TAG = ConversationFilterManager.class.getName();
    /**
     * ConcurrentHashMap lets add and remove run while excuteFilters iterates, without a lock. Its
     * iteration order is not defined, so filters run in no fixed order.
     */
    private static Map<String, OnConversationReceiveFilter> filters
        = new ConcurrentHashMap<String, OnConversationReceiveFilter>();

    public static void add(String filterId, OnConversationReceiveFilter filter) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "20577")) {
            ipChange$.ipc$dispatch("20577", new Object[] {filterId, filter });
        } else {
        // An empty id or a null filter is ignored, and adding under an existing id replaces the
        // earlier filter.
        if (TextUtils.isEmpty(filterId) || filter == null) {
            return;
        }
        TraceUtil.infoOnce(TAG, "add " + filterId);
        try {
            filters.put(filterId, filter);
        } catch (Exception e) {
            TraceUtil.errorOnce(TAG, e.getMessage());
        }
        }
    }

    /**
     * Returns false for a null conversation or when no filter matches. If a filter throws, the
     * loop stops, the error is logged and false is returned, so later filters are not asked.
     */
    public static boolean excuteFilters(Conversation conversation) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "20621")) {
            return (Boolean)ipChange$.ipc$dispatch("20621", new Object[] {conversation });
        } else {
        if (null == conversation) {
            return false;
        }
        Iterator<Map.Entry<String, OnConversationReceiveFilter>> iter = filters.entrySet().iterator();
        try {
            while (iter.hasNext()) {
                if (iter.next().getValue().filter(conversation)) {
                    TraceUtil.infoOnce(TAG, "excuteFilters filter " + conversation);
                    return true;
                }
            }
        } catch (Exception e) {
            TraceUtil.errorOnce(TAG, e.getMessage());
        }

        return false;
        }
    }

    public static void remove(String filterId) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "20663")) {
            ipChange$.ipc$dispatch("20663", new Object[] {filterId });
            return;
        }
        if (TextUtils.isEmpty(filterId)) {
            return;
        }
        // ret only feeds the log line; removing an unknown id changes nothing.
        boolean ret = filters.remove(filterId) != null;
        try {
            TraceUtil.infoOnce(TAG, "remove " + filterId + " ret:" + ret);
        } catch (Exception e) {
            TraceUtil.errorOnce(TAG, e.getMessage());
        }
    }
}
