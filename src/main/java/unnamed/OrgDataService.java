/*
 * Fetches the team scale options from the common service and delivers them to the callback as
 * TeamScaleObjects. When ServiceLocator returns no service, the callback gets "err_service" and no
 * request is made. Server errors forward code and reason, without the Throwable.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;
import com.alibaba.android.user.idl.services.CommonIService;

import java.util.ArrayList;
import java.util.List;

/**
 * Org reference data from the common service: the team scale options (id, label) offered when an
 * org is created. Answers come on the main thread.
 */
public final class OrgDataService {

    private static final OrgDataService INSTANCE = new OrgDataService();

    private OrgDataService() {
    }

    public static OrgDataService getInstance() {
        return INSTANCE;
    }

    public void fetchTeamScales(final DataCallback callback) {
        CommonIService service = ServiceLocator.getService(CommonIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("err_service", "common service unavailable");
            }
            return;
        }
        service.getTeamScale(new LoadCallback<List<TeamScale>>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onLoadSuccess(List<TeamScale> result) {
                // Null entries and a null result are skipped, so the callback always gets a list,
                // possibly empty.
                List<TeamScaleObject> list = new ArrayList<>();
                if (result != null) {
                    for (TeamScale scale : result) {
                        if (scale != null) {
                            // A missing code becomes 0, and the third constructor argument is
                            // always 0. For example, code=null with name "x" gives
                            // TeamScaleObject(0, "x", 0).
                            list.add(new TeamScaleObject(scale.code == null ? 0 : scale.code, scale.name, 0));
                        }
                    }
                }
                if (callback != null) {
                    callback.onDataReceived(list);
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
