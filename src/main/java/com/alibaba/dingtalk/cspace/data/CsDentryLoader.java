/*
 * Loads a cloud-space entry asynchronously by chaining callbacks. loadDentry checks the request
 * and fetches the entry by RPC unless the id marks the space root. It then hands off to optional
 * extension-info and space-info stages, and finally to a root-entry stage. Each stage either skips
 * itself when its flag is off or fills part of the CsDentry held by the Request, then calls the
 * next stage from its callback. The Request is the shared mutable state of the whole chain: it
 * carries the flags, the result object and the space and entry ids, which a found link may rewrite
 * midway. Every outcome reaches the caller through notifySuccess or notifyException, and both post
 * the callback to the main looper.
 */
package com.alibaba.dingtalk.cspace.data;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.model.CsDentry;
import com.alibaba.dingtalk.cspace.model.CsSpace;
import com.alibaba.dingtalk.cspace.model.DentryExtModel;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * All members are static. A Request passed to loadDentry is written to by the stages (dentry,
 * spaceId, dentryId), so after success it holds the resolved ids rather than only the ones the
 * caller set.
 */
public class CsDentryLoader {
    private static transient IpChange $ipChange;
    public static final String TAG = "CsDentryLoader";

    private static void loadDentryExtInfo(final Request request, final ApiEventListener<CsDentry> listener) {
        // Every method here starts with this check: when AndroidInstantRuntime reports support for
        // the method's key, the call is forwarded to the IpChange instance with the arguments and
        // the body below is not run.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39723")) {
            change.ipc$dispatch("39723", new Object[]{request, listener});
            return;
        }
        // Without the flag the extension lookup is skipped entirely and the chain moves straight
        // to the space-info stage.
        if (!request.isWithDentryExtInfo()) {
            loadSpaceInfo(request, listener);
            return;
        }
        // getDentry returns the CsDentry that loadDentry's RPC callback installed, so the ext
        // model attached below ends up in the final result.
        final CsDentry csDentry = request.getDentry();
        ApiEventListener extListener = new ApiEventListener<Map<String, DentryExtModel>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(Map<String, DentryExtModel> extModelMap) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "39311")) {
                    change.ipc$dispatch("39311", new Object[]{this, extModelMap});
                    return;
                }
                // A null map, an empty map and a map lacking this entry's id all end as
                // RESULT_NULL with the generic failure text, routed through this listener's own
                // onException to notifyException.
                if (extModelMap != null && !extModelMap.isEmpty()) {
                    // Looked up by the request's current dentryId, which is the link target's id
                    // if loadDentry rewrote it; e.g. request (A, 5) resolved to (B, 9) queries
                    // space B and reads key 9.
                    DentryExtModel extModel = extModelMap.get(request.getDentryId());
                    if (extModel == null) {
                        onException("RESULT_NULL", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
                        return;
                    } else {
                        csDentry.setDentryExtModel(extModel);
                        // The chain continues only after the ext model is stored, so later stages
                        // and the delivered result already carry it.
                        loadSpaceInfo(request, listener);
                        return;
                    }
                }
                onException("RESULT_NULL", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
            }

            // Progress is not forwarded to the caller's listener.
            @Override
            public void onProgress(Object data, int progress) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "39332")) {
                    change.ipc$dispatch("39332", new Object[]{this, data, progress});
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "39322")) {
                    change.ipc$dispatch("39322", new Object[]{this, errorCode, errorMsg});
                    return;
                }
                notifyException(errorCode, errorMsg, listener);
            }
        };
        // The RPC takes a list, so the single entry model is wrapped; the answer is a map read by
        // entry id above.
        List dentryModels = Collections.singletonList(csDentry.getDentryModel());
        SpaceRPC.getInstance().getDentryExtMap(request.getSpaceId(), dentryModels, extListener);
    }

    private static void loadSpaceInfo(final Request request, final ApiEventListener<CsDentry> listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39733")) {
            change.ipc$dispatch("39733", new Object[]{request, listener});
            return;
        }
        // Without space info the chain goes to loadRootDentry, whose own check then sends success
        // without touching the dentry.
        if (!request.isWithSpaceInfo()) {
            loadRootDentry(request, listener);
            return;
        }
        final CsDentry csDentry = request.getDentry();
        ApiEventListener<CsSpace> spaceListener = new ApiEventListener<CsSpace>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(CsSpace csSpace) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "39360")) {
                    change.ipc$dispatch("39360", new Object[]{this, csSpace});
                    return;
                }
                // A null space is reported as RESULT_NULL instead of being passed on, because
                // loadRootDentry may build the root entry from it.
                if (csSpace == null) {
                    onException("RESULT_NULL", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
                    return;
                }
                // The space must be on the shared CsDentry before loadRootDentry runs, since that
                // stage reads getSpace().
                csDentry.setSpace(csSpace);
                loadRootDentry(request, listener);
            }

            @Override
            public void onProgress(Object data, int progress) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "39399")) {
                    change.ipc$dispatch("39399", new Object[]{this, data, progress});
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "39374")) {
                    change.ipc$dispatch("39374", new Object[]{this, errorCode, errorMsg});
                    return;
                }
                notifyException(errorCode, errorMsg, listener);
            }
        };
        // Space loading is delegated to CsSpaceLoader with the space id and the legacy co-folder,
        // org-info and cache flags copied from this request; the dentry id and ext flag are not
        // passed.
        CsSpaceLoader.loadSpace(CsSpaceLoader.Request.create().setSpaceId(request.getSpaceId()).setWithLegacyCoFolderSpaceInfo(request.isWithLegacyCoFolderSpaceInfo()).setWithOrgInfo(request.isWithOrgInfo()).setUseCache(request.isUseCache()), spaceListener);
    }

    private static void loadRootDentry(Request request, ApiEventListener<CsDentry> listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39747")) {
            change.ipc$dispatch("39747", new Object[]{request, listener});
            return;
        }
        // Only a root request with space info needs its entry built. Every other request goes
        // straight to success: a non-root one already holds the fetched entry, and a root one
        // without space info holds the empty CsDentry created by getDentry.
        if (!request.isWithSpaceInfo() || !request.isRootFolder2()) {
            notifySuccess(request, listener);
            return;
        }
        CsDentry csDentry = request.getDentry();
        // A root request never called infoDentry, so its entry model is generated from the space
        // set in the previous stage; this line is only reached when loadSpaceInfo has just set
        // that space.
        csDentry.setDentryModel(ModelConvertTools.genSpaceRootDentry(csDentry.getSpace()));
        notifySuccess(request, listener);
    }

    private static void notifyException(final String errorCode, final String errorMsg, final ApiEventListener<CsDentry> listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39755")) {
            change.ipc$dispatch("39755", new Object[]{errorCode, errorMsg, listener});
            return;
        }
        // Posting to the main looper delivers errors on the main thread whatever thread the RPC
        // callback used, and always after the current call returns, even for INVALID_PARAM raised
        // inside loadDentry.
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "39443")) {
                    change.ipc$dispatch("39443", new Object[]{this});
                    return;
                }
                // loadDentry already returns early for a null listener, but the check is repeated
                // inside the Runnable.
                if (listener != null) {
                    listener.onException(errorCode, errorMsg);
                }
            }
        });
    }

    private static void notifySuccess(final Request request, final ApiEventListener<CsDentry> listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39761")) {
            change.ipc$dispatch("39761", new Object[]{request, listener});
            return;
        }
        // Same posting as notifyException; the delivered value is the Request's CsDentry, created
        // by getDentry if no stage set one.
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "39425")) {
                    change.ipc$dispatch("39425", new Object[]{this});
                    return;
                }
                if (listener != null) {
                    listener.onDataReceived(request.getDentry());
                }
            }
        });
    }

    /**
     * Checks run in this order. A null listener ends the call with no work and no callback. A null
     * request or empty space id reports INVALID_PARAM. A root id skips the entry RPC and goes to
     * space info. Any other id is fetched first.
     */
    public static void loadDentry(final Request request, final ApiEventListener<CsDentry> listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39718")) {
            change.ipc$dispatch("39718", new Object[]{request, listener});
            return;
        }
        if (listener == null) {
            return;
        } else if (request == null || TextUtils.isEmpty(request.getSpaceId())) {
            notifyException("INVALID_PARAM", CSpaceUtils.getString(R.string.dt_cspace_invalid_param_tip), listener);
        } else if (request.isRootFolder2()) {
            loadSpaceInfo(request, listener);
        } else {
            ApiEventListener dentryListener = new ApiEventListener<DentryModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(DentryModel dentryModel) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "39255")) {
                        change.ipc$dispatch("39255", new Object[]{this, dentryModel});
                        return;
                    }
                    // A null model becomes RESULT_NULL through this listener's onException, which
                    // forwards to notifyException.
                    if (dentryModel == null) {
                        onException("RESULT_NULL", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
                        return;
                    }
                    // A fresh CsDentry replaces any dentry set earlier on the request, so each
                    // fetch starts the result object anew.
                    CsDentry csDentry = CsDentry.create();
                    csDentry.setDentryModel(dentryModel);
                    request.setDentry(csDentry);
                    String findSpaceId = dentryModel.getSpaceId();
                    String findDentryId = dentryModel.getServerId();
                    // the dentry may be a link; follow it to the real space and file
                    if (!TextUtils.equals(request.getSpaceId(), findSpaceId) || !TextUtils.equals(request.getDentryId(), findDentryId)) {
                        TraceUtils.trace("CSpace", TAG, StringUtils.getAppendString("CsDentryLoader.loadDentry: found dentryLink, and sync to request data: (spaceId, fileId) ", "(", request.getSpaceId(), ", ", request.getDentryId(), ") -> (", findSpaceId, ", ", findDentryId, ")"));
                        // Rewriting the request makes the later ext and space stages query the
                        // link's target space and entry instead of the ids the caller passed; the
                        // trace logs both pairs.
                        request.setSpaceId(findSpaceId);
                        request.setDentryId(findDentryId);
                    }
                    loadDentryExtInfo(request, listener);
                }

                @Override
                public void onProgress(Object data, int progress) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "39284")) {
                        change.ipc$dispatch("39284", new Object[]{this, data, progress});
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "39270")) {
                        change.ipc$dispatch("39270", new Object[]{this, errorCode, errorMsg});
                        return;
                    }
                    notifyException(errorCode, errorMsg, listener);
                }
            };
            // The fetch uses the ids as the caller set them; the callback above decides whether
            // they change.
            SpaceRPC.getInstance().infoDentry(request.getSpaceId(), request.getDentryId(), dentryListener);
        }
    }

    /**
     * Builder-style request in which every public setter returns this for chaining. The
     * package-private dentry accessors let the loader stages share the result object.
     */
    public static class Request {
        private static transient IpChange $ipChange;
        private CsDentry dentry;
        /**
         * Defaults to "0", which isRootFolder2 treats as root, so a Request built without
         * setDentryId loads the space root.
         */
        private String dentryId = "0";
        private String spaceId;
        private int spaceType = -1;
        /**
         * Forwarded to the CsSpaceLoader request built in loadSpaceInfo.
         */
        private boolean useCache;
        private boolean withDentryExtInfo;
        private boolean withSpaceInfo;

        public static Request create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39478")) {
                return (Request) change.ipc$dispatch("39478", new Object[0]);
            }
            return new Request();
        }

        private Request() {
        }

        public Request setWithDentryExtInfo(boolean withDentryExtInfo) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39637")) {
                return (Request) change.ipc$dispatch("39637", new Object[]{this, withDentryExtInfo});
            }
            this.withDentryExtInfo = withDentryExtInfo;
            return this;
        }

        public Request setWithLegacyCoFolderSpaceInfo(boolean withLegacyCoFolderSpaceInfo) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39650")) {
                return (Request) change.ipc$dispatch("39650", new Object[]{this, withLegacyCoFolderSpaceInfo});
            }
            this.withLegacyCoFolderSpaceInfo = withLegacyCoFolderSpaceInfo;
            return this;
        }

        /**
         * Forwarded, together with withOrgInfo, to the CsSpaceLoader request built in
         * loadSpaceInfo.
         */
        private boolean withLegacyCoFolderSpaceInfo;
        private boolean withOrgInfo;

        public Request setDentryId(String dentryId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39591")) {
                return (Request) change.ipc$dispatch("39591", new Object[]{this, dentryId});
            }
            this.dentryId = dentryId;
            return this;
        }

        public Request setSpaceId(String spaceId) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39611")) {
                return (Request) change.ipc$dispatch("39611", new Object[]{this, spaceId});
            }
            this.spaceId = spaceId;
            return this;
        }

        public Request setSpaceType(int spaceType) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39619")) {
                return (Request) change.ipc$dispatch("39619", new Object[]{this, spaceType});
            }
            this.spaceType = spaceType;
            return this;
        }

        public Request setUseCache(boolean useCache) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39623")) {
                return (Request) change.ipc$dispatch("39623", new Object[]{this, useCache});
            }
            this.useCache = useCache;
            return this;
        }

        public Request setWithOrgInfo(boolean withOrgInfo) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39663")) {
                return (Request) change.ipc$dispatch("39663", new Object[]{this, withOrgInfo});
            }
            this.withOrgInfo = withOrgInfo;
            return this;
        }

        public Request setWithSpaceInfo(boolean withSpaceInfo) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39675")) {
                return (Request) change.ipc$dispatch("39675", new Object[]{this, withSpaceInfo});
            }
            this.withSpaceInfo = withSpaceInfo;
            return this;
        }

        public String getDentryId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39482")) {
                return (String) change.ipc$dispatch("39482", new Object[]{this});
            }
            return this.dentryId;
        }

        public String getSpaceId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39497")) {
                return (String) change.ipc$dispatch("39497", new Object[]{this});
            }
            return this.spaceId;
        }

        public int getSpaceType() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39505")) {
                return (Integer) change.ipc$dispatch("39505", new Object[]{this});
            }
            return this.spaceType;
        }

        public boolean isUseCache() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39532")) {
                return (Boolean) change.ipc$dispatch("39532", new Object[]{this});
            }
            return this.useCache;
        }

        public boolean isWithDentryExtInfo() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39545")) {
                return (Boolean) change.ipc$dispatch("39545", new Object[]{this});
            }
            return this.withDentryExtInfo;
        }

        public boolean isWithLegacyCoFolderSpaceInfo() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39559")) {
                return (Boolean) change.ipc$dispatch("39559", new Object[]{this});
            }
            return this.withLegacyCoFolderSpaceInfo;
        }

        public boolean isWithOrgInfo() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39567")) {
                return (Boolean) change.ipc$dispatch("39567", new Object[]{this});
            }
            return this.withOrgInfo;
        }

        public boolean isWithSpaceInfo() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39579")) {
                return (Boolean) change.ipc$dispatch("39579", new Object[]{this});
            }
            return this.withSpaceInfo;
        }

        CsDentry getDentry() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39487")) {
                return (CsDentry) change.ipc$dispatch("39487", new Object[]{this});
            }
            // Created on first access, so stages and notifySuccess never see a null dentry even
            // when no RPC set one.
            if (this.dentry == null) {
                this.dentry = CsDentry.create();
            }
            return this.dentry;
        }

        /**
         * Called by loadDentry's RPC callback to install the fetched entry before the ext and
         * space stages run.
         */
        void setDentry(CsDentry dentry) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39607")) {
                change.ipc$dispatch("39607", new Object[]{this, dentry});
                return;
            }
            this.dentry = dentry;
        }

        // an empty or "0" dentry id denotes the space's root folder
        boolean isRootFolder2() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39520")) {
                return (Boolean) change.ipc$dispatch("39520", new Object[]{this});
            }
            // A null id also counts as root because TextUtils.isEmpty accepts null; any other id,
            // e.g. "12", goes through the entry RPC.
            return TextUtils.isEmpty(getDentryId()) || TextUtils.equals(getDentryId(), "0");
        }

        @Override
        public String toString() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39684")) {
                return (String) change.ipc$dispatch("39684", new Object[]{this});
            }
            // The dump lists the ids, every flag and the computed root check; the dentry object
            // itself is not printed.
            DDStringBuilder ddb = DDStringBuilderProxy.getDDStringBuilder();
            ddb.append("CsDentryLoader.Request{");
            ddb.append("spaceId='").append(this.spaceId).append('\'');
            ddb.append(", dentryId='").append(this.dentryId).append('\'');
            ddb.append(", spaceType=").append(this.spaceType);
            ddb.append(", withDentryExtInfo=").append(this.withDentryExtInfo);
            ddb.append(", withSpaceInfo=").append(this.withSpaceInfo);
            ddb.append(", withLegacyCoFolderSpaceInfo=").append(this.withLegacyCoFolderSpaceInfo);
            ddb.append(", withOrgInfo=").append(this.withOrgInfo);
            ddb.append(", useCache=").append(this.useCache);
            ddb.append(", isRootFolder()=").append(isRootFolder2());
            ddb.append('}');
            return ddb.toString();
        }
    }
}
