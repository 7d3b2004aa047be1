/*
 * Supplies one shared ScoreService. Its getOrgTrendData looks up OrgDataIService on each call,
 * asks it for the organisation's trend data, and hands the result to the caller's DataCallback as
 * an OrgTrendDataObject. Failures go to the callback's onException, including the case where no
 * service is found. A null callback is accepted and just receives nothing.
 */
package unnamed;

import com.alibaba.android.user.idl.models.OrgTrendDataModel;
import com.alibaba.android.user.idl.services.OrgDataIService;
import com.alibaba.android.user.model.OrgTrendDataObject;

/**
 * The app's {@link ScoreService}: the organisation data service of the server
 * ({@link OrgDataIService#getTrendDataInfo}).
 */
public final class ScoreServiceFactory {

    private static final ScoreService SERVICE = new ScoreService() {
        @Override
        @SuppressWarnings("unchecked")
        public void getOrgTrendData(long orgId, final DataCallback callback) {
            OrgDataIService service = ServiceLocator.getService(OrgDataIService.class);
            if (service == null) {
                if (callback != null) {
                    // The "err_service" code tells a missing service apart from errors the server
                    // reports, and the return keeps the request from being made.
                    callback.onException("err_service", "org data service unavailable");
                }
                return;
            }
            service.getTrendDataInfo(orgId, new LoadCallback<OrgTrendDataModel>() {
                @Override
                public void onLoadSuccess(OrgTrendDataModel result) {
                    if (callback != null) {
                        callback.onDataReceived(new OrgTrendDataObject().fromIDLModel(result));
                    }
                }

                @Override
                public void onException(String code, String reason, Throwable throwable) {
                    if (callback != null) {
                        // Only the code and reason are passed on; the throwable is dropped.
                        callback.onException(code, reason);
                    }
                }
            });
        }
    };

    private ScoreServiceFactory() {
    }

    public static ScoreService getService() {
        return SERVICE;
    }
}
