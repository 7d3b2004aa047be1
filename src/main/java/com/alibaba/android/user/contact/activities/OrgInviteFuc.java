/*
 * Loads the invite info of an organisation or one of its departments and hands it to a single
 * listener, first from a local JSON cache and then from the server. The query methods read the
 * cache on a new background thread, post any cached object to the main looper as LOCAL, then start
 * a remote request. That request uses one shared handler that converts the reply, stores its JSON
 * under the key "orgId_deptId" and reports it as REMOTE. No network, server errors and null
 * replies all reach the listener's failure callback, and clean() drops the listener so later
 * results are discarded. Most methods first check whether the runtime supports a replacement for
 * them; if it does, they forward the call through it and skip their own body.
 */
package com.alibaba.android.user.contact.activities;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.idl.models.OrgInviteModel;
import com.alibaba.android.user.idl.services.PartyContactIService;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

public class OrgInviteFuc {
    /**
     * Checked at the top of most methods; when the runtime reports support for a method, the call
     * is dispatched through this object and the method's own body does not run.
     */
    private static transient IpChange $ipChange;
    /**
     * Thread name for the background workers started by the query and persist methods.
     */
    private static final String tag = "OrgInviteFuc";
    /**
     * Receives every result and failure; it is null after clean(), and each delivery path checks
     * for null before calling it.
     */
    OrgInviteFuncListener listener;
    /**
     * Cached together with the orgId and deptId it was created for; createRequestHandler compares
     * both ids before reusing it.
     */
    private RPCRequsetHandlerExt<OrgInviteModel, OrgInviteObject> requestHandler;
    private long handlerOrgId;
    private long handlerDeptId;

    /**
     * One query can produce a LOCAL result followed by a REMOTE one, or a LOCAL result followed by
     * a failure, so implementers must accept more than one call per query.
     */
    public interface OrgInviteFuncListener {
        void funcDidLoadInviteInfo(OrgInviteFuc orgInviteFuc, OrgInviteObject orgInviteObject, LoadFrom loadFrom);

        /**
         * errorCode is empty both when the network is down and when the server reply converts to
         * null.
         */
        void funcDidLoadInviteInfoFailed(OrgInviteFuc orgInviteFuc, String errorCode, String errorMessage);
    }

    /** The listener in the form Add2OrgActivity implements. */
    public interface InviteInfoListener extends OrgInviteFuncListener {
        /**
         * The default methods below map the three-argument callbacks onto these two, so
         * implementers write only these and the OrgInviteFuc argument is dropped.
         */
        void onInviteInfoLoaded(OrgInviteObject inviteObject, LoadFrom loadFrom);

        void onInviteInfoLoadFailed(String code, String reason);

        @Override
        default void funcDidLoadInviteInfo(OrgInviteFuc orgInviteFuc, OrgInviteObject orgInviteObject, LoadFrom loadFrom) {
            onInviteInfoLoaded(orgInviteObject, loadFrom);
        }

        @Override
        default void funcDidLoadInviteInfoFailed(OrgInviteFuc orgInviteFuc, String errorCode, String errorMessage) {
            onInviteInfoLoadFailed(errorCode, errorMessage);
        }
    }

    /** The listener in the form CreateOrgV4AddMembersActivity implements. */
    public interface InviteCallback extends OrgInviteFuncListener {
        void onInviteInfoLoaded(OrgInviteObject inviteObject, LoadFrom loadFrom);

        /**
         * Same mapping as InviteInfoListener, except that failures arrive here under a different
         * name.
         */
        void onInviteInfoError(String code, String reason);

        @Override
        default void funcDidLoadInviteInfo(OrgInviteFuc orgInviteFuc, OrgInviteObject orgInviteObject, LoadFrom loadFrom) {
            onInviteInfoLoaded(orgInviteObject, loadFrom);
        }

        @Override
        default void funcDidLoadInviteInfoFailed(OrgInviteFuc orgInviteFuc, String errorCode, String errorMessage) {
            onInviteInfoError(errorCode, errorMessage);
        }
    }

    /**
     * LOCAL marks an object parsed from the cache, REMOTE one converted from a server reply.
     */
    public enum LoadFrom {
        LOCAL,
        REMOTE
    }

    /**
     * The listener may be null; every delivery checks for it.
     */
    public OrgInviteFuc(OrgInviteFuncListener listener) {
        this.listener = listener;
    }

