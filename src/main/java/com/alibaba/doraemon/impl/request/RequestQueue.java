/*
 * Tracks requests by group and by URL so that requests for the same URL share one running request,
 * and lets callers pause, resume or cancel whole groups. Every public method except launch checks
 * its arguments and then posts its work as a Runnable on a thread from
 * RequestThreadFactory.getThreadSafeThread. The four collections are read and changed only inside
 * those Runnables and the private helpers they call. A request enters through execute, which
 * either triggers it and records it in mAllWillLaunch or parks it in mDuplicateRequest behind the
 * live request for its URL. onRequestFinished hands clones of the finished response to the
 * waiters, and cancelRequest promotes a waiter when the live request is cancelled.
 */
package com.alibaba.doraemon.impl.request;

import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.UrlUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RequestQueue {

    /**
     * Every method below, Runnables included, opens with the same check: when
     * AndroidInstantRuntime.support accepts this holder and the method's id, the arguments go to
     * ipc$dispatch and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Holds requests that report no groups. pauseRequestInGroup refuses this name, and that is the
     * only place a name enters mPausedGroups, so this group is never paused.
     */
    private static final String DefaultReqeustGroup = "default_request_group";
    /**
     * Maps a URL to the request doing the work for it. execute sets the entry only after trigger,
     * so a later request for the same URL that is not parked as a duplicate replaces the entry.
     */
    private final Map<String, RequestClient> mAllWillLaunch = new HashMap<>();
    /**
     * Maps a group name to its member requests. Every add checks contains first, so a request
     * appears at most once per list.
     */
    private final Map<String, LinkedList<RequestClient>> mAllGroupedRequests = new HashMap<String, LinkedList<RequestClient>>();
    /**
     * Names of paused groups. Every add checks contains first, so each name appears at most once.
     */
    private final List<String> mPausedGroups = new LinkedList<String>();
    /**
     * Filled only by execute, and only while a live request for the same URL is in mAllWillLaunch.
     * onRequestFinished clears the waiters it serves for each URL.
     */
    private final Map<String, LinkedList<RequestClient>> mDuplicateRequest = new HashMap<>();

    /**
     * Puts the request in each group it reports, or in the default group when it reports none, and
     * creates a list the first time a group is used. A request that joins a paused group is paused
     * for that group at once. The default-group path can skip this check because the default group
     * is never paused.
     */
    private void addItem(final RequestClient request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32823")) {
            change.ipc$dispatch("32823", new Object[]{this, request});
            return;
        }
        // 这个方法应该始终是在request的同一个线程中调用的，所以不需要线程同步
        List<String> groups = request.getGroups();
        if (groups == null || groups.size() == 0) {
            LinkedList<RequestClient> requests = mAllGroupedRequests.get(DefaultReqeustGroup);
            if (requests == null) {
                requests = new LinkedList<RequestClient>();
                mAllGroupedRequests.put(DefaultReqeustGroup, requests);
            }
            if (!requests.contains(request)) {
                requests.add(request);
            }
        } else {
            for (String group : groups) {
                LinkedList<RequestClient> requests = mAllGroupedRequests.get(group);
                if (requests == null) {
                    requests = new LinkedList<RequestClient>();
                    mAllGroupedRequests.put(group, requests);
                }
                if (!requests.contains(request)) {
                    requests.add(request);
                }
                if (mPausedGroups.contains(group)) {
                    // 这个分组被暂停，则默认为这个request也需要被暂停
                    request.pauseReqInGroup(group);
                }
            }
        }
    }

    /**
     * Does the reverse of addItem for the groups the request reports now, or for the default
     * group. Lists left empty stay in the map.
     */
    private void removeItem(final RequestClient request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33007")) {
            change.ipc$dispatch("33007", new Object[]{this, request});
            return;
        }
        // 这个方法应该始终是在request的同一个线程中调用的，所以不需要线程同步
        List<String> groups = request.getGroups();
        if (groups == null || groups.size() == 0) {
            LinkedList<RequestClient> requests = mAllGroupedRequests.get(DefaultReqeustGroup);
            if (requests != null) {
                requests.remove(request);
            }
        } else {
            for (String group : groups) {
                List<RequestClient> requests = mAllGroupedRequests.get(group);
                if (requests != null) {
                    requests.remove(request);
                }
            }
        }
    }

    /**
     * Moves a request into a named group in a LOW-priority task. The request joins the group's
     * list, is paused or resumed to match the group's state, and then leaves the default group
     * unless the target is the default group itself. A null request or an empty name is ignored
     * before any task starts.
     */
    public void addRequest2Group(final RequestClient request, final String group) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32870")) {
            change.ipc$dispatch("32870", new Object[]{this, request, group});
            return;
        }
        if (request == null || TextUtils.isEmpty(group)) {
            return;
        }
        com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getThreadSafeThread(Priority.LOW);
        thread.start(new Runnable() {

            private static transient com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "32664")) {
                    change1.ipc$dispatch("32664", new Object[]{this});
                    return;
                }
                // 这里会出现三种情况，
                // 1. 这个group下包含这个request
                // 2. 这个group下不包含这个request
                // 3. 这个group不存在
                LinkedList<RequestClient> requests = mAllGroupedRequests.get(group);
                if (requests == null) {
                    // 这个分组被第一次调用，这里创建这个分组的列表
                    requests = new LinkedList<RequestClient>();
                    mAllGroupedRequests.put(group, requests);
                }
                if (!requests.contains(request)) {
                    requests.add(request);
                }
                if (mPausedGroups.contains(group)) {
                    // 这个分组是暂停状态，将这个request也加入到暂停请求列表
                    request.pauseReqInGroup(group);
                } else {
                    // 这个分组是运行状态，恢复这个request的请求状态
                    request.resumeRequest();
                }
                // When the target is the default group, the removal below would take the request
                // straight back out of the list it just joined.
                if (DefaultReqeustGroup.equals(group)) {
                    return;
                }
                // 将这个请求从默认的分组中删除
                requests = mAllGroupedRequests.get(DefaultReqeustGroup);
                if (requests != null) {
                    requests.remove(request);
                }
            }
        });
    }

    /**
     * Cancels one request and keeps the URL bookkeeping consistent. The request leaves its groups
     * first. Then either the next waiter takes over the URL, or this request is dropped from the
     * waiters.
     */
    public void cancelRequest(final RequestClient req) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32878")) {
            change.ipc$dispatch("32878", new Object[]{this, req});
            return;
        }
        if (req == null) {
            return;
        }
        com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getThreadSafeThread(Priority.LOW);
        thread.start(new Runnable() {

            private static transient com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "32685")) {
                    change1.ipc$dispatch("32685", new Object[]{this});
                    return;
                }
                removeItem(req);
                String url = req.getRequestUrl();
                RequestClient deliverRequest = mAllWillLaunch.get(url);
                // The cancelled request is the live one for its URL, so its entry is removed
                // before a waiter runs execute again; otherwise that waiter would be parked behind
                // the cancelled request. execute puts network waiters at the head, so a waiter
                // that needs the network is promoted before cache-only ones. The other waiters
                // stay listed under the URL.
                if (deliverRequest == req) {
                    mAllWillLaunch.remove(url);
                    List<RequestClient> duplicates = mDuplicateRequest.get(url);
                    if (duplicates != null && duplicates.size() > 0) {
                        // 这个request是队列头部，把duplicate请求中的一个拿出来用于实际的网络执行
                        RequestClient newDelivered = duplicates.remove(0);
                        execute(newDelivered);
                    }
                } else {
                    // The cancelled request was not the live one, so it can only be a waiter. When
                    // it was the last waiter, bind2Request(false) undoes the bind2Request(true)
                    // that execute sent to the live request when parking waiters.
                    List<RequestClient> duplicates = mDuplicateRequest.get(url);
                    if (duplicates == null) {
                        return;
                    }
                    duplicates.remove(req);
                    if (duplicates.size() == 0 && deliverRequest != null) {
                        deliverRequest.bind2Request(false);
                    }
                }
            }
        });
    }

    /**
     * Cancels every member of the group with the caller's force flag, then forgets the group list
     * and its paused flag. A request added later under the same name therefore starts in a new,
     * unpaused group. This runs at NORMAL priority, while the single-request methods use LOW.
     */
    public void cancelRequestsInGroup(final String group, final boolean force) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32885")) {
            change.ipc$dispatch("32885", new Object[]{this, group, Boolean.valueOf(force)});
            return;
        }
        if (TextUtils.isEmpty(group)) {
            return;
        }
        com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getThreadSafeThread(Priority.NORMAL);
        thread.start(new Runnable() {

            private static transient com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "32781")) {
                    change1.ipc$dispatch("32781", new Object[]{this});
                    return;
                }
                LinkedList<RequestClient> requests = mAllGroupedRequests.get(group);
                if (requests != null && requests.size() > 0) {
                    for (RequestClient request : requests) {
                        request.cancelReqInGroup(group, force);
                    }
                }
                mAllGroupedRequests.remove(group);
                mPausedGroups.remove(group);
            }
        });
    }

    /**
     * Only removes the delivered request from its group lists. The URL and duplicate bookkeeping
     * belongs to onRequestFinished and cancelRequest.
     */
    public void deliverFinsh(final RequestClient delivered) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32953")) {
            change.ipc$dispatch("32953", new Object[]{this, delivered});
            return;
        }
        if (delivered == null) {
            return;
        }
        com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getThreadSafeThread(Priority.LOW);
        thread.start(new Runnable() {

            private static transient com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "32708")) {
                    change1.ipc$dispatch("32708", new Object[]{this});
                    return;
                }
                removeItem(delivered);
            }
        });
    }

    /**
     * Main entry for a request. The task below handles registration, duplicate parking and
     * triggering. That task's thread is started first, and the same thread object is then handed
     * to delivered.execute.
     */
    public void execute(final RequestClient delivered) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32960")) {
            change.ipc$dispatch("32960", new Object[]{this, delivered});
            return;
        }
        if (delivered == null) {
            return;
        }

        com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getThreadSafeThread(Priority.LOW);
        thread.start(new Runnable() {

            private static transient com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "32641")) {
                    change1.ipc$dispatch("32641", new Object[]{this});
                    return;
                }
                try {
                    // A request without a URL is dropped before it joins any group.
                    if (TextUtils.isEmpty(delivered.getRequestUrl())) {
                        return;
                    }
                    addItem(delivered);
                    String url = delivered.getRequestUrl();
                    RequestClient launchRequest = mAllWillLaunch.get(url);
                    // A request is parked when a live request for the URL exists, is not dead and
                    // can serve it. A network request can serve anyone; a cache-only request can
                    // serve only cache-only callers. Example: cache-only A is live for U and
                    // network request B arrives. B fails this test, triggers itself and replaces A
                    // in mAllWillLaunch. A later cache-only request C then passes the test and
                    // waits behind B.
                    if (launchRequest != null && (launchRequest.isReadCacheOnly() == false || delivered.isReadCacheOnly())
                            && launchRequest.isDead() == false) {
                        // 这里是对重复请求的处理逻辑
                        LinkedList<RequestClient> duplicates = mDuplicateRequest.get(url);
                        if (duplicates == null) {
                            duplicates = new LinkedList<RequestClient>();
                            mDuplicateRequest.put(url, duplicates);
                        }
                        if (delivered.isReadCacheOnly()) {
                            // 可接受缓存数据，直接从末尾添加
                            duplicates.add(delivered);
                        } else {
                            // 添加到到队列头位置，优先执行
                            duplicates.add(0, delivered);
                        }
                        // Tells the live request that waiters depend on it. cancelRequest sends
                        // false when the last waiter leaves.
                        launchRequest.bind2Request(true);
                        return;
                    }
                    // Huge downloads get a thread from a separate source. Either way, the
                    // request's own priority selects the thread.
                    if (delivered.isHugeDownload()) {
                        delivered.trigger(RequestThreadFactory.getHugeDownloadThread(delivered.getPriority()));
                    } else {
                        delivered.trigger(RequestThreadFactory.getRequestThread(delivered.getPriority()));
                    }
                    // The entry is recorded only after trigger, so a trigger that throws leaves no
                    // live entry. The catch logs the exception, and the request stays only in its
                    // groups.
                    mAllWillLaunch.put(delivered.getRequestUrl(), delivered);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Hands the request the thread that runs the task started above.
        delivered.execute(thread);
    }

    /**
     * Starts the request at once, on the calling thread's turn, with an IMMEDIATE-priority thread.
     * It skips group registration, duplicate parking and mAllWillLaunch.
     */
    public void launch(final RequestClient request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32975")) {
            change.ipc$dispatch("32975", new Object[]{this, request});
            return;
        }
        if (request == null) {
            return;
        }
        if (request.isHugeDownload()) {
            request.launch(RequestThreadFactory.getHugeDownloadThread(Priority.IMMEDIATE));
        } else {
            request.launch(RequestThreadFactory.getRequestThread(Priority.IMMEDIATE));
        }

    }

    /**
     * Passes a finished request's response to other requests for the same URL, then lets the
     * request deliver its own result. Each receiver gets its own clone of mResponse, so no two
     * share one body stream. A null response is passed on as null.
     */
    public void onRequestFinished(final RequestClient request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32984")) {
            change.ipc$dispatch("32984", new Object[]{this, request});
            return;
        }
        if (request == null) {
            return;
        }

        com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getThreadSafeThread(Priority.LOW);
        thread.start(new Runnable() {

            private static transient com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "32700")) {
                    change1.ipc$dispatch("32700", new Object[]{this});
                    return;
                }
                String url = request.getRequestUrl();
                DoraemonLog.outLogDebug("", CommonUtils.getAppendString("RequestQueue onRequestFinished url=", UrlUtil.getDesensitizationData(url)));
                // 移除本request在Delivery中的数据，有了最新数据
                RequestClient deliveryRequest = mAllWillLaunch.remove(url);
                // A network request that took over this URL after this cache-only one keeps running.
                if (deliveryRequest != null && deliveryRequest != request && request.isReadCacheOnly() && !deliveryRequest.isReadCacheOnly()) {
                    mAllWillLaunch.put(url, deliveryRequest);
                }
                // Another live request receives this result when it is cache-only, or when both
                // requests use the network. The condition reduces to "the live request is
                // cache-only, or the finished one is not", so a network request is never served by
                // a cache-only finish.
                if (deliveryRequest != null && deliveryRequest != request) {
                    // 深度复制Response后传递给每个Reqeust
                    if (deliveryRequest.isReadCacheOnly() || (!deliveryRequest.isReadCacheOnly() && !request.isReadCacheOnly())) {
                        deliveryRequest.deliverWithResponse(RequestThreadFactory.getDeliverThread(Priority.LOW), request.mResponse != null ? request.mResponse.clone() : null);
                    }
                }

                // Waiters are split by the same rule. Those that can take this result get a clone.
                // Network waiters behind a cache-only finish keep their order and are put back
                // under the URL, where the network request's own finish will find them.
                List<RequestClient> duplicates = mDuplicateRequest.remove(url);
                if (duplicates != null) {
                    LinkedList<RequestClient> waiting = new LinkedList<RequestClient>();
                    for (RequestClient duplicateRequest : duplicates) {
                        if (duplicateRequest.isReadCacheOnly() || (!duplicateRequest.isReadCacheOnly() && !request.isReadCacheOnly())) {
                            duplicateRequest.deliverWithResponse(RequestThreadFactory.getDeliverThread(Priority.LOW), request.mResponse != null ? request.mResponse.clone() : null);
                        } else {
                            waiting.add(duplicateRequest);
                        }
                    }
                    if (!waiting.isEmpty()) {
                        mDuplicateRequest.put(url, waiting);
                    }
                }
                // The finished request delivers last, after every served waiter has been handed
                // its clone.
                request.deliver(RequestThreadFactory.getDeliverThread(Priority.LOW));
            }
        });
    }

    /**
     * Marks a group paused and pauses each current member in a NORMAL-priority task.
     */
    public void pauseRequestInGroup(final String group) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32992")) {
            change.ipc$dispatch("32992", new Object[]{this, group});
            return;
        }
        // This check runs before the empty check. A null group fails equals here and is then
        // rejected by isEmpty.
        if (DefaultReqeustGroup.equals(group)) {
            return;
        }
        if (TextUtils.isEmpty(group)) {
            return;
        }
        com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getThreadSafeThread(Priority.NORMAL);
        thread.start(new Runnable() {

            private static transient com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "32724")) {
                    change1.ipc$dispatch("32724", new Object[]{this});
                    return;
                }
                LinkedList<RequestClient> requests = mAllGroupedRequests.get(group);
                if (mPausedGroups.contains(group) == false) {
                    mPausedGroups.add(group);
                }
                if (requests != null) {
                    if (requests.size() > 0) {
                        // 找到这个group中的所有请求，并将这些请求设置为暂停的
                        for (RequestClient request : requests) {
                            request.pauseReqInGroup(group);
                        }
                    }
                } else {
                    // 有可能没有这个分组下任何的请求，这里说明这个还没有请求的分组是暂停的，为了有新的分组的时候使用
                    requests = new LinkedList<RequestClient>();
                    mAllGroupedRequests.put(group, requests);
                }
            }
        });
    }

    /**
     * Removes the request from one group's list. Nothing here changes the request's own groups, so
     * the fallback below depends on what getGroups already reports.
     */
    public void removeRequestFromGroup(final RequestClient request, final String group) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33024")) {
            change.ipc$dispatch("33024", new Object[]{this, request, group});
            return;
        }
        if (request == null || TextUtils.isEmpty(group)) {
            return;
        }
        com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getThreadSafeThread(Priority.LOW);
        thread.start(new Runnable() {

            private static transient com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "32679")) {
                    change1.ipc$dispatch("32679", new Object[]{this});
                    return;
                }
                List<RequestClient> requests = mAllGroupedRequests.get(group);
                if (requests != null) {
                    requests.remove(request);
                }
                List<String> groups = request.getGroups();
                // A request that reports no groups goes to the default group through
                // addRequest2Group. That posts a second task, which also calls resumeRequest
                // because the default group is never paused.
                if (groups == null || groups.isEmpty()) {
                    // 这个请求在其他分组也不出现，加入到默认分组中
                    addRequest2Group(request, DefaultReqeustGroup);
                }
            }
        });
    }

    /**
     * Clears the paused flag first, so requests added afterwards by addItem or addRequest2Group
     * are not paused. Then each current member is resumed for this group. Nothing checks that the
     * group was paused, so an unpaused group's members are resumed too.
     */
    public void resumeRequestsInGroup(final String group) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33033")) {
            change.ipc$dispatch("33033", new Object[]{this, group});
            return;
        }
        if (TextUtils.isEmpty(group)) {
            return;
        }
        com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getThreadSafeThread(Priority.NORMAL);
        thread.start(new Runnable() {

            private static transient com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "32789")) {
                    change1.ipc$dispatch("32789", new Object[]{this});
                    return;
                }
                mPausedGroups.remove(group);
                LinkedList<RequestClient> requests = mAllGroupedRequests.get(group);
                if (requests != null && requests.size() > 0) {
                    for (RequestClient request : requests) {
                        request.resumeReqInGroup(group);
                    }
                }
            }
        });
    }
}
