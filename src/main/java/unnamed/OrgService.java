/*
 * A singleton that passes org calls on to the contact service. cancelRemoveOrg looks the service
 * up, reports "err_service" through the callback when it is absent, and otherwise forwards the
 * request. It then turns the service's LoadCallback result into the DataCallback's onDataReceived
 * or onException.
 */
package unnamed;

import com.alibaba.android.user.idl.services.ContactIService;

/**
 * Organisation operations of the contact service that the organisation screens call directly.
 */
public final class OrgService {

    private static final OrgService INSTANCE = new OrgService();

    private OrgService() {
    }

    public static OrgService getInstance() {
        return INSTANCE;
    }

    /** Withdraws a pending disband of the organisation; callback gets null on success. */
    public void cancelRemoveOrg(long orgId, final DataCallback callback) {
        // The service is looked up on each call rather than kept, so the check below runs every
        // time.
        ContactIService service = ServiceLocator.getService(ContactIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("err_service", "contact service unavailable");
            }
            return;
        }
        service.cancelRemoveOrg(orgId, new LoadCallback<Void>() {
            @Override
            public void onLoadSuccess(Void result) {
                if (callback != null) {
                    callback.onDataReceived(null);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    // The throwable is dropped; the DataCallback gets only the code and the
                    // reason.
                    callback.onException(code, reason);
                }
            }
        });
    }
}