    /**
     * Returns whether the network is up. When it is not, it posts a failure to the main looper
     * with an empty code and the localized server_down text, and the caller then skips its
     * request.
     */
    private boolean checkNetworkAvailable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44159")) {
            return ((Boolean) ipChange.ipc$dispatch("44159", new Object[]{this})).booleanValue();
        }
        boolean result = AndTools.isNetworkAvailable(null);
        if (!result && this.listener != null) {
            // The message is resolved before posting, so the runnable only reads a final local.
            final String serverDownMessage = DingtalkBase.getInstance().getApplication().getString(R.string.server_down);
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44137")) {
                        ipChange.ipc$dispatch("44137", new Object[]{this});
                    } else if (OrgInviteFuc.this.listener != null) {
                        OrgInviteFuc.this.listener.funcDidLoadInviteInfoFailed(OrgInviteFuc.this, "", serverDownMessage);
                    }
                }
            });
        }
        return result;
    }

    /**
     * Example: orgId 100 with deptId -1 gives "100_-1", and orgId 100 with deptId 7 gives "100_7".
     * queryInviteInfo reads with this key and the handler writes with it.
     */
    private static String buildInviteCacheKey(long orgId, long deptId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44174")) {
            return (String) ipChange.ipc$dispatch("44174", new Object[]{Long.valueOf(orgId), Long.valueOf(deptId)});
        }
        DDStringBuilder cacheKeySB = DDStringBuilderProxy.getDDStringBuilder();
        cacheKeySB.append(String.valueOf(orgId)).append("_").append(String.valueOf(deptId));
        return cacheKeySB.toString();
    }

    /**
     * The handler is built on first use and reused for later requests on this instance with the
     * same orgId and deptId, including the invite switch.
     */
    private RPCRequsetHandlerExt<OrgInviteModel, OrgInviteObject> createRequestHandler(final long orgId, final long deptId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44180")) {
            return (RPCRequsetHandlerExt) ipChange.ipc$dispatch("44180", new Object[]{this, Long.valueOf(orgId), Long.valueOf(deptId)});
        } else if (this.requestHandler != null && this.handlerOrgId == orgId && this.handlerDeptId == deptId) {
            return this.requestHandler;
        } else {
            ApiEventListener<OrgInviteObject> apiListener = new ApiEventListener<OrgInviteObject>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String errorMessage) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44118")) {
                        ipChange.ipc$dispatch("44118", new Object[]{this, errorCode, errorMessage});
                        return;
                    }
                    // Server errors are passed through unchanged, with their code and message, and
                    // nothing is cached.
                    if (OrgInviteFuc.this.listener != null) {
                        OrgInviteFuc.this.listener.funcDidLoadInviteInfoFailed(OrgInviteFuc.this, errorCode, errorMessage);
                    }
                }

                @Override
                public void onDataReceived(final OrgInviteObject processedData) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44077")) {
                        ipChange.ipc$dispatch("44077", new Object[]{this, processedData});
                    } else if (processedData == null) {
                        if (OrgInviteFuc.this.listener != null) {
                            OrgInviteFuc.this.listener.funcDidLoadInviteInfoFailed(OrgInviteFuc.this, "", "");
                        }
                    } else {
                        // Uses the ids captured when the handler was built. These are the same ids
                        // queryInviteInfo used to read the cache, so the next query finds this
                        // reply.
                        OrgInviteFuc.this.persistInviteInfo(processedData, OrgInviteFuc.buildInviteCacheKey(orgId, deptId));
                        if (OrgInviteFuc.this.listener != null) {
                            OrgInviteFuc.this.listener.funcDidLoadInviteInfo(OrgInviteFuc.this, processedData, LoadFrom.REMOTE);
                        }
                    }
                }

                @Override
                public void onProgress(Object progressObject, int progressValue) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44122")) {
                        ipChange.ipc$dispatch("44122", new Object[]{this, progressObject, Integer.valueOf(progressValue)});
                    }
                }
            };
            // The ids are recorded before the handler is assigned; the next createRequestHandler
            // call compares against them.
            this.handlerOrgId = orgId;
            this.handlerDeptId = deptId;
            this.requestHandler = new RPCRequsetHandlerExt<OrgInviteModel, OrgInviteObject>(apiListener) {
                private static transient IpChange $ipChange;

                @Override
                public OrgInviteObject convertDo(OrgInviteModel model) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44132")) {
                        return (OrgInviteObject) ipChange.ipc$dispatch("44132", new Object[]{this, model});
                    }
                    OrgInviteObject data = OrgInviteObject.fromIDLModel(model);
                    // orgId is set from the captured id rather than taken from the model, so the
                    // converted object always carries the id the request was made for.
                    data.orgId = orgId;
                    return data;
                }
            };
            return this.requestHandler;
        }
    }

    /**
     * Only detaches the listener. Requests and cache writes already started still run to
     * completion, and their results are dropped at the listener null checks.
     */
    public void clean() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44167")) {
            ipChange.ipc$dispatch("44167", new Object[]{this});
            return;
        }
        this.listener = null;
    }

    /**
     * Does nothing for null info. Otherwise it writes on a new background thread and skips the
     * write when cacheKey is empty.
     */
    public void persistInviteInfo(final OrgInviteObject info, final String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44189")) {
            ipChange.ipc$dispatch("44189", new Object[]{this, info, cacheKey});
        } else if (info != null) {
            AndTools.createThread(tag).start(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44145")) {
                        ipChange.ipc$dispatch("44145", new Object[]{this});
                    } else if (!TextUtils.isEmpty(cacheKey)) {
                        // toJson runs on the worker thread, so info is serialized as it is when
                        // the thread reaches this line, not when persist was called.
                        ContactInterface.getInterfaceImpl().insertOrReplaceJson(cacheKey, info.toJson());
                    }
                }
            });
        }
    }

    /**
     * Organisation-level query: passes deptId -1, which is also the cache key's department part.
     */
    public void queryInviteInfo(long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44195")) {
            ipChange.ipc$dispatch("44195", new Object[]{this, Long.valueOf(orgId)});
            return;
        }
        queryInviteInfo(orgId, -1);
    }

    /**
     * Organisation-level form of queryNewInviteInfo.
     */
    public void queryNewInviteInfo(long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44270")) {
            ipChange.ipc$dispatch("44270", new Object[]{this, Long.valueOf(orgId)});
            return;
        }
        queryNewInviteInfo(orgId, -1);
    }

    /**
     * Always calls getDeptInviteInfo, whatever the organisation settings or deptId are. It reads
     * no cache, but the reply is still stored and delivered as REMOTE.
     */
    public void queryNewRemoteGroupInviteInfo(long orgId, long deptId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44275")) {
            ipChange.ipc$dispatch("44275", new Object[]{this, Long.valueOf(orgId), Long.valueOf(deptId)});
        } else if (checkNetworkAvailable()) {
            ServiceFactory.get(PartyContactIService.class).getDeptInviteInfo(orgId, deptId, createRequestHandler(orgId, deptId));
        }
    }

    /**
     * Picks the request from the organisation settings. Missing settings or isCcp false call
     * getOrgInviteInfo. isCcp true with deptId > 0 calls getDeptInviteInfo. Otherwise
     * getOrgInviteInfo is called. Example: isCcp true and deptId -1 give the organisation-level
     * call.
     */
    public void queryRemoteGroupInviteInfo(long orgId, long deptId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44282")) {
            ipChange.ipc$dispatch("44282", new Object[]{this, Long.valueOf(orgId), Long.valueOf(deptId)});
        } else if (checkNetworkAvailable()) {
            PartyContactIService plainService = ServiceFactory.get(PartyContactIService.class);
            PartyContactIService ccpService = ServiceFactory.get(PartyContactIService.class);
            // When reached from queryInviteInfo, this lookup runs on the worker thread, not the
            // main thread.
            OrganizationSettingsObject organizationSettingsObject = UserEngine.getInstance().getOrganizationSetting(orgId);
            if (organizationSettingsObject == null || !organizationSettingsObject.isCcp) {
                plainService.getOrgInviteInfo(orgId, createRequestHandler(orgId, deptId));
            } else if (deptId > 0) {
                ccpService.getDeptInviteInfo(orgId, deptId, createRequestHandler(orgId, deptId));
            } else {
                ccpService.getOrgInviteInfo(orgId, createRequestHandler(orgId, deptId));
            }
        }
    }

    /**
     * The reply goes through the handler for (orgId, -1), so the server's answer is cached under
     * "orgId_-1" and delivered as a REMOTE result, just like a query reply.
     */
    public void tryToggleGroupInvite(long orgId, boolean whetherOpen) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44284")) {
            ipChange.ipc$dispatch("44284", new Object[]{this, Long.valueOf(orgId), Boolean.valueOf(whetherOpen)});
        } else if (checkNetworkAvailable()) {
            // Logs the orgId and the requested state before the request is sent.
            TraceUtils.trace("contact_module_log", "dt_contact_group_invite_switch", "description: group invite  orgId: " + orgId + " whetherOpen: " + whetherOpen);
            ServiceFactory.get(PartyContactIService.class).setOrgInviteSwitch(orgId, whetherOpen, createRequestHandler(orgId, -1));
        }
    }

    /** The cached invite info of the organisation (deptId -1) or department, then the server's. */
    public void loadInviteInfo(long orgId, long deptId) {
        // Calls queryInviteInfo directly, without the runtime check the other methods make; a
        // deptId of 0 or less is treated as organisation-level there.
        queryInviteInfo(orgId, deptId);
    }

    /**
     * The whole lookup, cache read included, runs on a new thread, so the caller's thread never
     * touches storage.
     */
    public void queryInviteInfo(final long orgId, final long deptId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44269")) {
            ipChange.ipc$dispatch("44269", new Object[]{this, Long.valueOf(orgId), Long.valueOf(deptId)});
        } else {
            AndTools.createThread(tag).start(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44032")) {
                        ipChange.ipc$dispatch("44032", new Object[]{this});
                        return;
                    }
                    // Any deptId of 0 or less becomes -1. For example, orgId 100 with deptId 0
                    // reads "100_-1", so all organisation-level reads share one key, and the
                    // remote request receives -1 as well.
                    long cacheDeptId = deptId;
                    if (cacheDeptId <= 0) {
                        cacheDeptId = -1;
                    }
                    // Deliver the cached info first, then refresh from the server
                    String json = ContactInterface.getInterfaceImpl().getJsonContentByKey(OrgInviteFuc.buildInviteCacheKey(orgId, cacheDeptId));
                    // A missing or blank entry gives no LOCAL callback; the remote refresh below
                    // still runs.
                    if (!StringUtils.isBlank(json)) {
                        // Parsed on the worker thread; only the resulting object is handed to the
                        // main looper.
                        final OrgInviteObject cachedInfo = OrgInviteObject.fromJson(json);
                        MainLooperHandler.instance().post(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "44016")) {
                                    ipChange.ipc$dispatch("44016", new Object[]{this});
                                    return;
                                }
                                if (OrgInviteFuc.this.listener != null) {
                                    OrgInviteFuc.this.listener.funcDidLoadInviteInfo(OrgInviteFuc.this, cachedInfo, LoadFrom.LOCAL);
                                }
                            }
                        });
                    }
                    // Runs whether or not the cache was hit, from the worker thread. The LOCAL
                    // delivery has already been queued by the time the request starts.
                    OrgInviteFuc.this.queryRemoteGroupInviteInfo(orgId, cacheDeptId);
                }
            });
        }
    }

    /**
     * Same cache-first flow as queryInviteInfo, but the refresh goes through
     * queryNewRemoteGroupInviteInfo, which always requests department-level info.
     */
    public void queryNewInviteInfo(final long orgId, final long deptId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44273")) {
            ipChange.ipc$dispatch("44273", new Object[]{this, Long.valueOf(orgId), Long.valueOf(deptId)});
        } else {
            AndTools.createThread(tag).start(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "44064")) {
                        ipChange.ipc$dispatch("44064", new Object[]{this});
                        return;
                    }
                    // Same normalization as queryInviteInfo: 0 or less becomes -1 for both the
                    // cache key and the request.
                    long cacheDeptId = deptId;
                    if (cacheDeptId <= 0) {
                        cacheDeptId = -1;
                    }
                    // Deliver the cached info first, then refresh from the server
                    String json = ContactInterface.getInterfaceImpl().getJsonContentByKey(OrgInviteFuc.buildInviteCacheKey(orgId, cacheDeptId));
                    // No LOCAL callback for a blank entry; the remote request is still made.
                    if (!StringUtils.isBlank(json)) {
                        final OrgInviteObject cachedInfo = OrgInviteObject.fromJson(json);
                        MainLooperHandler.instance().post(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "44050")) {
                                    ipChange.ipc$dispatch("44050", new Object[]{this});
                                    return;
                                }
                                if (OrgInviteFuc.this.listener != null) {
                                    OrgInviteFuc.this.listener.funcDidLoadInviteInfo(OrgInviteFuc.this, cachedInfo, LoadFrom.LOCAL);
                                }
                            }
                        });
                    }
                    // Passes the normalized id, so getDeptInviteInfo receives -1 for
                    // organisation-level calls, and the reply is cached under the same key that
                    // was just read.
                    OrgInviteFuc.this.queryNewRemoteGroupInviteInfo(orgId, cacheDeptId);
                }
            });
        }
    }
}
