/*
 * Implements the micro app API by forwarding each call to the org micro app service found through
 * the service locator. Every call first obtains that service, and service() itself reports a
 * lookup failure to the callback, so callers only stop when it returns null. Success and failure
 * of the service calls are passed through deliver and fail, which both ignore a null callback. The
 * two try-out checks do not query suites: both ask the server for the signed-in user's authority
 * in the org found by corpId.
 */
package unnamed;

import com.alibaba.android.oa.idl.service.OrgMicroAPPIService;
import com.alibaba.dingtalk.oabase.idl.TryOutSuiteModel;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;

import java.util.List;

/**
 * {@link MicroAppApi} over the org micro app IDL service of the long connection. Results and
 * errors go to the callback; a missing service or org is reported as an error.
 */
public class MicroAppApiImpl implements MicroAppApi {

    /**
     * One shared instance is created eagerly; the class keeps no state of its own.
     */
    private static final MicroAppApiImpl INSTANCE = new MicroAppApiImpl();

    /** Authority value the server gives a user who may manage the org's apps. */
    private static final int AUTHORITY_ALLOWED = 1;

    public static MicroAppApiImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void queryTryOutSuites(Long orgId, Integer page, Integer pageSize, final VideoEncodeCallback<List<TryOutSuiteModel>> callback) {
        // A null service has already been reported as error "-1", so nothing more is done.
        OrgMicroAPPIService service = service(callback);
        if (service != null) {
            service.getSuiteList(orgId, page, pageSize, new LoadCallback<List<TryOutSuiteModel>>() {
                @Override
                public void onLoadSuccess(List<TryOutSuiteModel> result) {
                    deliver(callback, result);
                }

                @Override
                public void onException(String code, String reason, Throwable throwable) {
                    fail(callback, code, reason);
                }
            });
        }
    }

    @Override
    public void queryTryOutSuite(String productCode, Long orgId, final VideoEncodeCallback<TryOutSuiteModel> callback) {
        OrgMicroAPPIService service = service(callback);
        if (service != null) {
            service.getSuiteInfo(productCode, orgId, new LoadCallback<TryOutSuiteModel>() {
                @Override
                public void onLoadSuccess(TryOutSuiteModel result) {
                    deliver(callback, result);
                }

                @Override
                public void onException(String code, String reason, Throwable throwable) {
                    fail(callback, code, reason);
                }
            });
        }
    }

    /** Whether the signed-in user may try suites out for the org of corpId. */
    @Override
    public void checkTryOut(String productCode, String corpId, Boolean allowContact, VideoEncodeCallback<Boolean> callback) {
        // Answered through checkAuthority by the user's authority in the org of corpId.
        checkAuthority(corpId, callback);
    }

    /** Whether the signed-in user may try out the ordered suite for the org of corpId. */
    @Override
    public void checkTryOutOrder(String productCode, String orderId, String corpId, Boolean allowContact, VideoEncodeCallback<Boolean> callback) {
        checkAuthority(corpId, callback);
    }

    @Override
    public void updateVisibleScopes(long agentId, List<Long> deptScopes, List<String> userScopes, boolean hidden, final VideoEncodeCallback<Boolean> callback) {
        OrgMicroAPPIService service = service(callback);
        if (service != null) {
            service.updateOrgMicroAppScopes(agentId, deptScopes, userScopes, hidden, new LoadCallback<Boolean>() {
                @Override
                public void onLoadSuccess(Boolean result) {
                    deliver(callback, result);
                }

                @Override
                public void onException(String code, String reason, Throwable throwable) {
                    fail(callback, code, reason);
                }
            });
        }
    }

    private void checkAuthority(String corpId, final VideoEncodeCallback<Boolean> callback) {
        // The org comes from the in-memory app list of MicroAppManager; before that list has
        // loaded, the lookup finds nothing and the callback gets "unknown org".
        OrgMicroAPPObject org = MicroAppManager.getInstance().getOrgAppByCorpId(corpId);
        if (org == null) {
            if (callback != null) {
                callback.onException("-1", "unknown org");
            }
            return;
        }
        // The org is looked up before the service, so a missing org is reported even when the
        // service is also missing.
        OrgMicroAPPIService service = service(callback);
        if (service == null) {
            return;
        }
        // The authority is asked for the org's numeric id, not the corpId, and for the current
        // user's uid.
        service.queryUserAuthority(org.orgId, UserInfoManager.getInstance().getCurrentUid(), new LoadCallback<Integer>() {
            @Override
            public void onLoadSuccess(Integer result) {
                if (callback != null) {
                    // Only an answer of exactly 1 grants the try-out; a null answer or any other
                    // value, such as 0 or 2, gives false.
                    callback.onDataReceived(result != null && result.intValue() == AUTHORITY_ALLOWED);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    private static OrgMicroAPPIService service(VideoEncodeCallback<?> callback) {
        // The service is looked up on every call instead of being kept, so a service registered
        // later is found.
        OrgMicroAPPIService service = ServiceLocator2.getService(OrgMicroAPPIService.class);
        if (service == null && callback != null) {
            callback.onException("-1", "OrgMicroAPPIService unavailable");
        }
        return service;
    }

    /**
     * Shared by the service calls so that a caller may pass a null callback and still trigger the
     * request.
     */
    private static <T> void deliver(VideoEncodeCallback<T> callback, T result) {
        if (callback != null) {
            callback.onDataReceived(result);
        }
    }

    private static void fail(VideoEncodeCallback<?> callback, String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
