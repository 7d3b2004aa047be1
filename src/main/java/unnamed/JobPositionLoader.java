/*
 * Fetches job positions from the common service and turns the server models into the app's
 * objects. Each public method looks up CommonIService and reports a missing service or bad input
 * through the callback at once; otherwise it forwards the server's answer or error. Server
 * JobPosition models become PositionData list items or a JobPositionEntryObject. Every failure
 * path goes through fail, which tolerates a null callback, and the single shared instance holds no
 * fields.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.user.idl.services.CommonIService;
import com.alibaba.android.user.model.JobPositionEntryObject;
import com.alibaba.android.user.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Job positions offered when creating an org, from the common service: the list for an industry
 * and the entry of one position code. Answers come on the main thread.
 */
public final class JobPositionLoader {

    private static final JobPositionLoader INSTANCE = new JobPositionLoader();

    private JobPositionLoader() {
    }

    public static JobPositionLoader getInstance() {
        return INSTANCE;
    }

    /** Positions of the industry (the industry code is the query; empty gives the general list). */
    public void loadPositions(String industryCode, final DataCallback<List<PositionData>> callback) {
        CommonIService service = ServiceLocator.getService(CommonIService.class);
        if (service == null) {
            fail(callback, "err_service", "common service unavailable");
            return;
        }
        // Null is mapped to the empty string, so the service never receives a null query.
        service.getJobPositions(industryCode == null ? "" : industryCode, new LoadCallback<List<JobPosition>>() {
            @Override
            public void onLoadSuccess(List<JobPosition> result) {
                List<PositionData> list = new ArrayList<>();
                if (result != null) {
                    for (JobPosition p : result) {
                        // Null entries in the server list are skipped rather than turned into
                        // blank rows, so the result can be shorter than the server list; a null
                        // server list gives an empty one.
                        if (p == null) {
                            continue;
                        }
                        PositionData data = new PositionData(p.name, p.code);
                        // A missing custom flag counts as false.
                        data.custom = Boolean.TRUE.equals(p.custom);
                        list.add(data);
                    }
                }
                if (callback != null) {
                    callback.onDataReceived(list);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                fail(callback, code, reason);
            }
        });
    }

    /** The entry of a position code; null when the server knows no such code. */
    public void loadByCode(String code, final DataCallback callback) {
        // An empty or null code is rejected before the service lookup, so the callback gets
        // err_param even when the service is absent.
        if (TextUtils.isEmpty(code)) {
            fail(callback, "err_param", "empty position code");
            return;
        }
        CommonIService service = ServiceLocator.getService(CommonIService.class);
        if (service == null) {
            fail(callback, "err_service", "common service unavailable");
            return;
        }
        service.getJobPositionByCode(code, new LoadCallback<JobPosition>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onLoadSuccess(JobPosition result) {
                // Only code and name are copied, and a null result is passed on as null rather
                // than reported as an error.
                JobPositionEntryObject entry = null;
                if (result != null) {
                    entry = new JobPositionEntryObject();
                    entry.code = result.code;
                    entry.name = result.name;
                }
                if (callback != null) {
                    callback.onDataReceived(entry);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                fail(callback, code, reason);
            }
        });
    }

    private static void fail(DataCallback<?> callback, String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}
