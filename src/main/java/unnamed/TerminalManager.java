/*
 * Fetches an organisation's access-point terminal info for a user through the located device
 * service and hands it to a DataCallback, converted by TerminalInfoObject.fromIdl. A missing
 * service is reported as an exception at once. Otherwise the service's LoadCallback success and
 * failure are forwarded, with the throwable dropped. A null callback discards every outcome.
 */
package unnamed;

import com.alibaba.android.user.idl.models.ApTerminalModel;
import com.alibaba.android.user.idl.services.OpenDeviceIService;

/**
 * Asks the server's device service ({@link OpenDeviceIService#getApTerminalInfo}) for the
 * access-point terminals of an organisation as seen by a user.
 */
public final class TerminalManager {

    private static final TerminalManager INSTANCE = new TerminalManager();

    private TerminalManager() {
    }

    public static TerminalManager getInstance() {
        return INSTANCE;
    }

    public void getApTerminalInfo(long orgId, long uid, final DataCallback<TerminalInfoObject> callback) {
        OpenDeviceIService service = ServiceLocator.getService(OpenDeviceIService.class);
        // With no service found, no request is made and the caller still gets one answer, the
        // err_service exception.
        if (service == null) {
            if (callback != null) {
                callback.onException("err_service", "device service unavailable");
            }
            return;
        }
        service.getApTerminalInfo(orgId, uid, new LoadCallback<ApTerminalModel>() {
            @Override
            public void onLoadSuccess(ApTerminalModel result) {
                if (callback != null) {
                    // fromIdl returns null for a null result, so onDataReceived may receive null.
                    callback.onDataReceived(TerminalInfoObject.fromIdl(result));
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
