/*
 * Handles the signed-in user's follow relations: following, unfollowing, status lookup, follower
 * and following lists, and a sync hook that refetches everything. Each entry point first checks
 * login, then opens a trace and starts an IMTask on the user executor. Remote results come from
 * the follow RPC module, and successful ones are merged into the shared follow cache. getStatus
 * and the list calls read that same cache and make no remote call. follow and unfollow also pass
 * the changed record to listeners registered through FollowEventPoster, and every trace is ended
 * in a finally block as soon as start() returns.
 */
package com.alibaba.wukong.im.relation;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.Follow;
import com.alibaba.wukong.im.FollowListener;
import com.alibaba.wukong.im.FollowService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenter;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncEventListener;

import java.util.ArrayList;
import java.util.List;

public class FollowServiceImpl implements FollowService {

    /**
     * A null listener is ignored without any error, and removeFollowListener treats null the same
     * way.
     */
    @Override
    public void addFollowListener(FollowListener listener) {
        if (listener != null) {
            FollowEventPoster.registerListener(listener);
        }
    }

    @Override
    public void fetchAllFollows(final Callback<List<Follow>> callback) {
        // If the login check fails, the method returns without starting a task; the callback is
        // handed to the check.
        if (!IMUtils.isLogin(callback)) {
            return;
        }
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] FollowServ");
            trace.info("fetchAllFollow");
            // ListCallback adapts the task's List<FollowImpl> result to the caller's List<Follow>
            // callback; the RPC receives 1000 as its first argument.
            new IMTask<Void,List<FollowImpl>>(new IMUtils.ListCallback<Follow>(callback), true, getImContext().getUserExecutor()) {
                @Override
                public void onExecuteRpc(Void input, Callback<List<FollowImpl>> callback) {
                    ModuleCenter.getInstance().getFollowRpc().fetchAll(1000, callback);
                }

                @Override
                public IMTask<Void, List<FollowImpl>>.RPCResult onAfterRpc(IMTask<Void, List<FollowImpl>>.RPCResult iRPCResult) {
                    // The cache is merged only on success with a non-null result, so a failure
                    // leaves it unchanged. This method posts no change event;
                    // FollowRemarkSyncListener posts one itself after calling it.
                    if (iRPCResult.mIsSuccess && iRPCResult.mRpcResult != null) {
                        ModuleCenter.getInstance().getFollowCache().bulkMergeFollow(iRPCResult.mRpcResult);
                    }
                    return iRPCResult;
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    @Override
    public void follow(final long scene, final long openId, final Callback<Follow> callback) {
        if (!IMUtils.isLogin(callback)) {
            return;
        }
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] FollowServ");
            trace.info("[API] follow openId" + openId);
            if (!IMUtils.isLogin(callback)) {
                return;
            }
            new IMTask<Void,FollowImpl>(callback, true, getImContext().getUserExecutor()) {
                @Override
                public void onExecuteRpc(Void input, Callback<FollowImpl> callback) {
                    ModuleCenter.getInstance().getFollowRpc().follow(openId, scene, callback);
                }

                @Override
                public IMTask<Void, FollowImpl>.RPCResult onAfterRpc(IMTask<Void, FollowImpl>.RPCResult iRPCResult) {
                    if (iRPCResult.mIsSuccess && iRPCResult.mRpcResult != null) {
                        // bulkMergeFollow takes a list, so the single record is wrapped. For
                        // example, one FollowImpl becomes a one-element list, and a separate copy
                        // of that list goes to the event poster.
                        List<FollowImpl> follows = new ArrayList<>();
                        follows.add(iRPCResult.mRpcResult);
                        ModuleCenter.getInstance().getFollowCache().bulkMergeFollow(follows);
                        FollowEventPoster.onChanged(new ArrayList<>(follows));
                    }
                    return  iRPCResult;
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    @Override
    public void getStatus(final long scene, final long openId, final Callback<Follow> callback) {
        if (!IMUtils.isLogin(callback)) {
            return;
        }
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] FollowServ");
            trace.info("[API] get follow status " + openId);
            if (!IMUtils.isLogin(callback)) {
                return;
            }
            new IMTask<Void, FollowImpl>(callback, true, getImContext().getUserExecutor()) {
                // The task's own taskCallback is never called, so the result reaches the caller
                // only through the direct call below.
                @Override
                public void onExecuteRpc(Void input, Callback<FollowImpl> taskCallback) {
                    // answered from the local cache straight to the caller's callback
                    FollowImpl follow = ModuleCenter.getInstance().getFollowCache().getFollow(openId);
                    // Whatever getFollow returns for this openId, including null, is delivered as
                    // a success; scene is not used in the lookup.
                    if (callback != null) {
                        callback.onSuccess(follow);
                    }
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    @Override
    public void listFollowings(final int scene, final long userId, final int count,
            final Callback<List<Follow>> callback) {
        // userId is not passed on; only scene, the FOLLOWING status and count reach the cache
        // query.
        loadFollows(scene, Follow.FollowStatus.FOLLOWING, count, callback);
    }

    @Override
    public void listFollows(final int scene, final long userId, final int count,
            final Callback<List<Follow>> callback) {
        // This is the same path as listFollowings, but it asks the cache for FOLLOWER entries.
        loadFollows(scene, Follow.FollowStatus.FOLLOWER, count, callback);
    }

    @Override
    public void removeFollowListener(FollowListener listener) {
        if (listener != null) {
            FollowEventPoster.unRegisterListener(listener);
        }
    }

    @Override
    public void unfollow(final long scene, final long openId, final Callback<Follow> callback) {
        if (!IMUtils.isLogin(callback)) {
            return;
        }
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] FollowServ");
            trace.info("[API] unfollow " + openId);
            if (!IMUtils.isLogin(callback)) {
                return;
            }
            new IMTask<Void,FollowImpl>(callback, true, getImContext().getUserExecutor()) {
                @Override
                public void onExecuteRpc(Void input, Callback<FollowImpl> callback) {
                    ModuleCenter.getInstance().getFollowRpc().unfollow(openId, scene, callback);
                }

                @Override
                public IMTask<Void, FollowImpl>.RPCResult onAfterRpc(IMTask<Void, FollowImpl>.RPCResult iRPCResult) {
                    // Unlike follow, this also checks the result object itself for null before
                    // reading its fields; the merge and the event then run just as in follow.
                    if (iRPCResult != null && iRPCResult.mIsSuccess && iRPCResult.mRpcResult != null) {
                        List<FollowImpl> follows = new ArrayList<>();
                        follows.add(iRPCResult.mRpcResult);
                        ModuleCenter.getInstance().getFollowCache().bulkMergeFollow(follows);
                        FollowEventPoster.onChanged(new ArrayList<>(follows));
                    }
                    return  iRPCResult;
                }
            }.start();
        } finally {
                TraceUtil.endTrace(trace);
            }
    }

    private void loadFollows(final int scene, final Follow.FollowStatus status, final int count,
            final Callback<List<Follow>> callback) {
        // The count is checked before login, so a count of 0 or -5 reports 101002 even when no
        // user is logged in.
        if (count <= 0) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid count");
            return;
        }
        if (!IMUtils.isLogin(callback)) {
            return;
        }
        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] FollowServ");
            trace.info("fetch Follow " + count);
            // This task is built with false as its second argument, where the other tasks in this
            // class pass true.
            new IMTask<Void,List<FollowImpl>>(new IMUtils.ListCallback<>(callback), false, getImContext().getUserExecutor()) {
                @Override
                public void onExecuteRpc(Void input, Callback<List<FollowImpl>> taskCallback) {
                    // answered from the local cache straight to the caller's callback
                    List<FollowImpl> follows=
                            ModuleCenter.getInstance().getFollowCache().getFollows(scene, count, status);
                    // The cache result is copied into a List<Follow> for the caller, while a null
                    // result is passed through as a null success.
                    CallbackUtils.onSuccess(callback,follows==null?null:new ArrayList<Follow>(follows));
                }
            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    private IMContext getImContext() {
        return IMContext.getInstance();
    }

    /**
     * Reacts to the sync channel's onTooLong2 event by acknowledging it and then rebuilding the
     * follow data with a full fetch.
     */
    public static class FollowRemarkSyncListener implements SyncEventListener {

        @Override
        public void onTooLong2(SyncAck sync) {
            // The ack is sent before the fetch starts, so the sync is acknowledged whether or not
            // the fetch later succeeds.
            if (sync != null) {
                sync.success();
            }
            // The fetch goes through the service registered with IMEngine, so it takes the
            // fetchAllFollows path, including its login check and cache merge.
            IMEngine.getIMService(FollowService.class).fetchAllFollows(new Callback<List<Follow>>() {
                @Override
                public void onSuccess(List<Follow> follows) {
                    TraceUtil.infoOnce("[SYNC] FollowServ", "fetch suc follows in too long2");
                    // Listeners are notified only for a non-empty result, so a null or empty list
                    // posts no event.
                    if (follows != null && follows.size() > 0) {
                        FollowEventPoster.onChanged(new ArrayList<>(follows));
                    }
                }

                @Override
                public void onProgress(List<Follow> follows, int i) {

                }

                @Override
                public void onException(String s, String s1) {
                    // A failure is only traced; the sync was already acknowledged, so nothing
                    // retries here.
                    TraceUtil.infoOnce("[SYNC] FollowServ", "fetch fail follows in too long2 code:" + s + " reason:" + s1);
                }
            });
        }
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain the service.
     */
    private FollowServiceImpl() {
    }
    /**
     * The holder class is initialized only when getInstance first reads INSTANCE, and the JVM runs
     * class initialization once, so only one instance is created.
     */
    private static class SingletonHolder {
        public static FollowServiceImpl INSTANCE = new FollowServiceImpl();
    }

    public static FollowServiceImpl getInstance() {

        return SingletonHolder.INSTANCE;
    }

}
