/*
 * Implements the user service as one shared instance that checks arguments and login state on the
 * calling thread, then runs each lookup or update as a background task. In each task, onExecuteRpc
 * either reads the local user cache or issues a user RPC. When the RPC result is successful,
 * onAfterRpc merges it into the cache and usually swaps it for the cache's merged copy. Listener
 * registration goes straight to the static UserEventPoster, and a nested sync listener refetches
 * all remarks when sync signals too-long data. Each method first offers the call to the static
 * $ipChange dispatcher and runs its own body only when AndroidInstantRuntime reports no support
 * for that method's key.
 */
package com.alibaba.wukong.im.user;

import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.base.ThreadTask;
import com.alibaba.wukong.idl.user.models.AliasModel;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserExListenerAdapter;
import com.alibaba.wukong.im.UserListener;
import com.alibaba.wukong.im.UserService;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenter;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserServiceImpl implements UserService {
    /**
     * Shared dispatcher. When AndroidInstantRuntime.support is true for a method's key, that
     * method passes its arguments to ipc$dispatch (prefixed with this for instance methods),
     * returns what the dispatcher returns, and skips its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Returns the single instance kept in UserServiceHolder. The holder class is initialised on
     * first access, so the JVM's class-initialisation lock ensures the instance is built once,
     * even under concurrent first calls.
     */
    public static UserService getInstance() {
        IpChange var1 = $ipChange;
        if (AndroidInstantRuntime.support(var1, "19634")) {
            return (UserService) var1.ipc$dispatch("19634", new Object[0]);
        } else {
            return UserServiceImpl.UserServiceHolder.instance;
        }
    }

    @Override
    public void addUserExListener(UserExListenerAdapter listener) {
        IpChange var2 = $ipChange;
        if (AndroidInstantRuntime.support(var2, "19408")) {
            var2.ipc$dispatch("19408", new Object[]{this, listener});
        } else {
            // Registration is delegated to the static UserEventPoster registry, and this object
            // keeps no listener state of its own.
            UserEventPoster.registerUserExListener(listener);
        }
    }

    @Override
    public void addUserListener(UserListener listener) {
        IpChange var2 = $ipChange;
        if (AndroidInstantRuntime.support(var2, "19552")) {
            var2.ipc$dispatch("19552", new Object[]{this, listener});
        } else {
            UserEventPoster.registerUserListener(listener);
        }
    }

    @Override
    public void fetchUsersRemark(Callback<List<User>> callback) {
        IpChange var2 = $ipChange;
        if (AndroidInstantRuntime.support(var2, "19629")) {
            var2.ipc$dispatch("19629", new Object[]{this, callback});
        } else {
            WKTrace trace = null;

            try {
                // This outer trace covers only the login check and the task start. The task opens
                // its own trace on the worker thread, and finally closes this trace on every exit
                // path.
                trace = TraceUtil.startTrace("[TAG] UserServ");
                trace.info("[API] fetch Alias start");
                if (IMUtils.isLogin(callback)) {
                    (new ThreadTask<Void, List<User>>(callback, true, WKManager.getWKExecutor(), Priority.NORMAL) {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onExecuteRpc(Void param, Callback<List<User>> callback) {
                            IpChange var3 = $ipChange;
                            if (AndroidInstantRuntime.support(var3, "19369")) {
                                var3.ipc$dispatch("19369", new Object[]{this, param, callback});
                            } else {
                                WKTrace trace = null;

                                try {
                                    trace = TraceUtil.startTrace("[TAG] UserServ");
                                    trace.info("[API] fetch Alias onExecuteRpc");
                                    // The callback parameter here is the task's callback and
                                    // shadows the caller's callback of the outer method. It is the
                                    // one handed to the RPC layer.
                                    ModuleCenter.getInstance().getUserRpc().listUsersRemark(callback);
                                } finally {
                                    TraceUtil.endTrace(trace);
                                }

                            }
                        }

                        @Override
                        public RPCResult onAfterRpc(RPCResult rpcResult) {
                            IpChange var2 = $ipChange;
                            if (AndroidInstantRuntime.support(var2, "19366")) {
                                return (RPCResult) var2.ipc$dispatch("19366", new Object[]{this, rpcResult});
                            } else {
                                // Only a successful result is merged. A failed result is returned
                                // untouched, so its error fields pass through.
                                if (rpcResult.mIsSuccess) {
                                    rpcResult.mRpcResult = ModuleCenter.getInstance().getUserCache().bulkMergeRemarkUser(rpcResult.mRpcResult);
                                }

                                return rpcResult;
                            }
                        }
                    }).start();
                }
            } finally {
                TraceUtil.endTrace(trace);
            }

        }
    }

    @Override
    public void getUser(final Callback<User> callback, final Long openId) {
        IpChange var3 = $ipChange;
        if (AndroidInstantRuntime.support(var3, "19646")) {
            var3.ipc$dispatch("19646", new Object[]{this, callback, openId});
        } else {
            WKTrace trace = null;

            try {
                trace = TraceUtil.startTrace("[TAG] UserServ");
                if (openId != null && openId > 0L) {
                    trace.info("[API] getUser " + openId);
                    if (IMUtils.isLogin(callback)) {
                        (new ThreadTask<Void, UserImpl>(callback, true, WKManager.getWKExecutor(), Priority.NORMAL) {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onExecuteRpc(Void param, Callback<UserImpl> rpcCallback) {
                                IpChange var3 = $ipChange;
                                if (AndroidInstantRuntime.support(var3, "19308")) {
                                    var3.ipc$dispatch("19308", new Object[]{this, param, rpcCallback});
                                } else {
                                    WKTrace trace = null;

                                    try {
                                        trace = TraceUtil.startTrace("[TAG] UserServ");
                                        // Answers from the local cache alone. It completes the
                                        // outer method's callback directly with whatever
                                        // queryUserByOpenId returns and makes no RPC call.
                                        UserImpl userImpl = ModuleCenter.getInstance().getUserCache().queryUserByOpenId(openId);
                                        trace.info("[API] get local without profile");
                                        CallbackUtils.onSuccess(callback, userImpl);
                                    } finally {
                                        TraceUtil.endTrace(trace);
                                    }

                                }
                            }

                            @Override
                            public RPCResult onAfterRpc(RPCResult rpcResult) {
                                IpChange var2 = $ipChange;
                                if (AndroidInstantRuntime.support(var2, "19300")) {
                                    return (RPCResult) var2.ipc$dispatch("19300", new Object[]{this, rpcResult});
                                } else {
                                    // A successful, non-null user is first merged into the cache
                                    // and then read back by openId. The result therefore carries
                                    // the cache's merged copy instead of the raw server object.
                                    if (rpcResult.mIsSuccess && rpcResult.mRpcResult != null) {
                                        ModuleCenter.getInstance().getUserCache().merge(rpcResult.mRpcResult);
                                        rpcResult.mRpcResult = ModuleCenter.getInstance().getUserCache().queryUserByOpenId(openId);
                                    }

                                    return rpcResult;
                                }
                            }
                        }).start();
                    }
                } else {
                    CallbackUtils.onException(callback, "101002", "PARAMETER_ERR invalid openId");
                }
            } finally {
                TraceUtil.endTrace(trace);
            }

        }
    }

    @Override
    public void listUsers(final Callback<List<User>> callback, final List<Long> openIds) {
        IpChange var3 = $ipChange;
        if (AndroidInstantRuntime.support(var3, "19773")) {
            var3.ipc$dispatch("19773", new Object[]{this, callback, openIds});
        } else {
            WKTrace trace = null;

            try {
                trace = TraceUtil.startTrace("[TAG] UserServ");
                if (openIds != null && !openIds.isEmpty()) {
                    trace.info("[API] listUsers size=" + openIds.size());
                    if (IMUtils.isLogin(callback)) {
                        // Copying the ids means later changes to the caller's list cannot alter
                        // which ids the task queries or reads back in onAfterRpc.
                        final List<Long> ids = new ArrayList(openIds);
                        final List<UserImpl> fallback = new ArrayList();
                        (new ThreadTask<Void, List<UserImpl>>(new IMUtils.ListCallback(callback), true, WKManager.getWKExecutor(), Priority.NORMAL) {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onExecuteRpc(Void param, Callback<List<UserImpl>> rpcCallback) {
                                IpChange var3 = $ipChange;
                                if (AndroidInstantRuntime.support(var3, "19330")) {
                                    var3.ipc$dispatch("19330", new Object[]{this, param, rpcCallback});
                                } else {
                                    WKTrace trace = null;

                                    try {
                                        trace = TraceUtil.startTrace("[TAG] UserServ");
                                        // The cached UserImpl list is copied into a List<User> so
                                        // it can go to the caller's callback, which is typed on
                                        // User.
                                        List<UserImpl> userImpls = ModuleCenter.getInstance().getUserCache().queryUserByOpenIds(ids);
                                        List<User> users = new ArrayList();
                                        ids.size();
                                        users.addAll(userImpls);
                                        CallbackUtils.onSuccess(callback, users);
                                        trace.info("[API] local data without profile, size=" + users.size());
                                    } finally {
                                        TraceUtil.endTrace(trace);
                                    }

                                }
                            }

                            @Override
                            public RPCResult onAfterRpc(RPCResult rpcResult) {
                                IpChange var2 = $ipChange;
                                if (AndroidInstantRuntime.support(var2, "19325")) {
                                    return (RPCResult) var2.ipc$dispatch("19325", new Object[]{this, rpcResult});
                                } else {
                                    if (rpcResult.mIsSuccess) {
                                        // bulkMerge stores the server users first, and the cache
                                        // is then queried again by the copied ids. Example: for
                                        // ids [5, 7], the result is whatever the cache holds for 5
                                        // and 7 after the merge.
                                        ModuleCenter.getInstance().getUserCache().bulkMerge(rpcResult.mRpcResult);
                                        rpcResult.mRpcResult = ModuleCenter.getInstance().getUserCache().queryUserByOpenIds(ids);
                                    } else if (!fallback.isEmpty()) {
                                        rpcResult.mIsSuccess = true;
                                        rpcResult.mRpcResult = fallback;
                                    }

                                    return rpcResult;
                                }
                            }
                        }).start();
                    }
                } else {
                    CallbackUtils.onException(callback, "101002", "PARAMETER_ERR openIds is empty");
                }
            } finally {
                TraceUtil.endTrace(trace);
            }

        }
    }

    @Override
    public void removeUserExListener(UserExListenerAdapter listener) {
        IpChange var2 = $ipChange;
        if (AndroidInstantRuntime.support(var2, "19782")) {
            var2.ipc$dispatch("19782", new Object[]{this, listener});
        } else {
            UserEventPoster.unRegisterUserExListener(listener);
        }
    }

    @Override
    public void removeUserListener(UserListener listener) {
        IpChange var2 = $ipChange;
        if (AndroidInstantRuntime.support(var2, "19873")) {
            var2.ipc$dispatch("19873", new Object[]{this, listener});
        } else {
            UserEventPoster.unRegisterUserListener(listener);
        }
    }

    @Override
    public void updateAlias(final Callback<User> callback, final long openId, final String alias) {
        IpChange var4 = $ipChange;
        if (AndroidInstantRuntime.support(var4, "19879")) {
            var4.ipc$dispatch("19879", new Object[]{this, callback, openId, alias});
        } else {
            WKTrace trace = null;

            try {
                trace = TraceUtil.startTrace("[TAG] UserServ");
                if (openId <= 0L) {
                    CallbackUtils.onException(callback, "101002", "PARAMETER_ERR unavailable openId");
                    trace.error("[API] param err " + openId);
                } else if (alias != null && alias.length() > 256) {
                    CallbackUtils.onException(callback, "101002", "PARAMETER_ERR alias too long");
                    trace.error("[API] param err alias too long len=" + alias.length());
                } else {
                    trace.info("[API] updateAlias " + openId);
                    if (IMUtils.isLogin(callback)) {
                        (new IMTask<Void, User>(callback, true, IMContext.getInstance().getUserExecutor()) {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onExecuteRpc(Void param, Callback<User> rpcCallback) {
                                IpChange var3 = $ipChange;
                                if (AndroidInstantRuntime.support(var3, "19353")) {
                                    var3.ipc$dispatch("19353", new Object[]{this, param, rpcCallback});
                                } else {
                                    WKTrace trace = null;

                                    try {
                                        trace = TraceUtil.startTrace("[TAG] UserServ");
                                        User user = ModuleCenter.getInstance().getUserCache().queryUserByOpenId(openId);
                                        // The RPC is skipped only when the user is cached and
                                        // already has the requested alias, with two nulls counting
                                        // as equal. Example: cached "a" with requested "a" answers
                                        // locally, and so do cached null with requested null.
                                        // Cached "b" with requested null, cached null with
                                        // requested "a", or no cached user all send the update.
                                        if (user == null || (alias == null || !alias.equals(user.alias())) && (alias != null || user.alias() != null)) {
                                            AliasModel aliasModel = new AliasModel();
                                            aliasModel.openId = openId;
                                            aliasModel.alias = alias;
                                            // The model carries only openId and alias, so a null
                                            // alias is sent as null.
                                            ModuleCenter.getInstance().getUserRpc().updateUserRemark(1, aliasModel, rpcCallback);
                                        } else {
                                            trace.info("[API] get from local");
                                            // The local answer completes the outer method's
                                            // callback with the cached user and sends nothing to
                                            // the server.
                                            CallbackUtils.onSuccess(callback, user);
                                        }
                                    } finally {
                                        TraceUtil.endTrace(trace);
                                    }

                                }
                            }

                            @Override
                            public RPCResult onAfterRpc(RPCResult rpcResult) {
                                IpChange var2 = $ipChange;
                                if (AndroidInstantRuntime.support(var2, "19347")) {
                                    return (RPCResult) var2.ipc$dispatch("19347", new Object[]{this, rpcResult});
                                } else {
                                    if (rpcResult.mIsSuccess) {
                                        User user = rpcResult.mRpcResult;
                                        // The requested alias is written to the cache together
                                        // with the pinyin taken from the server's user. The result
                                        // is replaced by a fresh cache read only when
                                        // updateRemarkAlias reports a change, otherwise the
                                        // server's user is returned.
                                        boolean updated = ModuleCenter.getInstance().getUserCache().updateRemarkAlias(openId, alias, user.aliasPinyin());
                                        if (updated) {
                                            rpcResult.mRpcResult = ModuleCenter.getInstance().getUserCache().queryUserByOpenId(openId);
                                        }
                                    }

                                    return rpcResult;
                                }
                            }
                        }).start();
                    }

                }
            } finally {
                TraceUtil.endTrace(trace);
            }
        }
    }

    /**
     * This method is not one of the UserService overrides. It forwards the open id map unchanged
     * to UserConverterImpl.updateUsers.
     */
    public void updateUsers(Map<Long, Long> openIdMap) {
        IpChange var2 = $ipChange;
        if (AndroidInstantRuntime.support(var2, "20067")) {
            var2.ipc$dispatch("20067", new Object[]{this, openIdMap});
        } else {
            UserConverterImpl.updateUsers(openIdMap);
        }
    }

    /**
     * The constructor is private, so the only instance is the one created by UserServiceHolder.
     */
    private UserServiceImpl() {
    }

    /**
     * Sync listener that handles a too-long signal by acknowledging it and then refetching every
     * user's remark through the service.
     */
    public static class UserRemarkSyncListener implements SyncEventListener {
        private static transient IpChange $ipChange;

        public UserRemarkSyncListener() {
        }

        @Override
        public void onTooLong2(final SyncAck ack) {
            IpChange var2 = $ipChange;
            if (AndroidInstantRuntime.support(var2, "19398")) {
                var2.ipc$dispatch("19398", new Object[]{this, ack});
            } else {
                // The ack is confirmed before the fetch starts, so the fetch's outcome cannot
                // change it, and a null ack is skipped.
                if (ack != null) {
                    ack.success();
                }

                // The service is looked up through IMEngine rather than getInstance, so the fetch
                // is done by whatever UserService the engine returns.
                UserService service = IMEngine.getIMService(UserService.class);
                service.fetchUsersRemark(new Callback<List<User>>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onSuccess(List<User> data) {
                        IpChange var2 = $ipChange;
                        if (AndroidInstantRuntime.support(var2, "19389")) {
                            var2.ipc$dispatch("19389", new Object[]{this, data});
                        } else {
                            // The outcome is only logged. On success, the data has already been
                            // merged into the cache by fetchUsersRemark's onAfterRpc.
                            TraceUtil.infoOnce("[SYNC] UserServ", "fetch suc alias in too long2");
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        IpChange var3 = $ipChange;
                        if (AndroidInstantRuntime.support(var3, "19381")) {
                            var3.ipc$dispatch("19381", new Object[]{this, code, reason});
                        } else {
                            TraceUtil.errorOnce("[SYNC] UserServ", "fetch fail alias in too long2 code:" + code + " reason:" + reason);
                        }
                    }

                    @Override
                    public void onProgress(List<User> data, int progress) {
                        IpChange var3 = $ipChange;
                        if (AndroidInstantRuntime.support(var3, "19384")) {
                            var3.ipc$dispatch("19384", new Object[]{this, data, progress});
                        }
                    }
                });
            }
        }
    }

    /**
     * Lazy holder: instance is created when this class is first initialised, which happens inside
     * getInstance.
     */
    private static class UserServiceHolder {
        public static UserServiceImpl instance = new UserServiceImpl();

        private UserServiceHolder() {
        }
    }
}
