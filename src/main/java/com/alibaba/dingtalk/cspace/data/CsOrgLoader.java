/*
 * Resolves an organisation's name into a CsOrg and hands it to a listener through the main looper.
 * loadOrg first tries CsCache when the request asks for it. Otherwise it looks the name up through
 * OrgUtil, fills the request's CsOrg and writes it to the cache. The Request carries the org id,
 * the flags and the result object, which notifySuccess reads when its posted Runnable runs. The
 * lookups happen within loadOrg's own call; only the callback is deferred.
 */
package com.alibaba.dingtalk.cspace.data;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.data.cache.CsCache;
import com.alibaba.dingtalk.cspace.model.CsOrg;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.OrgUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CsOrgLoader {
    private static transient IpChange $ipChange;

    /**
     * Errors are posted to the main looper, so the listener runs on the main thread after loadOrg
     * has returned.
     */
    private static void notifyException(final String errorCode, final String errorMsg, final ApiEventListener<CsOrg> listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40002")) {
            change.ipc$dispatch("40002", new Object[]{errorCode, errorMsg, listener});
            return;
        }
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "39804")) {
                    change.ipc$dispatch("39804", new Object[]{this});
                    return;
                }
                if (listener != null) {
                    listener.onException(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Delivers getOrg2(), which creates an empty CsOrg if none was set, so the listener receives a
     * non-null org even when no name was found.
     */
    private static void notifySuccess(final Request request, final ApiEventListener<CsOrg> listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40018")) {
            change.ipc$dispatch("40018", new Object[]{request, listener});
            return;
        }
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "39790")) {
                    change.ipc$dispatch("39790", new Object[]{this});
                    return;
                }
                if (listener != null) {
                    listener.onDataReceived(request.getOrg2());
                }
            }
        });
    }

    /**
     * A null listener returns with no work and a null request reports INVALID_PARAM. Every other
     * path ends in notifySuccess; an unknown org is not treated as a failure.
     */
    public static void loadOrg(Request request, ApiEventListener<CsOrg> listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "39977")) {
            change.ipc$dispatch("39977", new Object[]{request, listener});
            return;
        }
        CsOrg org;
        if (listener == null) {
            return;
        } else if (request == null) {
            notifyException("INVALID_PARAM", CSpaceUtils.getString(R.string.dt_cspace_invalid_param_tip), listener);
        } else {
            // With useCache on, a cached org ends the lookup and replaces the request's org; a
            // cache miss falls through to the name lookup.
            if (request.isUseCache()) {
                org = CsCache.getInstance().getOrg(request.getOrgId());
                if (org != null) {
                    request.setOrg(org);
                    notifySuccess(request, listener);
                    return;
                }
            }
            // orgId is 0 when setOrgId was never called, and that value is looked up like any
            // other.
            String orgName = OrgUtil.getOrgName(request.getOrgId());
            // Only a non-empty name fills the org and updates the cache. For example, orgId 100
            // with an empty name gives the listener an empty CsOrg and leaves CsCache unchanged.
            if (!TextUtils.isEmpty(orgName)) {
                org = request.getOrg2();
                org.setId(request.getOrgId());
                org.setName(orgName);
                // The cache is written whether or not useCache was set on this request.
                CsCache.getInstance().updateOrg(request.getOrgId(), request.getOrg2());
            }
            notifySuccess(request, listener);
        }
    }

    /**
     * Chainable builder; the org accessors are package-private, so only loader code reads or sets
     * the result.
     */
    public static class Request {
        private static transient IpChange $ipChange;
        private long orgId;
        private CsOrg org;
        private boolean withQuota;
        private boolean useCache;

        public static Request create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39833")) {
                return (Request) change.ipc$dispatch("39833", new Object[0]);
            }
            return new Request();
        }

        private Request() {
        }

        public Request setOrgId(long id) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39900")) {
                return (Request) change.ipc$dispatch("39900", new Object[]{this, id});
            }
            this.orgId = id;
            return this;
        }

        public Request setWithQuota(boolean withQuota) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39932")) {
                return (Request) change.ipc$dispatch("39932", new Object[]{this, withQuota});
            }
            this.withQuota = withQuota;
            return this;
        }

        public Request setUseCache(boolean useCache) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39922")) {
                return (Request) change.ipc$dispatch("39922", new Object[]{this, useCache});
            }
            this.useCache = useCache;
            return this;
        }

        public long getOrgId() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39844")) {
                return (Long) change.ipc$dispatch("39844", new Object[]{this});
            }
            return this.orgId;
        }

        public boolean isWithQuota() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39889")) {
                return (Boolean) change.ipc$dispatch("39889", new Object[]{this});
            }
            return this.withQuota;
        }

        public boolean isUseCache() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39879")) {
                return (Boolean) change.ipc$dispatch("39879", new Object[]{this});
            }
            return this.useCache;
        }

        /**
         * Creates the result org on first access, so loadOrg can fill fields directly and
         * notifySuccess never delivers null.
         */
        CsOrg getOrg2() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39869")) {
                return (CsOrg) change.ipc$dispatch("39869", new Object[]{this});
            }
            if (this.org == null) {
                this.org = CsOrg.create();
            }
            return this.org;
        }

        /**
         * Used to adopt the cached instance, which is then the object delivered to the listener.
         */
        void setOrg(CsOrg org) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39910")) {
                change.ipc$dispatch("39910", new Object[]{this, org});
                return;
            }
            this.org = org;
        }

        @Override
        public String toString() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "39942")) {
                return (String) change.ipc$dispatch("39942", new Object[]{this});
            }
            // Prints the id and flags only; the org is left out.
            DDStringBuilder ddb = DDStringBuilderProxy.getDDStringBuilder();
            ddb.append("CsOrgLoader.Request{");
            ddb.append("orgId=").append(this.orgId);
            ddb.append(", withQuota=").append(this.withQuota);
            ddb.append(", useCache=").append(this.useCache);
            ddb.append('}');
            return ddb.toString();
        }
    }
}
