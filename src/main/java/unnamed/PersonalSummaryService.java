/*
 * Fetches the signed-in user's person summary from SmartWorkIService and passes it to the
 * DataCallback as an SWPersonObject. If the service cannot be found, the callback gets code "-1"
 * right away and no request is sent.
 */
package unnamed;

import com.alibaba.android.user.idl.services.SmartWorkIService;
import com.alibaba.android.user.model.SWPersonObject;

/**
 * Loads the signed-in user's work-record summary ({@link SWPersonObject}) from the server.
 */
public class PersonalSummaryService {

    private PersonalSummaryService() {
    }

    public static void getPersonalSummary(final DataCallback callback) {
        SmartWorkIService service = ServiceLocator2.getService(SmartWorkIService.class);
        if (service == null) {
            if (callback != null) {
                // The callback may be null. In that case every reply, including this failure, is
                // dropped.
                callback.onException("-1", "service unavailable");
            }
            return;
        }
        service.getPersonSummary(new LoadCallback<SWPersonIdl>() {
            @Override
            public void onLoadSuccess(SWPersonIdl result) {
                if (callback != null) {
                    callback.onDataReceived(SWPersonObject.fromIDLModel(result));
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    // The Throwable is not passed on, because DataCallback takes only the code and
                    // the reason.
                    callback.onException(code, reason);
                }
            }
        });
    }
}
