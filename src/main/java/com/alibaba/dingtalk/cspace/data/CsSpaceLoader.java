/*
 * Loads one space's details through a chain of asynchronous steps and reports the result to a
 * single listener. loadSpace checks the request and answers from CsCache when that is allowed.
 * Otherwise it calls SpaceRPC, converts the model, and refreshes the space and ACL caches. It then
 * hands off to loadWithLegacyInfo and loadWithOrgInfo, which may fetch the org through
 * CsOrgLoader. Request carries the flags and the CsSpace being built, and each step reads and
 * updates that one object. Results reach the listener through callbackSuccess or callbackError.
 */
package com.alibaba.dingtalk.cspace.data;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.data.cache.CsCache;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.model.CsOrg;
import com.alibaba.dingtalk.cspace.model.CsSpace;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

/**
 * Description :  加载空间信息
 *
 */
public class CsSpaceLoader {

    /**
     * Second step after the space RPC. If the legacy flag is off, it goes straight on to the org
     * step, so org info is fetched whenever the org flag is set.
     */
    private static void loadWithLegacyInfo(final Request request, final ApiEventListener<CsSpace> listener) {
        if (!request.isWithLegacyCoFolderSpaceInfo()) {
            loadWithOrgInfo(request, listener);
            return;
        }

        // 确保空间对象已创建
        request.getSpace2();
        // With the legacy flag set the flow is the same as without it: getSpace2 above returns the
        // space stored from the RPC, so nothing extra is loaded before the org step.
        loadWithOrgInfo(request, listener);
    }

