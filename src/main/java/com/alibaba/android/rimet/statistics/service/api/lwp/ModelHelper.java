/*
 * Turns a queued LogBean into typed request models for upload; its staticParams is one JSON
 * string, and its logs is a list of JSON strings paired by index with ids. transform builds
 * DataPlatParams for behaviour logs, and transformMonitor builds PerformanceParams for performance
 * logs. httpTransform reuses transform and converts its result with
 * HttpDataPlatParams.copyFromDataPlatParams. Entries that fail to parse are left out of the
 * request, and their ids are handed to ITransCallback.onParseError in a fresh LogBean, so the
 * caller can settle them apart from the entries that were sent.
 */
package com.alibaba.android.rimet.statistics.service.api.lwp;

import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.rimet.statistics.service.api.http.models.HttpDataPlatParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatLogsParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatStaticParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceCommonsParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceLogs;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceParams;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.upload.model.LogBean;

import java.util.ArrayList;
import java.util.List;

public class ModelHelper {
    private static transient IpChange $ipChange;

    /**
     * Called at most once per transform call, and only when at least one entry failed; the bean it
     * receives has only its ids set, to the failed entries' ids in log order.
     */
    public interface ITransCallback {
        void onParseError(LogBean origin);
    }

    public static HttpDataPlatParams httpTransform(LogBean origin, ITransCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12378")) {
            return (HttpDataPlatParams) change.ipc$dispatch("12378", new Object[]{origin, callback});
        }
        return HttpDataPlatParams.copyFromDataPlatParams(transform(origin, callback));
    }

    public static DataPlatParams transform(LogBean origin, ITransCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12406")) {
            return (DataPlatParams) change.ipc$dispatch("12406", new Object[]{origin, callback});
        }
        // Any null among origin, its staticParams or its logs yields null without calling the
        // callback. origin.ids is read at the same index as origin.logs, so it must have at least
        // as many items whenever an entry fails.
        if (origin != null && origin.staticParams != null && origin.logs != null) {
            DataPlatStaticParams staticParams = GsonProxy.fromJson(origin.staticParams, DataPlatStaticParams.class);
            List<DataPlatLogsParams> logsParams = new ArrayList<>(origin.logs.size());
            DataPlatLogsParams logs = null;
            List<Long> errorIds = new ArrayList<>();
            int i = 0;
            while (i < origin.logs.size()) {
                logs = null;
                try {
                    // A parse that throws is reported to DDAssert.fail and then treated like one
                    // that returns null. For example, with three entries where the second is
                    // malformed, ids.get(1) goes to errorIds and two entries are kept.
                    logs = GsonProxy.fromJson(origin.logs.get(i), DataPlatLogsParams.class);
                } catch (Exception e) {
                    DDAssert.fail(e);
                }
                if (logs == null) {
                    errorIds.add(origin.ids.get(i));
                } else {
                    logsParams.add(logs);
                }
                i++;
            }
            LogBean errorParamsBean = new LogBean();
            if (errorIds.size() > 0) {
                errorParamsBean.ids = errorIds;
                callback.onParseError(errorParamsBean);
            }
            // Returns null when no entry parsed, even if staticParams did, so the caller sends
            // nothing. The error callback has already fired in that case, unless logs was empty to
            // begin with.
            if (logsParams.size() == 0) {
                return null;
            }
            DataPlatParams datas = new DataPlatParams();
            datas.staticParams = staticParams;
            datas.logs = logsParams;
            return datas;
        }
        return null;
    }

    public static PerformanceParams transformMonitor(LogBean origin, ITransCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12487")) {
            return (PerformanceParams) change.ipc$dispatch("12487", new Object[]{origin, callback});
        }
        // Unlike transform, nothing is null-checked here, and origin and origin.logs are
        // dereferenced directly. The per-entry loop, the error callback and the null result for
        // zero parsed entries work as in transform.
        PerformanceCommonsParams commonsParams = GsonProxy.fromJson(origin.staticParams, PerformanceCommonsParams.class);
        List<PerformanceLogs> logsParams = new ArrayList<>(origin.logs.size());
        List<Long> errorIds = new ArrayList<>();
        int size = origin.logs.size();
        PerformanceLogs logs = null;
        for (int i = 0; i < size; i++) {
            logs = null;
            try {
                logs = GsonProxy.fromJson(origin.logs.get(i), PerformanceLogs.class);
            } catch (Exception e) {
                DDAssert.fail(e);
            }
            if (logs == null) {
                errorIds.add(origin.ids.get(i));
            } else {
                logsParams.add(logs);
            }
        }
        LogBean errorParamsBean = new LogBean();
        if (errorIds.size() > 0) {
            errorParamsBean.ids = errorIds;
            callback.onParseError(errorParamsBean);
        }
        if (logsParams.size() == 0) {
            return null;
        }
        PerformanceParams perfParam = new PerformanceParams();
        perfParam.commonsParams = commonsParams;
        perfParam.logs = logsParams;
        return perfParam;
    }
}
