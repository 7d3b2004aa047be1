/*
 * Decides whether a permission request should be blocked before it is made. The singleton first
 * checks a remote feature switch. It then keeps, for each request code, a list of RequestFlow
 * records matched by permission set. A request is rejected if any permission is blacklisted or if
 * the matching flow's timestamps show too many recent requests. Only requests that pass record a
 * new timestamp, so rejected attempts do not extend the rate window. shouldIntercept is
 * synchronized because the flow lists and timestamps are changed in place.
 */
package com.alibaba.android.dingtalk.permission.compat.control;

import android.os.SystemClock;
import android.util.SparseArray;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.FeatureUtils;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 流程控制
 * 1. 黑名单校验
 *     1) 命中权限黑名单，终止请求
 * 2. 请求次数校验
 *     1) 5秒内连续请求，终止请求
 *     2) 60秒内请求3次以上，终止请求
 */
public class RequestFlowControl {
    private static transient IpChange $ipChange;
    private List<String> blackList;
    /**
     * Keyed by request code, initial capacity 10. Each list is reachable only through a
     * WeakReference, so garbage collection may clear it between calls. When that happens,
     * shouldIntercept starts a fresh empty list and earlier timestamps are no longer counted.
     */
    private SparseArray<WeakReference<List<RequestFlow>>> requestFlows = new SparseArray<>(10);

    /**
     * Kept volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile RequestFlowControl instance;

    private RequestFlowControl() {
    }

    private boolean isBlacklisted(String[] permissions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8283")) {
            return ((Boolean) ipChange.ipc$dispatch("8283", new Object[]{this, permissions})).booleanValue();
        }
        // A null or empty blacklist, or no permissions at all, never blocks a request.
        if (CollectionUtil.isEmpty(getBlackList()) || permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            // Returns at the first listed permission, so only that one is traced even if others
            // are also blacklisted.
            if (getBlackList().contains(permission)) {
                TraceUtils.trace(permission + Constants.TRACE_MODULE_PERMISSION + " are in the blacklist");
                return true;
            }
        }
        return false;
    }

    private RequestFlow findFlow(List<RequestFlow> list, String[] permissions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8542")) {
            return (RequestFlow) ipChange.ipc$dispatch("8542", new Object[]{this, list, permissions});
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (RequestFlow requestFlow : list) {
            // Returns the first flow in the list that CommonUtils.equalsIgnoreSort accepts against
            // the requested array.
            if (CommonUtils.equalsIgnoreSort(requestFlow.permissions, permissions)) {
                return requestFlow;
            }
        }
        return null;
    }

    /**
     * Returns true if the newest allowed request was under 5 seconds ago, or if more than three
     * earlier allowed requests fall within the last 60 seconds. Example: with allowed requests at
     * 0 ms and 1000 ms, a request at 3000 ms is 2000 ms after the newest, so it is blocked.
     */
    private boolean isTooFrequent(RequestFlow requestFlow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8843")) {
            return ((Boolean) ipChange.ipc$dispatch("8843", new Object[]{this, requestFlow})).booleanValue();
        } else if (requestFlow == null) {
            return false;
        } else {
            // With zero or one recorded timestamp nothing is blocked. So the second request for a
            // flow always passes, and the 5-second rule first applies to the third.
            if (requestFlow.timestamps.size() <= 1) {
                return false;
            }
            long now = SystemClock.elapsedRealtime();
            if (now - requestFlow.timestamps.get(requestFlow.timestamps.size() - 1) < 5000) {
                return true;
            } else {
                int count = 0;
                // Timestamps 60 seconds old or older are removed while counting, which keeps the
                // list bounded. This pruning happens only on the branch where the 5-second check
                // passed.
                for (Iterator<Long> iterator = requestFlow.timestamps.iterator(); iterator.hasNext(); ) {
                    if (now - iterator.next() < 60000) {
                        count++;
                    } else {
                        iterator.remove();
                    }
                }
                // Example: timestamps 70, 30, 20 and 10 seconds ago. The first is removed and
                // count is 3, so the request passes and gets recorded. A fourth recent timestamp
                // would make count 4 on the next call and block it.
                return count > 3;// 60秒内请求超过3次
            }
        }
    }

    public static RequestFlowControl getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8434")) {
            return (RequestFlowControl) ipChange.ipc$dispatch("8434", new Object[0]);
        }
        // The first check avoids locking once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (RequestFlowControl.class) {
                if (instance == null) {
                    instance = new RequestFlowControl();
                }
            }
        }
        return instance;
    }

    public List<String> getBlackList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8365")) {
            return (List) ipChange.ipc$dispatch("8365", new Object[]{this});
        }
        return blackList;
    }

    public void setBlackList(List<String> blackList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8563")) {
            ipChange.ipc$dispatch("8563", new Object[]{this, blackList});
        } else {
            this.blackList = blackList;
        }
    }

    /**
     * The page name is used only in the trace message. Order matters here: the flow list for
     * requestCode is created before the blacklist check, and a timestamp is recorded only when the
     * request is allowed.
     */
    public synchronized boolean shouldIntercept(String page, int requestCode, String[] permissions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8649")) {
            return ((Boolean) ipChange.ipc$dispatch("8649", new Object[]{this, page, Integer.valueOf(requestCode), permissions})).booleanValue();
        } else if (!FeatureUtils.isFeatureOpen("permission_flow_control_enabled")) {
            return false;
        } else {
            List<RequestFlow> requestFlowList;

            WeakReference<List<RequestFlow>> requestFlowsReference = requestFlows.get(requestCode);
            // A missing entry and a cleared weak reference are handled the same way: a new empty
            // list is stored under requestCode.
            if (requestFlowsReference == null || requestFlowsReference.get() == null) {
                requestFlowList = new ArrayList<>();
                requestFlows.put(requestCode, new WeakReference<>(requestFlowList));
            } else {
                requestFlowList = requestFlowsReference.get();
            }

            if (isBlacklisted(permissions)) {
                return true;
            }

            RequestFlow requestFlow = findFlow(requestFlowList, permissions);
            // A flow seen for the first time starts with no timestamps, so isTooFrequent lets it
            // through.
            if (requestFlow == null) {
                // first, add requestFlow to list
                requestFlow = new RequestFlow(requestCode, permissions);
                requestFlowList.add(requestFlow);
            }
            if (isTooFrequent(requestFlow)) {
                TraceUtils.trace("It's too frequent to shouldIntercept permissions, name=" + page + ", permissions="
                        + Arrays.toString(permissions));
                return true;
            }

            // Only an allowed request is timestamped, so repeated blocked attempts do not extend
            // the 5-second or 60-second windows.
            requestFlow.recordTimestamp();
            return false;
        }
    }
}
