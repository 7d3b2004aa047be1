/*
 * Looks up SmartWorkIService through ServiceLocator2, asks it for an org's HR info and hands the
 * converted SWHrmObject to the callback. A missing service is reported as code "-1" and no request
 * is sent. Server failures forward code and reason to the callback.
 */
package unnamed;

import com.alibaba.android.user.idl.services.SmartWorkIService;
import com.alibaba.android.user.model.SWHrmObject;

/**
 * Loads an organisation's HR (roster) settings ({@link SWHrmObject}) from the server.
 */
public final class OrgHrmLoader {

    /**
     * The class only has static members, and the private constructor prevents instances.
     */
    private OrgHrmLoader() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void load(long orgId, final DataCallback callback) {
        SmartWorkIService service = ServiceLocator2.getService(SmartWorkIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("-1", "service unavailable");
            }
            return;
        }
        service.getHrmInfo(orgId, new LoadCallback<SWHrmIdl>() {
            @Override
            public void onLoadSuccess(SWHrmIdl result) {
                if (callback != null) {
                    // The server's SWHrmIdl is converted with SWHrmObject.fromIDLModel before
                    // delivery, so callers receive the model-layer object.
                    callback.onDataReceived(SWHrmObject.fromIDLModel(result));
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
}