    /**
     * Third step: fetches the org only when withOrgInfo is set and the space already holds an org
     * with a positive id; otherwise it reports the space as it is. For example, an org id of 0
     * skips the fetch and succeeds with the org left as converted.
     */
    private static void loadWithOrgInfo(final Request request, final ApiEventListener<CsSpace> listener) {
        if (!request.isWithOrgInfo()) {
            callbackSuccess(request, listener);
            return;
        }

        final CsSpace space = request.getSpace2();
        CsOrg org = space.getOrg();
        if (org != null && org.getId() > 0) {
            ApiEventListener<CsOrg> callback = new ApiEventListener<CsOrg>() {
                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onDataReceived(CsOrg org) {
                    // A null org becomes a RESULT_NULL failure through this listener's own
                    // onException, so the caller gets an error rather than a space without org
                    // details.
                    if (org == null) {
                        onException("RESULT_NULL", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
                        return;
                    }
                    // This changes the same CsSpace object that loadSpace stored in CsCache, so
                    // the cached entry also gains the loaded org.
                    space.setOrg(org);
                    callbackSuccess(request, listener);
                }

                @Override
                public void onException(String reason, String reasonMsg) {
                    callbackError(reason, reasonMsg, listener);
                }
            };
            // The org lookup follows the request's useCache flag, so a load that skips the space
            // cache also skips the org cache.
            CsOrgLoader.loadOrg(CsOrgLoader.Request.create().setOrgId(org.getId()).setUseCache(request.isUseCache()), callback);
        } else {
            callbackSuccess(request, listener);
        }
    }

    private static void callbackError(String reason, String reasonMsg, ApiEventListener<CsSpace> listener) {
        CSpaceUtils.callbackErrorOnMainThread(reason, reasonMsg, listener);
    }

    /**
     * A null request produces no callback at all; loadSpace has already rejected null requests
     * before the chain reaches this point.
     */
    private static void callbackSuccess(Request request, ApiEventListener<CsSpace> listener) {
        if (request == null) {
            return;
        }
        CsSpace space = request.getSpace2();
        CSpaceUtils.callbackSuccessOnMainThread(space, listener);
    }

    /**
     * Entry point. With no listener it does nothing. A null request or an empty space id fails
     * with INVALID_PARAM before any cache or RPC access.
     */
    public static void loadSpace(final Request request, final ApiEventListener<CsSpace> listener) {
        if (listener == null) {
            return;
        }

        if (request == null || TextUtils.isEmpty(request.getSpaceId())) {
            callbackError("INVALID_PARAM", CSpaceUtils.getString(R.string.dt_cspace_invalid_param_tip), listener);
            return;
        }

        // A cache hit answers at once with the cached object itself and skips the legacy and org
        // steps, so the org flag has no effect on this path.
        if (request.isUseCache()) {
            CsSpace cacheSpace = CsCache.getInstance().getSpace(request.getSpaceId());
            if (cacheSpace != null) {
                request.setSpace(cacheSpace);
                callbackSuccess(request, listener);
                return;
            }
        }

        // 加载空间信息
        final ApiEventListener<CSpaceSpaceModel> callback = new ApiEventListener<CSpaceSpaceModel>() {
            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onDataReceived(CSpaceSpaceModel model) {
                // A null model is reported as RESULT_NULL through onException, so it shares the
                // one error path.
                if (model == null) {
                    onException("RESULT_NULL", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
                    return;
                }

                CsSpace space = ModelConvertTools.genCsSpace(model);

                request.setSpace(space);

                // 更新cache
                CsCache.getInstance().updateSpace(request.getSpaceId(), request.getSpace2());

                // ACL state is stored as "1" or "0" under the space id. When ACL is on, the
                // space's auth flag is also stored under a key built from the space id and "0".
                String aclFlag = space.isAclEnabled() ? "1" : "0";
                SpaceAclUtil.getInstance().putPublicSpaceAclEnableFlagToCache(space.getId(), aclFlag);
                if (space.isAclEnabled()) {
                    String aclCacheKey = SpaceAclUtil.getInstance().genAclCacheKey(space.getId(), "0");
                    SpaceAclUtil.getInstance().putFolderAuthFlagToCache(aclCacheKey, space.getAclAuthFlag());
                }

                // The chain continues here; the listener is only called from the later steps.
                loadWithLegacyInfo(request, listener);
            }

            @Override
            public void onException(String reason, String reasonMsg) {
                callbackError(reason, reasonMsg, listener);
            }
        };

        SpaceRPC.getInstance().infoSpace(request.getSpaceId(), false, callback);
    }


    /**
     * Mutable parameter object built with create() and the fluent setters. The loader also uses it
     * to carry the space between asynchronous steps, so reusing one instance for a second load
     * while the first is running would overwrite that shared space.
     */
    public static class Request {
        private String spaceId; // 空间id
        private boolean withLegacyCoFolderSpaceInfo; // 是否包含老钉盘协作空间信息
        private boolean withOrgInfo; // 是否包含org信息
        private boolean useCache; // 是否使用缓存数据
        private CsSpace space; // 内部逻辑使用的空间

        private Request() {
        }

        public static Request create() {
            return new Request();
        }

        /**
         * Package-private lazy accessor that creates an empty CsSpace on first use, so later steps
         * never see null. Once the RPC or the cache has set a space, it returns that object.
         */
        CsSpace getSpace2() {
            if (space == null) {
                space = CsSpace.create();
            }
            return space;
        }

        void setSpace(CsSpace space) {
            this.space = space;
        }

        public String getSpaceId() {
            return spaceId;
        }

        public boolean isUseCache() {
            return useCache;
        }

        public boolean isWithLegacyCoFolderSpaceInfo() {
            return withLegacyCoFolderSpaceInfo;
        }

        public boolean isWithOrgInfo() {
            return withOrgInfo;
        }

        public Request setSpaceId(String spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Request setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public Request setWithLegacyCoFolderSpaceInfo(boolean withLegacyCoFolderSpaceInfo) {
            this.withLegacyCoFolderSpaceInfo = withLegacyCoFolderSpaceInfo;
            return this;
        }

        public Request setWithOrgInfo(boolean withOrgInfo) {
            this.withOrgInfo = withOrgInfo;
            return this;
        }

        @Override
        public String toString() {
            // The internal space is left out, so the text shows only the inputs the caller set.
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append("CsSpaceLoader.Request{");
            sb.append("spaceId='").append(spaceId).append('\'');
            sb.append(", withLegacyCoFolderSpaceInfo=").append(withLegacyCoFolderSpaceInfo);
            sb.append(", withOrgInfo=").append(withOrgInfo);
            sb.append(", useCache=").append(useCache);
            sb.append('}');
            return sb.toString();
        }
    }
}
